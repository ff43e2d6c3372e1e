/*
 * Exposes the file cache operations (clearing, existence checks, reading and saving icon and
 * thumbnail bitmaps) through a single lazily created instance. Each method asks the shared
 * FileOperatorContext for its current operator at call time and forwards the arguments. A switch
 * between card and internal storage therefore applies from the next call on. Any exception is
 * printed and swallowed: boolean methods then report false and bitmap readers return null, so
 * callers must treat those values as failure.
 */
package com.norbelix.newwallpaper;

import android.graphics.Bitmap;

public class FileCacheManagerImpl implements FileCacheManager {

	private static FileCacheManagerImpl instance = null;
	public static String tag = "FileCacheManagerImpl";

	/**
	 * Synchronized, so concurrent first calls still build only one instance.
	 */
	public static synchronized FileCacheManagerImpl getInstance() {

		if (instance == null) {
			instance = new FileCacheManagerImpl();
		}
		return instance;
	}

	private FileOperatorContext mFileOperatorContext;

	private FileCacheManagerImpl() {
		// Only the context is kept; every method looks up the operator it holds again rather than
		// caching it here.
		mFileOperatorContext = FileOperatorContext.getInstance();
	}

	@Override
	public void checkClearFile(boolean ignoreTime) {
		try {
			// Failures are only printed, so the caller gets no signal that clearing did not
			// happen.
			mFileOperatorContext.getFileOperator().checkClearFile(ignoreTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean clearAllFile() {
		boolean result = false;
		try {
			result = mFileOperatorContext.getFileOperator().clearAllFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean existsIconBitmap(String appDetailIconPath) {
		boolean result = false;
		try {
			result = mFileOperatorContext.getFileOperator()
					.existsIconBitmap(appDetailIconPath);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public Bitmap readAppItemIcon(String bitmapPathName) {

		Bitmap bitmap = null;
		try {
			bitmap = mFileOperatorContext.getFileOperator().readAppItemIcon(
					bitmapPathName);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	public Bitmap readScaledThumbnailBitmap(String bitmapPathName, int sample) {
		Bitmap bitmap = null;
		try {
			bitmap = mFileOperatorContext.getFileOperator()
					.readScaledThumbnailBitmap(bitmapPathName, sample);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public Bitmap readThumbnailBitmap(String appDetailPreviewCacheName) {
		Bitmap bitmap = null;
		try {
			bitmap = mFileOperatorContext.getFileOperator()
					.readThumbnailBitmap(appDetailPreviewCacheName);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public boolean saveIconToFile(String bitmapPathName, Bitmap srcBitmap) {
		boolean ret = false;
		try {
			ret = mFileOperatorContext.getFileOperator().saveIconToFile(
					bitmapPathName, srcBitmap);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public boolean saveThumbnailToFile(String bitmapPathName, Bitmap srcBitmap) {
		boolean ret = false;
		try {
			ret = mFileOperatorContext.getFileOperator().saveThumbnailToFile(
					bitmapPathName, srcBitmap);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;

	}

}
