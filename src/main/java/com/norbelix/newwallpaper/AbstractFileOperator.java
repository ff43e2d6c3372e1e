/*
 * Keeps an on-disk cache of icon and thumbnail bitmaps in folders under a data directory inside a
 * root supplied by the subclass. Saves write PNG files and then start a background trim task. That
 * task raises an in-memory file counter and, once the counter passes the subclass limit, deletes
 * the older half of the folder by modification time and recounts from disk. Reads decode as
 * RGB_565 and retry at a coarser sample size after running out of memory. Failed reads and saves
 * delete the affected file if present and call the context's updateFileOperateStrategy; the
 * constructor's reset creates the folders and sets the counters before any use.
 */
package com.norbelix.newwallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractFileOperator implements FileCacheManager {
    /**
     * Set during superclass construction, so getFileOperatorTag, and getRootDir via reset, run
     * before subclass fields are initialized and must not rely on them.
     */
    private final String tag = getFileOperatorTag();
    private final FileOperatorContext mFileOperatorContext;
    private File mIconDir;
    private File mDownloadDir;
    private File mThumbDir;
    /**
     * Holds a strong reference to the newest icon trim template while the task itself gets only a
     * WeakReference; each checkClear(true) replaces it.
     */
    IconCheckClearTask.TaskTemplate mIconCheckClearTask;
	ThumbCheckClearTask.TaskTemplate mThumbCheckClearTask;
    /**
     * Approximate file counts: raised by one per checkClear call and reset to the real folder size
     * by the recount methods, both after each trim and in reset.
     */
    private final AtomicInteger mIconFileCount = new AtomicInteger(0);
    private final AtomicInteger mThumbFileCount = new AtomicInteger(0);

	public AbstractFileOperator(FileOperatorContext fileOperatorContext) {
        this.mFileOperatorContext = fileOperatorContext;
        reset();
	}
    /**
     * Starts a background trim of the icon folder (true) or the thumbnail folder (false); the work
     * runs in the template's doInBackground.
     */
    public void checkClear(boolean checkIcon){
        if (checkIcon) {
        	mIconCheckClearTask = new IconCheckClearTask.TaskTemplate() {
				@Override
				public Void doInBackground(Void... params) {
				    // Locks the same monitor as clearAllFile and the synchronized recount methods,
				    // so trims, full clears and recounts never overlap.
				    synchronized (AbstractFileOperator.this) {
				        // The counter grows on every call, so a trim happens only once it passes
				        // the limit; with a max of 200 and 200 files, the next save makes it 201
				        // and triggers one.
				        if (mIconFileCount.addAndGet(1) > getIconFileMax()) {
				            try {
				            	List<File> imgFileArray = null;
				            	try {
				            		File[] files = mIconDir.listFiles();
				            		// No listing, as when the folder is gone, leaves nothing to trim.
				            		if (files == null) {
				            			return null;
				            		}
				            		imgFileArray = Arrays.asList(files);
									Collections.sort(imgFileArray, fileComparator);
									// Deletes the older half, rounded down: 201 files sorted
									// oldest first give (int) 100.5 = 100 deletions.
									int deleteIconCount = (int) (imgFileArray.size() * 0.5f);
					                for(int i=0; i< deleteIconCount;i++) {
					                    try {
					                        File file = imgFileArray.get(i);
					                        MyLog.d(tag, "delete ------------"+file.getName());
					                        file.delete();
					                    } catch (Exception e) {
					                    	MyLog.d(tag, e.getMessage());
					                        e.printStackTrace();
					                    }
					                }
									
				            	} catch (IllegalArgumentException e) {
				            		e.printStackTrace();
									if (imgFileArray == null || imgFileArray.size() == 0) {
										return null;
									}
									int size = imgFileArray.size();
					                for(int i=0; i< size; i++) {
					                    try {
					                        File file = imgFileArray.get(i);
					                        MyLog.d(tag, "delete ------------"+file.getName());
					                        file.delete();
					                    } catch (Exception e2) {
					                    	MyLog.d(tag, e2.getMessage());
					                        e2.printStackTrace();
					                    }
					                }
								}

				            	
				            } finally {
				        	    // Runs whether or not the deletions succeeded; the recount
				        	    // replaces the incremented counter with the number of files
				        	    // actually left, so the next trim starts from the real size.
				        	    System.gc();
				                reSetIconFileCount();
				            }
				        }
				        return null;
				    }
				}
    		};
    		new IconCheckClearTask(new WeakReference<IconCheckClearTask.TaskTemplate>(mIconCheckClearTask)).execute();
        } else {
        	mThumbCheckClearTask = new ThumbCheckClearTask.TaskTemplate() {
				@Override
				public Void doInBackground(Void... params) {
				    synchronized (AbstractFileOperator.this) {
				        if (mThumbFileCount.addAndGet(1) > getThumbnailFileMax()) {
				            try {
				            	List<File> imgFileArray = null;
				            	try {
				            		// A null listing is not checked here: Arrays.asList throws,
				            		// the catch below finds imgFileArray null and returns, and the
				            		// finally block still recounts.
				            		imgFileArray = Arrays.asList(mThumbDir.listFiles());
									Collections.sort(imgFileArray, fileComparator);
									int deleteImgCount = (int) (imgFileArray.size() * 0.5f);
					                for(int i=0; i<deleteImgCount; i++) {
					                    try {
					                        File file = imgFileArray.get(i);
					                        MyLog.d(tag, "delete ------------"+file.getName());
					                        file.delete();
					                    } catch (Exception e) {
					                    	MyLog.d(tag, e.getMessage());
					                        e.printStackTrace();
					                    }
					                }
				            	} catch (Exception e) {
				            		e.printStackTrace();
									if (imgFileArray == null || imgFileArray.size() == 0) {
										return null;
									}
									int size = imgFileArray.size();
					                for(int i=0; i< size;i++) {
					                    try {
					                        File file = imgFileArray.get(i);
					                        MyLog.d(tag, "delete ------------"+file.getName());
					                        file.delete();
					                    } catch (Exception e2) {
					                    	MyLog.d(tag, e2.getMessage());
					                        e2.printStackTrace();
					                    }
					                }
								}

				            	
				            } finally {
				        	    System.gc();
				                reSetThumbFileCount();
				            }
				        }
				        return null;
				    }
				}
        	};
        	new ThumbCheckClearTask(new WeakReference<ThumbCheckClearTask.TaskTemplate>(
					mThumbCheckClearTask)).execute();
        }
    }
    /**
     * Same as checkClear, but errors from building or starting the task are printed instead of
     * thrown.
     */
    public void checkClearFile(boolean checkIcon){
        try {
            checkClear(checkIcon);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns false only if an exception escapes, such as listFiles returning null; failed single
     * deletes only print. The download folder is not touched.
     */
    public synchronized boolean clearAllFile() {
        boolean success = false;
        try {
            if(mIconDir!=null&&mIconDir.exists()){
                int iCnt=0;
                List<File> imgFileArray = Arrays.asList(mIconDir.listFiles());
                for (int i = imgFileArray.size() - 1; i >= 0; i--) {
                    // Deletes at most 99 files per folder per call, walking the listing from its
                    // end: iCnt reaches 100 on the 100th file and the loop breaks.
                    if ((++iCnt) < 100) {
                        try {
                            File file = imgFileArray.get(i);
                            MyLog.d(tag, "delete ------------"+file.getName());
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            }
            if (mThumbDir != null&& mThumbDir.exists()) {
                int iCnt=0;
                List<File> imgFileArray = Arrays.asList(mThumbDir.listFiles());
                for (int i = imgFileArray.size() - 1; i >= 0; i--) {
                    if ((++iCnt) < 100) {
                        try {
                            File file = imgFileArray.get(i);
                            MyLog.d(tag, "delete ------------"+file.getName());
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success =false;
        }
        return success ;
    }
    /**
     * Orders by last-modified time, older first; equal times compare as equal.
     */
    private final Comparator<File> fileComparator = new Comparator<File>(){
        public int compare(File obj1, File obj2){
            int nRet = 0;
            try{
                nRet = Long.compare(obj1.lastModified(), obj2.lastModified());
            }catch(Exception e){
                e.printStackTrace();
            }
            return nRet;
        }
    };
    /**
     * Subclass hooks: the two caps compared with the counters in checkClear, the root under which
     * the data folder is made, and the log tag.
     */
    protected abstract int getIconFileMax();
    protected abstract int getThumbnailFileMax();
    protected abstract File getRootDir();
    protected abstract String getFileOperatorTag();
    public Bitmap decodeBitmapFile(File file)
			throws FileNotFoundException {
		// Scale 1 means a full-size decode with no subsampling.
		return decodeScaleBitmapFile(file, 1);
	}

	private Bitmap decodeScaleBitmapFile(File file, int scaleFactor)
			throws FileNotFoundException {
		// A missing file yields null rather than an exception; FileNotFoundException can still
		// escape if the file vanishes before it is opened.
		if (file == null || !file.exists()) {
			return null;
		}
		Bitmap bitmap = null;
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(file);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory at the
			// cost of alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inInputShareable = true;
			// An inSampleSize of N decodes about 1/N of the width and height.
			options.inSampleSize = scaleFactor;
			try {
				bitmap = BitmapFactory.decodeStream(fis, null, options);
			}catch (OutOfMemoryError o) {
				o.printStackTrace();
				try {
					System.gc();
					// The retry multiplies the sample size by 4; from 1 to 4, a 2000x1000 image
					// decodes near 500x250, one sixteenth of the pixels. A second OutOfMemoryError
					// leaves bitmap null.
					options.inSampleSize = options.inSampleSize * 4;
					// The first decode used up the stream, so the retry reads the file anew.
					try {
						fis.close();
					} catch (IOException e) {
					}
					fis = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(fis, null, options);
				} catch (OutOfMemoryError oo) {
					oo.printStackTrace();
				}
			}
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Null when the file is missing, when both decodes ran out of memory, or when
		// BitmapFactory could not decode the data.
		return bitmap;
	}
    
	@Override
	public boolean existsIconBitmap(String iconPath) {
        try {
        	File file = new File(mIconDir, iconPath);
        	return file.exists();
        } catch (Exception e) {
        	MyLog.d(tag, e.getMessage());
            e.printStackTrace();
            // Any failure is reported to the context so it can update its file strategy, and the
            // answer is false.
            mFileOperatorContext.updateFileOperateStrategy();
        }
        return false;
	}
    
	public File getIconCacheDir() {
		// A null folder triggers reset, which also creates any missing folders and recounts both
		// caches.
		if (null == mIconDir) {
			reset();
		}
		// Recreates the data and icon folders if they were deleted after setup.
		if (!mIconDir.exists()) {
			File rootFile = getRootDir();
			MyLog.d(tag, "rootFile=" + rootFile.getAbsolutePath());
			File predir = new File(rootFile, FileConst.DIR_DATA);
			if (!predir.exists())
				predir.mkdirs();
			mIconDir.mkdirs();
		}
        return mIconDir;
    }

	public File getThumbCacheDir() {
		if (null == mThumbDir) {
			reset();
		}
		if (!mThumbDir.exists()) {
			File rootFile = getRootDir();
			MyLog.d(tag, "rootFile=" + rootFile.getAbsolutePath());
			File predir = new File(rootFile, FileConst.DIR_DATA);
			if (!predir.exists())
				predir.mkdirs();
			mThumbDir.mkdirs();
		}
		return mThumbDir;
	}

	@Override
	public Bitmap readAppItemIcon(String iconPath) {
		MyLog.d(tag, "read ------------"+iconPath);
        File file = null;
        Bitmap bitmap = null;
        try {
        	// Reads resolve paths against mIconDir directly, without the folder checks done in
        	// getIconCacheDir.
        	file = new File(mIconDir, iconPath);
            bitmap = decodeBitmapFile(file);
        } catch (Exception e) {
            if (file != null && file.exists()) {
                file.delete();
            }
            MyLog.d(tag, e.getMessage());
            e.printStackTrace();
            mFileOperatorContext.updateFileOperateStrategy();
        }
        return bitmap;
	}

	@Override
    public Bitmap readScaledThumbnailBitmap(String iconPath, int scaleFactor) {
		MyLog.d(tag, "read ------------"+iconPath);
        File file = null;
        Bitmap bitmap = null;
        try {
        	file = new File(mThumbDir, iconPath);
            // scaleFactor goes straight to inSampleSize and is raised fourfold on out-of-memory.
            bitmap = decodeScaleBitmapFile(file, scaleFactor);
        } catch (Exception e) {
        	if (file != null && file.exists()) {
        		file.delete();
        	}
        	MyLog.d(tag, e.getMessage());
            e.printStackTrace();
            mFileOperatorContext.updateFileOperateStrategy();
        }
        return bitmap;
    }
	@Override
	public Bitmap readThumbnailBitmap(String iconPath){
		MyLog.d(tag, "read ------------"+iconPath);
        Bitmap bmp = null;
        File file = null;
        try {
            file = new File(mThumbDir, iconPath);
            bmp = decodeBitmapFile(file);
        } catch (Exception e) {
        	if (file != null && file.exists()) {
        		file.delete();
        	}
        	MyLog.d(tag, e.getMessage());
            e.printStackTrace();
            mFileOperatorContext.updateFileOperateStrategy();
        }
		return bmp;
	}
	/**
	 * Called from the constructor and lazily by the folder getters. File objects are created only
	 * when null, so later calls keep the same paths, only create missing folders, and then recount
	 * both caches.
	 */
	private void reset(){
        File rootFile = getRootDir();
        MyLog.d(tag,"rootFile="+rootFile.getAbsolutePath());
        File predir = new File(rootFile, FileConst.DIR_DATA);
        if(!predir.exists())
            predir.mkdirs();
        if(mIconDir==null)
            mIconDir = new File(predir, FileConst.DIR_ICON);
        if(!mIconDir.exists())
            mIconDir.mkdirs();
        if(mThumbDir==null)
            mThumbDir = new File(predir, FileConst.DIR_THUMBNAIL);
        if(!mThumbDir.exists())
            mThumbDir.mkdirs();
		if(mDownloadDir==null)
			mDownloadDir= new File(predir, FileConst.DIR_DOWNLOAD);
		if(!mDownloadDir.exists())
			mDownloadDir.mkdirs();
        reSetIconFileCount();
        reSetThumbFileCount();
	}
    private synchronized void reSetIconFileCount() {
        try {
            int iconFileCount = 0;
            // Counts every entry, including any subfolders; a null listing, as for a missing
            // folder, counts as 0.
            if (mIconDir != null
                    && mIconDir.listFiles() != null) {
                iconFileCount = mIconDir.listFiles().length;
            }
            mIconFileCount.set(iconFileCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private synchronized void reSetThumbFileCount() {
        try {
            int thumbFileCount = 0;
            if (mThumbDir != null
                    && mThumbDir.listFiles() != null) {
                thumbFileCount = mThumbDir.listFiles().length;
            }
            mThumbFileCount.set(thumbFileCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Never overwrites: returns false if the file exists. Returns true once the bitmap is
     * written; a failed compress throws, so the caller removes the file. PNG is lossless, so the
     * quality value 70 has no effect.
     */
    private boolean saveBitmapToFile(Bitmap bmp, File saveFile) throws IOException {
        if (saveFile.exists()) {
            return false;
        } else {
            saveFile.createNewFile();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 70, fos)) {
                throw new IOException("compress failed");
            }
            return true;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns true when the PNG was written, false when the file already existed or writing
     * failed; on failure it removes any partial file and notifies the context.
     */
    @Override
    public boolean saveIconToFile(String iconPath, Bitmap bmp){
        try {
            File saveFile = null;
            try {
                saveFile = new File(mIconDir, iconPath);
                return saveBitmapToFile(bmp,saveFile);
            } catch (Exception e) {
            	try {
            	if (saveFile != null && saveFile.exists()) {
					saveFile.delete();
				  }
            	} catch (Exception e2) {
            		e2.printStackTrace();
				}
                mFileOperatorContext.updateFileOperateStrategy();
                MyLog.e(tag, "saveIconToFile Exception:" + e.getMessage());
                e.printStackTrace();
                return false;
            }
        } finally {
            // Runs after every attempt, including ones that wrote nothing, so the counter grows by
            // one on each call.
            checkClear(true);
        }
    }

	/**
	 * Thumbnail twin of saveIconToFile: same return values and cleanup, followed by a thumbnail
	 * trim check.
	 */
	@Override
	public boolean saveThumbnailToFile(String thumbPath, Bitmap bitmap) {
		try {
            File saveFile = null;
            try {
                saveFile = new File(mThumbDir, thumbPath);
                return saveBitmapToFile(bitmap,saveFile);
            } catch (Exception e) {
                try{
                	if(saveFile!=null&&saveFile.exists()){
                		saveFile.delete();
                	}
                }catch(Exception ee){

                }
                mFileOperatorContext.updateFileOperateStrategy();
                MyLog.e(tag, "saveIconToFile Exception:" + e.getMessage());
                e.printStackTrace();
                return false;
            }
        } finally {
            checkClear(false);
        }
	}

}
