/*
 * Extends the cache manager with network downloads and deferred delivery to ImageViews, as a
 * process-wide singleton held in m_BmpMgr. getBitmap queues remote URLs that the caches miss.
 * LoadInternetImgThread downloads the newest one to a temporary file, decodes it, stores it in
 * both caches and posts it through mHandler. On the handler's thread, SetImageView gives the
 * bitmap to a view registered by setImageView, or invalidates m_refreshView. Construction needs a
 * thread with a Looper, since mHandler binds to the constructing thread.
 */
package com.dralafen.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class internetImgMgr extends bitmapManager 
{
	private final static int MSG_LOADFINISH = 100;
	private static internetImgMgr m_BmpMgr = null;
	private final static int IO_BUFFER_SIZE = 8 * 1024;
	public static String IMG_SIZE = "__IMG_SIZE__";
	
	private final Vector<String> m_showVect = new Vector<String>();
	/**
	 * Maps each URL to its requested size for downloads queued or in progress. It is kept in step
	 * with m_showVect, as the base class pairs m_loading with m_currentVect.
	 */
	private final ConcurrentHashMap<String, BmpInfo> m_downloading = new ConcurrentHashMap<String, BmpInfo>(); 
	/**
	 * Holds one waiting view per URL; a second registration for the same URL replaces the first.
	 */
	private final ConcurrentHashMap<String, AsyncImage> m_ImageViews = new ConcurrentHashMap<String, AsyncImage>(); 

	private View m_refreshView = null;
	public static interface AsyncImageListen
	{
		public void onUpdateImage();
	}
	
	public class AsyncImage
	{
		ImageView img = null;
		AsyncImageListen listen = null;
	}

	
	private internetImgMgr(Context context) 
	{
		super(context);
		this.m_context = context;
		Init();
	}
    
	private internetImgMgr(Context context,String sCacheDir,int memCacheSize,int DiskCacheSize)
    {
    	super(context,sCacheDir,memCacheSize,DiskCacheSize);
    	this.m_context = context;	
    	Init();
    }
	
	public String getFileName(String pathandname)
    {
         int start = pathandname.lastIndexOf("/");
         if(start != -1)
         {
        	 return pathandname.substring(start + 1);
         }
         else
         {
        	 return pathandname;
         }
    }
	
	public File getTmpFile(String uniqueName) 
	 {
	        File ret = null;
	        boolean bSdCard = android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	        String cachePath = null;
	        // External storage is used only when mounted; otherwise the app's internal cache
	        // directory holds the file.
	        if(bSdCard)
	        {
	        	File cacheDir = bitmapDiskCache.getExternalCacheDir(m_context);
	        	cachePath = cacheDir.getPath();
	        }

	        if(cachePath != null)
	        {
	        	ret = new File(cachePath + File.separator + uniqueName);
	        }
	        
	        if(ret == null)
	        {
	        	 cachePath = m_context.getCacheDir().getPath();
	        	 ret = new File(cachePath + File.separator + uniqueName);
	        }
	        
	        return ret;
	 }
	 
     public  static internetImgMgr InitImgMgr(Context context)
     {
    	 // Returns the existing instance even when a different context is passed, so the first
    	 // caller's context is kept.
    	 if(m_BmpMgr != null)
    		 return m_BmpMgr;
    	 
    	 m_BmpMgr = new internetImgMgr(context);
    	 return m_BmpMgr;
     }
     
     @Override
     public void close()
     {
    	 super.close();
    	 // Clearing the singleton makes the next InitImgMgr build a fresh instance with new
    	 // threads.
    	 m_BmpMgr = null;
     }
    
     public static internetImgMgr GetBmpMgrInstance()
     {
    	 return m_BmpMgr;
     }
     
     public static boolean downloadUrlToStream(String urlString, OutputStream outputStream)
     {
         HttpURLConnection urlConnection = null;
         
         // Below Froyo, HTTP keep-alive is turned off process-wide through the system property.
         if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO)
     	 {
     	    	 System.setProperty("http.keepAlive", "false");
     	 }
         
         BufferedOutputStream out = null;
         BufferedInputStream in = null;

         try 
         {
             final URL url = new URL(urlString);
             urlConnection = (HttpURLConnection) url.openConnection();
             in = new BufferedInputStream(urlConnection.getInputStream(),IO_BUFFER_SIZE);
             out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
             byte[] buffer = new byte[IO_BUFFER_SIZE];
             
             // Copies in 8 KB chunks until read returns -1.
             while (true)
             {
            	int b = in.read(buffer);
             	if(b == -1)
             	{
             		break;
             	}
             	
                out.write(buffer, 0, b);
             }
             
             // The finally block runs before this value reaches the caller. It closes out, which
             // flushes the buffered bytes into outputStream and closes that stream too.
             return true;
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
             if (urlConnection != null) 
             {
            	 try
            	 {
            		 urlConnection.disconnect();
            	 }catch(Throwable e){}
             }
             try 
             {
            	 if(out != null)
            		 out.close();
            	 
            	 if(in != null)
            		 in.close();
              } catch (final IOException e) {}
         }
         
         // Any exception, including a bad URL or a failed connection, ends up here as false.
         return false;
     }
     
     protected Bitmap loadInternetImg(final String dataString,int width,int height)
     {
    	 Bitmap bitmap = null;
    	 FileOutputStream outputStream = null;
    	 String sName = getFileName(dataString);
 		 // The temporary file is named after the last path segment of the URL.
 		 File file = getTmpFile(sName);
	         
    	 if(file == null)
         {
        	 return null;
         }
    	 
    	 try 
    	 {
			 outputStream = new FileOutputStream(file);
 	     } catch (FileNotFoundException e) 
 	     {
			e.printStackTrace();
         }
        
         try 
         {
             if (outputStream != null && downloadUrlToStream(dataString, outputStream)) 
             {
            	 // Decoded at the size queued with the request; a failed download or decode leaves
            	 // bitmap null.
            	 bitmap = BitmapUtils.decodeFileToBitmap(file,width,height,false);
             }
         }catch(Throwable e)
         {
        	 e.printStackTrace();
         }
         
         // The temporary file is deleted whether or not decoding succeeded, since the decoded
         // bitmap no longer needs it.
         file.delete();
         
         if (outputStream != null) 
         {
             try
             {
            	 outputStream.close();
             }catch (IOException e1)
             {
            	 e1.printStackTrace();
             }
         }

         return bitmap;
     }
     
	 class ImgInfo
	 {
		 String sUrl;
		 Bitmap bmp;
	 }
	
	/**
	 * Created without a Looper argument, so handleMessage runs on the thread that constructed the
	 * manager. SetImgViewBmp is how both loader threads reach it.
	 */
	private Handler mHandler = new Handler( )
 	{
 		 public void handleMessage(Message msg) 
   		 {
 			 switch (msg.what) 
 			 {
 			 	case MSG_LOADFINISH:
 			 	{
 			 		ImgInfo imginfo = (ImgInfo)msg.obj;
 			 		SetImageView(imginfo.sUrl, imginfo.bmp);
 			 	}
 			 	break;
 			 }
 		 }
 	};

	@Override
	public Bitmap getBitmap(String url, int width, int height) 
	{
		Bitmap bmp = null;

		if (url == null || url.length() == 0)
		{
			bmp = m_hDefbmp;
		}
		else
		{
			bmp = super.getBitmap(url, width, height);
			// Null from super means an http or https url not on disk, so it is queued for download.
			if(bmp == null)
			{
				// A URL already downloading gets the placeholder rather than a second queue entry.
				// With m_nMaxShow at 9, the tenth pending download drops the oldest one.
				if(m_downloading.containsKey(url))
				{
					bmp = m_hDefbmp;
				}else
				{
					m_downloading.put(url, new BmpInfo(width,height));
					m_showVect.add(url);
					if(m_showVect.size() > m_nMaxShow)
					{
						m_downloading.remove(m_showVect.remove(0));
					}
	
					bmp = m_hDefbmp;
				}
			}
		}

		return bmp;
	}
	
	/**
	 * Wraps the URL and bitmap in ImgInfo for the handler, so views are touched only on the
	 * handler's thread.
	 */
	void  SetImgViewBmp(String sUrl,Bitmap bmp)
	{
		ImgInfo imgInfo = new ImgInfo();
		imgInfo.sUrl = sUrl;
		imgInfo.bmp = bmp;
		
		Message msg = new Message();
		msg.what = MSG_LOADFINISH;
		msg.obj = imgInfo;
		mHandler.sendMessage(msg);
	}
	
	public static void UnInit()
	{
		// Unregisters from BitmapUtils before closing.
		BitmapUtils.InitImgMgr(null);
		if(m_BmpMgr != null)
		{
			m_BmpMgr.close();
		}
		m_BmpMgr = null;
	}
	
	private void Init()
	{
		m_BmpMgr = this;
		// A 1x1 ARGB_8888 bitmap serves as the placeholder unless one was already set.
		if(m_hDefbmp == null)
			m_hDefbmp =  Bitmap.createBitmap(1, 1,Bitmap.Config.ARGB_8888);
		
		BitmapUtils.InitImgMgr(this);
		// Runs alongside the base class disk loader; both threads stop once close clears
		// m_bRuning.
		new LoadInternetImgThread().start();
	}
	
	public boolean isDownloading(String sUrl)
	{
		return m_downloading != null  && m_downloading.containsKey(sUrl);
	}
	
	class LoadInternetImgThread extends Thread
	{
	    public void run()
	    {
			while(m_bRuning)
			{
				if(m_showVect.size() == 0)
				{
					try 
					{
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					continue;
				}
				
				String sUrl;
				BmpInfo bmpInfo;
				
				try
				{
					sUrl = m_showVect.remove(m_showVect.size() - 1);
					bmpInfo = m_downloading.get(sUrl);
				}catch(Throwable e)
				{
					continue;
				}
	
				try 
				{
					Bitmap bmp = loadInternetImg(sUrl,bmpInfo.width,bmpInfo.height);
					
					if (bmp != null )
					{
							// addBitmap writes to memory and disk, so later requests for this URL
							// are served by the base class without a download.
							addBitmap(sUrl,bmp);
							SetImgViewBmp(sUrl,bmp);

					}
					// Removed even when the download failed, so a later getBitmap can queue the
					// URL again.
					m_downloading.remove(sUrl);
				} 
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				
				try
				{
					Thread.sleep(10);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
	    }
	}
	
	public Bitmap getDefBmp()
	{
		return m_hDefbmp;
	}
	
	public void SetRefreshView(View view)
	{
		m_refreshView = view;
	}
	
	public void SetImageView(String url,Bitmap bmp)
	{
		if(bmp == null)
			return ;
		
		if(bmp.isRecycled())
			return ;
		
		// With no registered view the bitmap is only cached. Invalidating m_refreshView prompts a
		// redraw, and a later getBitmap can find it in the caches.
		if(!m_ImageViews.containsKey(url))
		{
			if(m_refreshView != null)
			{
				m_refreshView.postInvalidate();
			}
		}
		else
		{
			AsyncImage  asyncImg = m_ImageViews.get(url);
			ImageView img = asyncImg.img;
			
			img.setImageBitmap(bmp);
			img.postInvalidate();
			if(asyncImg.listen != null)
			{
				try
				{
					// Listener exceptions are swallowed, so the view is still unregistered below.
					asyncImg.listen.onUpdateImage();
				}catch(Throwable e)
				{}
			}
			
			// Each registration is served once; the view must be registered again to receive
			// another bitmap.
			m_ImageViews.remove(url);
		}
	}
	
	public void setImageView(ImageView imgView,AsyncImageListen listen,String sUrl)
	{
		if (sUrl == null || sUrl.length() == 0)
		{
			return ;
		}
		
		// Width and height of 0 become the requested size for any load this call queues.
		Bitmap bmp  = getBitmap(sUrl,0,0);
		// A real bitmap is shown at once. The placeholder means the image is pending, so the view
		// waits in m_ImageViews until SetImageView delivers it.
		if(bmp != null && bmp != m_hDefbmp)
		{
			imgView.setImageBitmap(bmp);
			return ;
		}
				
		AsyncImage asyncImg = new AsyncImage();
		asyncImg.img = imgView;
		asyncImg.listen = listen;
		m_ImageViews.put(sUrl, asyncImg);
	}
	
}
