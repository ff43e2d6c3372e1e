/*
 * Stores bitmaps in a size-bounded DiskLruCache under MD5 keys derived from a URL or path, and
 * decodes local images or APK icons when the cache misses. The constructor picks a directory and
 * then init opens the cache there. getBitmap reads the cache first. Only APK icons decoded on a
 * miss are written back through addBitmap. Reads, writes, flush, close and clear all share
 * m_DiskCacheLock, and getBitmap waits on that lock while m_DiskCacheStarting is set. clear sets
 * that flag, deletes and reopens the cache, then clears the flag and wakes the waiting readers.
 */
package com.dralafen.bitmapcache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

public class bitmapDiskCache 
{
	/**
	 * The only value slot of each entry, because init opens the cache with a value count of 1.
	 */
	private final static int DISK_CACHE_INDEX = 0;
	private Context m_context=null;
	private String m_sCacheDir=null;
	private long m_nCacheSize=0;
	private File m_diskCacheDir=null;
	private DiskLruCache m_DiskLruCache=null;
	/**
	 * When true, keys are hashed without the scheme and host, so the same path fetched from
	 * different servers shares one entry.
	 */
	private boolean m_bIgnoreServer=true;
    private final Object m_DiskCacheLock = new Object();
    /**
     * Guarded by m_DiskCacheLock. It is cleared by init only when the cache opens, and clear sets
     * it for the length of a delete and reopen.
     */
    private boolean m_DiskCacheStarting = true;
    private final static String CACHDIR="ImgCach";
    private final static Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static final int DEFAULT_COMPRESS_QUALITY = 100;

	public bitmapDiskCache(Context context, String sCacheDir,long diskSize)
	{
		m_context=context;
		m_sCacheDir=sCacheDir;
		if( m_sCacheDir==null )
		{
			m_sCacheDir=CACHDIR;
		}
		m_nCacheSize=diskSize;
		// The directory must be resolved first, because init reads m_diskCacheDir and does nothing
		// when it is null.
		m_diskCacheDir=getDiskCacheDir(m_context, m_sCacheDir,diskSize);
		init(m_context, m_sCacheDir,m_nCacheSize);
	}

	
    @SuppressLint("NewApi")
	public static File getExternalCacheDir(Context context) 
    {
        // Before API 8 there is no Context.getExternalCacheDir, and from API 8 on it can still
        // return null, so both cases fall through to the path built below.
        if (Build.VERSION.SDK_INT >= 8)
        {
            File file= context.getExternalCacheDir();
            if( file!=null )
            {
            	return file;
            }
        }
        String cacheDir = "/Android/data/" + context.getPackageName()+ "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }
    
    @SuppressLint("NewApi")
	public static long getUsableSpace(File path) 
    {
        if (Build.VERSION.SDK_INT >= 9) 
        {
            return path.getUsableSpace();
        }
        // Fallback size used when StatFs cannot read the path.
        long nRet=4000000L;
        try
        {
            StatFs stats = new StatFs(path.getPath());
            // Free space before API 9 is the product of two ints, so it is cast to long first to
            // avoid overflow on large volumes.
            nRet= (long) stats.getBlockSize() * stats.getAvailableBlocks();
        }
        catch( Throwable e)
        {
        	
        }
        return nRet;
    }

	public static File getDiskCacheDir(Context context, String uniqueName,long uSpaceSize) 
	{
        File cacheDir=null;
	    boolean bSDCardPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	    String cachePath = null;
	    // getExternalCacheDir never returns null, so a mounted card always yields an external
	    // path. Internal storage is used only when no card is mounted.
	    if (bSDCardPresent)
	    {
			File externalCacheDir=getExternalCacheDir(context);
			cachePath = externalCacheDir.getPath();
	    } 
	    if( cachePath!=null )
	    {
	    	cacheDir=new File(cachePath + File.separator + uniqueName);
	    }
	    if( cacheDir==null)
	    {
		    cachePath = context.getCacheDir().getPath();
		    cacheDir=new File(cachePath + File.separator + uniqueName);
	    }
		try
		{
	        if( !cacheDir.exists() )
	        {
	        	cacheDir.mkdirs();
	        }
	    }
        catch (Throwable e) 
	    {
        	// A failure while checking or creating the directory returns null, which makes init
        	// skip opening the cache.
        	cacheDir=null;
			e.printStackTrace();
		}
		return cacheDir;
	}
	
	public void init(Context context, String sCacheDir,long diskSize) 
	{
	    if (m_diskCacheDir != null) 
	    {
	        long nFree=getUsableSpace(m_diskCacheDir);
	        // A size of 0 or one larger than the free space becomes three quarters of the free
	        // space. For example, 100,000,000 free bytes gives 75,000,000.
	        if( diskSize==0 || nFree<diskSize)
	        {
	        	diskSize=nFree-(nFree/4);
	        }
	        try 
	        {
	            if (diskSize <= 0) 
	            {
	                // A zero or negative result, such as a full volume, falls back to 4 MiB.
	                diskSize = 1024L*1024L*4L;
	            }
	            m_DiskLruCache = DiskLruCache.open(m_diskCacheDir, 1, 1, diskSize);
	            // Cleared only on success, so a failed open leaves the cache null with the flag
	            // still set.
	            m_DiskCacheStarting=false;
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
	    }
	}
	
	public void addBitmap(String data, Bitmap bitmap) 
	{
	    if (data != null&&bitmap!=null&&m_DiskLruCache!=null) 
	    {
	        // Add to disk cache
	        synchronized (m_DiskCacheLock)
	        {
	            // Checked again inside the lock, because close can null the field between the
	            // first check and entering the lock.
	            if (m_DiskLruCache != null)
	            {
	                String key = hashKeyForDisk(data,m_bIgnoreServer);
	                OutputStream out = null;
	                try 
	                {
	                    DiskLruCache.Snapshot snapshot = m_DiskLruCache.get(key);
	                    // An existing entry is left untouched and is not overwritten. Its snapshot
	                    // stream is closed only to release it.
	                    if (snapshot == null) 
	                    {
	                        final DiskLruCache.Editor editor = m_DiskLruCache.edit(key);
	                        if (editor != null)
	                        {
	                            out = editor.newOutputStream(DISK_CACHE_INDEX);
	                            bitmap.compress(DEFAULT_COMPRESS_FORMAT, DEFAULT_COMPRESS_QUALITY, out);
	                            // The entry is committed only after the whole bitmap has been
	                            // compressed into the editor's stream.
	                            editor.commit();
	                            out.close();
	                        }
	                    } 
	                    else 
	                    {
	                        snapshot.getInputStream(DISK_CACHE_INDEX).close();
	                    }
	                } 
	                catch (final IOException e) 
	                {
	                    e.printStackTrace();
	                } 
	                catch (Exception e) 
	                {
	                    e.printStackTrace();
	                } 
	                finally 
	                {
	                    try 
	                    {
	                        if (out != null) 
	                        {
	                            out.close();
	                        }
	                    } 
	                    catch (IOException e) 
	                    {
	                    }
	                }
	            }
	        }
	    }
	}
	
	public Drawable getApkIcon(Context context, String apkPath) 
	{
	    PackageManager pm = context.getPackageManager();
	    PackageInfo info = pm.getPackageArchiveInfo(apkPath,PackageManager.GET_ACTIVITIES);
	    if(info != null) 
	    {	        
			ApplicationInfo appInfo = info.applicationInfo;
			// Pointing both source paths at the archive lets loadIcon read resources from an APK
			// that is not installed.
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			try 
			{
			    return appInfo.loadIcon(pm);
			} 
			catch (OutOfMemoryError e) 
			{
			}
	    }
	    return null;
	}
	
    public static Bitmap createScaledBitmap(Bitmap src, float scale, boolean filter) 
    {
        // Dimensions are truncated toward zero. For example, 201x99 at scale 0.5 gives 100x49.
        return createScaledBitmap(src, (int)(src.getWidth() *scale), (int)(src.getHeight()*scale), filter);
    }	
    
    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter)
    {
    	Bitmap bitmap=null;
    	try
    	{
            bitmap = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
    	}
    	catch( OutOfMemoryError e)
    	{
    		// After an OutOfMemoryError, BitmapUtils.handleOutOfMemory runs and the scale is
    		// retried once. Any other failure returns null.
    		BitmapUtils.handleOutOfMemory();
            try
        	{
                bitmap = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
        	}
            catch( Throwable e1)
            {
            	
            }
    	}
        catch( Throwable e)
        {
        	
        }
        return bitmap;
    }	
    
    private Bitmap getBitmapFromDrawable(Drawable d,int nWidth,int nHeight)
    {
 	   Bitmap ret=null;
      	if( d!=null )
      	{
      		if( d instanceof BitmapDrawable )
            {
            	Bitmap bitmap=((BitmapDrawable)d).getBitmap();
            	if( bitmap!=null&& !bitmap.isRecycled())
            	{
            		if( nWidth>0&&nHeight>0 )
            		{
            			int w=bitmap.getWidth();
            			int h=bitmap.getHeight();
            			// Fits the bitmap inside the box and keeps its aspect ratio. A 400x200
            			// bitmap in a 100x100 box has ratio 2 > 1, so the height becomes
            			// 100*200/400 = 50 and the result is 100x50.
            			if( 1.0*w/h>1.0*nWidth/nHeight)
            			{
            				nHeight = (int) (1.0*nWidth*h/w);
            			}
            			else
            			{
            				nWidth= (int) (1.0*nHeight*w/h);
            			}
            			ret= createScaledBitmap(bitmap, nWidth, nHeight, true);
                		if( ret!=bitmap&&ret!=null )
                		{
                			// The drawable's own bitmap is recycled once a separate scaled copy
                			// exists, so the drawable must not be drawn again afterwards.
                			BitmapUtils.recycleBitmap(bitmap);
                		}
            		}
            		else
            		{
            			ret=bitmap;
            		}
            	}
            }
           	else if( d.getIntrinsicHeight()>0&&d.getIntrinsicWidth()>0 ) 
        	{
    			Bitmap bitmap=Bitmap.createBitmap(d.getIntrinsicWidth(),d.getIntrinsicHeight(),Bitmap.Config.ARGB_8888);
    			Canvas canvas = new Canvas(bitmap);
    			d.setBounds(0, 0, d.getIntrinsicWidth(),d.getIntrinsicHeight());
    			d.draw(canvas);
        		if( nWidth>0&&nHeight>0 )
        		{
        			int w=bitmap.getWidth();
        			int h=bitmap.getHeight();
        			if( 1.0*w/h>1.0*nWidth/nHeight)
        			{
        				nHeight = (int) (1.0*nWidth*h/w);
        			}
        			else
        			{
        				nWidth= (int) (1.0*nHeight*w/h);
        			}
        			ret= createScaledBitmap(bitmap, nWidth, nHeight, true);
            		if( ret!=bitmap&&ret!=null )
            		{
            			BitmapUtils.recycleBitmap(bitmap);
            		}
        		}
        		else
        		{
        			ret=bitmap;
        		}
        	}
      	}
       return ret;
    }	
	
   /**
    * Returns null when nothing can be found or decoded. A width or height of 0 means a full-size
    * decode. Otherwise the cached image is decoded through BitmapUtils with those bounds.
    */
   public Bitmap getBitmap(String data,int width,int height)
   {
	   Bitmap bitmap=null;
	    // First try the disk cache
	    if (m_DiskLruCache != null && data != null) 
	    {
	        String key = hashKeyForDisk(data,m_bIgnoreServer);
	        synchronized (m_DiskCacheLock) 
	        {
	            // Wait while disk cache is starting
	        	while( true )
	        	{
	        		// Waits while clear is deleting and reopening the cache. The notifyAll in
	        		// clear ends the wait.
	        		if( !m_DiskCacheStarting )
	        		{
	        			break;
	        		}
	                try {
	                    m_DiskCacheLock.wait();
	                } catch (InterruptedException e)
	                {
	                    e.printStackTrace();
	                } catch (Throwable e) 
	                {
	                    e.printStackTrace();
	                }
	        	}
	            InputStream inputStream = null;
	            try 
	            {
	                DiskLruCache.Snapshot snapshot = m_DiskLruCache.get(key);
	                if (snapshot != null) 
	                {
	                    inputStream = snapshot.getInputStream(DISK_CACHE_INDEX);
	                    if( inputStream!=null )
	                    {
	                        if (width != 0 && height != 0)
	    	                {
		    	                bitmap = BitmapUtils.decodeInputStreamToBitmap(inputStream, 0, width, height, false);
	    	                }
	                        else
	                        {
	                        	bitmap=BitmapFactory.decodeStream(inputStream);
	                        }
	                    }
	                }
	            }
	            catch (IOException e) 
	            {
	                e.printStackTrace();
	            } 
	            catch( Throwable e)
	            {
	            	e.printStackTrace();
	            }
	            finally
	            {
	                try 
	                {
	                    if (inputStream != null) 
	                    {
	                        inputStream.close();
	                    }
	                } 
	                catch (IOException e) 
	                {
	                	e.printStackTrace();
	                }
	            }
	        }
	        // A recycled bitmap counts as a miss, so the code goes on to the local-file path.
	        if( bitmap!=null&&bitmap.isRecycled() )
	        {
	        	bitmap=null;
	        }
	        if( bitmap!=null )
	        {
	        	return bitmap;
	        }
	    }
        if( data==null||data.length()<=7||data.substring(0, 7).compareToIgnoreCase("http://")==0 )
        {
        	return bitmap;
        }
	    FileInputStream inputStream=null;
	    String strPathString=data;
	    // Strip the prefix of disguised local paths
	    if(strPathString.startsWith("___360wallpaper")) {
	    	// Drops a marker prefix by cutting everything before the first '/', which leaves the
	    	// real absolute path.
	    	strPathString = strPathString.substring(strPathString.indexOf("/"));
	    }
	    if(strPathString.startsWith(internetImgMgr.IMG_SIZE)) {
	    	strPathString = strPathString.substring(strPathString.indexOf("/"));
	    }
	    File file=new File(strPathString);
	    // The last four characters select the APK branch. Any other extension is decoded as an
	    // image file.
	    String sExt=strPathString.substring(strPathString.length()-4);
	       try
		   {
	    	   Bitmap bitmapFromDrawable=null;
	    	   if( sExt.equalsIgnoreCase(".apk")&&file.exists() )
	    	   {
	    		   Drawable d=getApkIcon(m_context, strPathString);
	    		   if( d!=null )
	    		   {
	    			   bitmapFromDrawable=getBitmapFromDrawable(d, width, height);
	    			   bitmap=bitmapFromDrawable;
	    		   }
	    	       if (bitmapFromDrawable != null &&! bitmapFromDrawable.isRecycled() )
	    	       {
	    	          // The icon is stored under the original data string, not the stripped path,
	    	          // so later lookups with the same data hit the cache.
	    	          addBitmap(data,bitmapFromDrawable);
	    	       }
	    	       return bitmap;
	    	   }
	    	   else
	    	   {
		    	   inputStream = new FileInputStream(file);
		           if (inputStream != null) 
		           {
		               if (width != 0 && height != 0)
		               {
		            	    BitmapFactory.Options opts = new BitmapFactory.Options();
		                    opts.inJustDecodeBounds = true;
		                    // A bounds-only decode reads the image's size without allocating
		                    // pixels, so the target can be fitted to the box.
		                    BitmapFactory.decodeFile(strPathString, opts);
		                    int nWidth=width;
		                    int nHeight=height;
		                    // For example, a 1000x500 image asked for at 300x300 has ratio 2 > 1,
		                    // so the height becomes 300*500/1000 = 150 and the target is 300x150.
		                    // Decoded files are not added to the disk cache.
		                    if( 1.0*opts.outWidth/opts.outHeight>1.0*nWidth/nHeight)
		                    {
		                    	nHeight = (int) (1.0*nWidth*opts.outHeight/opts.outWidth);
		                    }
		                    else
		                    {
		                    	nWidth= (int) (1.0*nHeight*opts.outWidth/opts.outHeight);
		                    }
		                    bitmap = BitmapUtils.decodeInputStreamToBitmap(inputStream, file.length(), nWidth, nHeight, false);
		               }
		               else
		               {
		            	   bitmap=BitmapFactory.decodeStream(inputStream);
		               }
		           }
	    	   }
		   }
		   catch (IOException e) 
	       {
	           e.printStackTrace();
	       } 
	       catch (Throwable e)
	       {
	    	   e.printStackTrace();
	       }
	       finally 
	       {
	           try {
	                if (inputStream != null) 
	                {
	                    inputStream.close();
	                }
	            } 
	            catch (IOException e)
	            {
	                e.printStackTrace();
	            }
	        }
	       return bitmap;
   }

   public void close() 
   {
	    if (m_DiskLruCache != null) 
	    {
	        // Flushes before taking the lock itself, because flush takes the same lock.
	        flush();
	    	synchronized(m_DiskCacheLock)
	        {
				if( m_DiskLruCache!=null )
		        {
			        try
			    	{
			    		if( !m_DiskLruCache.isClosed() )
			    		{
			    			m_DiskLruCache.close();
			    	        // The field is nulled only after a successful close of an open cache.
			    	        // Every later operation then sees a null cache and skips its work.
			    	        m_DiskLruCache = null;
			    		}
			    	}
			        catch (IOException e)
			        {
			        	e.printStackTrace();
			        }
			        catch( ConcurrentModificationException e)
			        {
			        	
			        }
			        catch ( NoSuchElementException e)
			        {
			        	
			        }
			        catch ( Throwable e)
			        {
			        	
			        }
		       }
	       }
	   }
   }	       
   
   public void clear()
   {
	    if (m_DiskLruCache != null) 
	    {
	        synchronized (m_DiskCacheLock)
	        {
		        // Set so readers wait while the cache is deleted, and cleared once it is reopened
		        // or not.
		        m_DiskCacheStarting = true;
				if( m_DiskLruCache!=null&&!m_DiskLruCache.isClosed())
		        {
						try
						{
				            m_DiskLruCache.delete();
						}
		                catch (IOException e) 
		                {
		                	e.printStackTrace();
		                }
		                catch( Throwable e)
		                {
		                	
		                }
		        	   m_DiskLruCache=null;
	        		   // init reopens the cache in the same m_diskCacheDir with the size first
	        		   // requested.
	        		   init(m_context,m_sCacheDir,m_nCacheSize);
			     }
				// Cleared even if the reopen failed, so waiting readers are always released. They
				// then find a null cache.
				m_DiskCacheStarting = false;
				m_DiskCacheLock.notifyAll();
		   }
	    }
    }

   public void flush() 
   {
	    if (m_DiskLruCache != null) 
	    {
	        synchronized (m_DiskCacheLock) 
	        {	    
				if( m_DiskLruCache!=null )
		        {
			        try
			    	{
			    		m_DiskLruCache.flush();
			    	}
			        catch (IOException e)
			        {
			        	e.printStackTrace();
			        }
		        }
	        }
	    }
    }

   public static String hashKeyForDisk(String key,boolean bIgnoreServer) 
   {
	   String cacheKey;
	   try 
	   {
		   String sSubKey=key;
	       final MessageDigest mDigest = MessageDigest.getInstance("MD5");
	       if( bIgnoreServer )
	       {
	    	   int nPos=sSubKey.indexOf("://");
	    	   if( nPos==-1 )
	    	   {
	    		   nPos=0;
	    	   }
	    	   nPos=sSubKey.indexOf('/', nPos+3);
	    	   if( nPos!=-1 )
	    	   {
	    		   sSubKey=key.substring(nPos+1);
	    	   }
	           // getBytes uses the platform default charset, so keys for non-ASCII text depend on
	           // that charset.
	           mDigest.update(sSubKey.getBytes());
	       }
	       else
	       {
	           mDigest.update(key.getBytes());
	       }
    	   cacheKey = bytesToHexString(mDigest.digest());
	   }
	   catch (NoSuchAlgorithmException e) 
	   {
	       // If MD5 is unavailable, the decimal String.hashCode of the full key is used, even when
	       // the server part would normally be ignored.
	       cacheKey = String.valueOf(key.hashCode());
	   }
	   return cacheKey;
    }

   public static String bytesToHexString(byte[] bytes)
   {
	   StringBuilder sb = new StringBuilder();
	   for (int i = 0; i < bytes.length; i++)
	   {
	       // Masking with 0xFF makes negative bytes positive. Short results are zero-padded, so
	       // 0x0a becomes "0a" and a 16-byte MD5 gives 32 lowercase hex characters.
	       String hex = Integer.toHexString(0xFF & bytes[i]);
	       if (hex.length() == 1) 
	       {
	           sb.append('0');
	       }
	       sb.append(hex);
	   }
	   return sb.toString();
   }
   
   public void IgnoreImgServer(boolean bIgnoreServer)  
   {
	   // Changing this after entries are stored changes the keys, so entries written under the
	   // other setting are no longer found.
	   m_bIgnoreServer=bIgnoreServer;
   }
   
   public boolean IsInCache(String url)
   {
	   boolean bRet=false;
	   if( m_DiskLruCache==null )
	   {
		   bRet=false;
	   }
	   else
	   {
	       String key = hashKeyForDisk(url,m_bIgnoreServer);
		   if( m_DiskLruCache!=null )
		   {
			   try
			   {
				    // Checks for the entry's file directly instead of calling get, without taking
				    // the lock. It relies on the library naming a clean entry file as the key,
				    // then '.', then the value index.
				    if (new File(m_DiskLruCache.getDirectory(), key + "." + DISK_CACHE_INDEX).exists())
				    {
				        bRet=true;
				    }
			   }
			   catch( Throwable e)
			   {
				   e.printStackTrace();
			   }
		   }
	   }
	   return bRet;
   }
    
   public static BmpInfo newBmpInfo(int width,int height)
   {
		return new BmpInfo(width, height);
   }


	/**
	 * An existing file at path is returned without downloading. Returns the absolute path, or null
	 * if the download fails.
	 */
	public static String DownloadPic(String url, String path) {
		String result = null;
		File picFile = new File(path);
		if (picFile.exists()) {
			result = picFile.getAbsolutePath();
		} else {
			try {
				File parentFile = picFile.getParentFile();
				if (!parentFile.exists()) {
					// Missing parent directories are created before the output stream is opened.
					parentFile.mkdirs();
				}
				FileOutputStream out = new FileOutputStream(picFile);
				try {
					// The result is set only when internetImgMgr.downloadUrlToStream returns true.
					// The stream is closed in the finally block whether or not the download
					// succeeded.
					if (internetImgMgr.downloadUrlToStream(url, out)) {
						out.flush();
						result = picFile.getAbsolutePath();
					}
				} finally {
					out.close();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// A failed download leaves no partial file to be taken for a finished one.
			if (result == null) {
				picFile.delete();
			}
		}
		return result;
	}
}
