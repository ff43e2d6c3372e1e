/*
 * Picks the storage back end for cached files: a card-backed operator when SDCardUtils reports a
 * card, otherwise one rooted at the internal cache directory. A read-write lock guards the current
 * operator, so getFileOperator readers never see it mid-swap. updateFileOperateStrategy can be
 * called again later to pick again. The two inner operators differ only in root directory, icon
 * and thumbnail limits and log tag.
 */
package com.norbelix.newwallpaper;

import java.io.File;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileOperatorContext {
	private static FileOperatorContext instance = null;
	private static ReadWriteLock refreshStrategyLock = new ReentrantReadWriteLock();
	private static String tag = "FileOperatorContext";

	public static synchronized FileOperatorContext getInstance() {
		if (instance == null) {
			try {
				// The constructor takes the same write lock inside updateFileOperateStrategy;
				// ReentrantReadWriteLock lets the thread that holds it acquire it again.
				refreshStrategyLock.writeLock().lock();
				if (instance == null) {
					instance = new FileOperatorContext();
				}
			} finally {
				refreshStrategyLock.writeLock().unlock();
			}

		}
		return instance;
	}

	private AbstractFileOperator mCurrentFileOperator;

	private FileOperatorContext() {
		updateFileOperateStrategy();
	}

	public AbstractFileOperator getFileOperator() {
		try {
			refreshStrategyLock.readLock().lock();
			return mCurrentFileOperator;
		} finally {
			refreshStrategyLock.readLock().unlock();
		}
	}

	//根据sd卡是否存在来确定备份方案
	public void updateFileOperateStrategy() {
		try {
			refreshStrategyLock.writeLock().lock();
			// If building the card operator throws, the error is logged and control falls through
			// to the internal-storage operator, so a card failure still leaves an operator set.
			if (SDCardUtils.checkSdCard()) {
				try {
					mCurrentFileOperator = new SdCardFileOperator(this);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.e(tag, e.getMessage());
				}
			}
			mCurrentFileOperator = new RomFileOperator(this);

		} finally {
			refreshStrategyLock.writeLock().unlock();
		}
	}

	class SdCardFileOperator extends AbstractFileOperator {
		private static final String tag = "SdCardFileOperator";

		public SdCardFileOperator(FileOperatorContext fileOperatorContext) {
			super(fileOperatorContext);
		}

		@Override
		protected File getRootDir() {
			return SDCardUtils.getSDCardRootDir();
		}

		@Override
		protected int getIconFileMax() {
			return FileConst.SDCARD_ICON_FILE_MAX;
		}

		@Override
		protected int getThumbnailFileMax() {
			return FileConst.SDCARD_THUMB_FILE_MAX;
		}

		@Override
		protected String getFileOperatorTag() {
			return tag;
		}
	}

	class RomFileOperator extends AbstractFileOperator {
		private static final String tag = "RomFileOperator";

		public RomFileOperator(FileOperatorContext fileOperatorContext) {
			super(fileOperatorContext);
		}

		@Override
		protected File getRootDir() {
			// Built on each call from the fixed internal cache path.
			return new File(FileConst.ROM_DATA_ROOT_DIR);
		}

		@Override
		protected int getIconFileMax() {
			return FileConst.ROM_ICON_FILE_MAX;
		}

		@Override
		protected int getThumbnailFileMax() {
			return FileConst.ROM_THUMB_FILE_MAX;
		}

		@Override
		protected String getFileOperatorTag() {
			return tag;
		}

	}

}
