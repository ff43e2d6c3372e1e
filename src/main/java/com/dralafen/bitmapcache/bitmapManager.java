package com.dralafen.bitmapcache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("HandlerLeak")
public class bitmapManager 
{
	protected Context		         m_context = null;
	/**
	 * Maps each URL to the size asked for, from queueing until the loader thread finishes, so
	 * repeated calls for the same URL do not queue it twice.
	 */
	private ConcurrentHashMap<String ,BmpInfo> m_loading = new ConcurrentHashMap<String, BmpInfo>(); 
	
	protected boolean m_bRuning = true;
	private Object m_loadLock = new Object();
	public Bitmap m_hDefbmp = null;
	
	private bitmapDiskCache m_diskcache = null;
	private bitmapMemCache m_memCache = null;
	
	/**
	 * Pending URLs in request order: getBitmap appends and the loader thread removes from the end.
	 * Entries are added and dropped here together with m_loading.
	 */
	private Vector<String> m_currentVect = new Vector<String>();
	protected int m_nMaxShow = 9;
	
	public bitmapManager(Context context)
	{
		// A null cache directory and sizes of 0 select the defaults of the two cache classes.
		initBitmapManager(context, null,0,0);
	}
	
	/*****
	 * @param context - 上下文对象
	 * @param sCacheDir - 本地cache 路径 不需要请传null
	 * @param memCacheSize - 内存cache 大小 0 使用默认 1/4 系统内存， 小于默认值时用指定大小
	 * @param DiskCacheSize  - 硬盘cache 大小
	 */
	public bitmapManager(Context context,String sCacheDir,int memCacheSize,int DiskCacheSize)
	{
		initBitmapManager(context, sCacheDir,memCacheSize,DiskCacheSize);
	}
	
	public void SetdefBitmap(Bitmap bmp)
	{
		m_hDefbmp = bmp;
	}
	
	private void initBitmapManager(Context context,String sCacheDir,int nMemSize,int nDiskCacheSize)
	{
		this.m_context = context;
		m_memCache = new bitmapMemCache(context, nMemSize);
		m_diskcache = new  bitmapDiskCache(context, sCacheDir,nDiskCacheSize);
		// The loader thread starts with the manager and keeps polling until close clears
		// m_bRuning.
		new LoadCacheImgThread().start();
	}
	
	public boolean IsInCache(String url)
	{
		return m_diskcache == null ? false : m_diskcache.IsInCache(url);
	}
	
	public Bitmap getBitmap(final String url, int width, int height)
	{
		Bitmap bmp = null;
		
		// Null or strings under seven characters skip both caches and get the placeholder, which
		// stays null unless it has been set.
		if (url == null || url.length() < 7)
		{
			bmp = m_hDefbmp;
		}
		else
		{
			if(m_memCache != null)
				bmp = m_memCache.getBitmap(url,width,height);
			
			if(bmp == null && m_diskcache != null)
			{
					boolean bCache = false ;
				
					if(url.substring(0,7).compareToIgnoreCase("http://") != 0 && !url.regionMatches(true, 0, "https://", 0, 8))
						bCache =true;
					
					if(!bCache)
						bCache = m_diskcache.IsInCache(url);
					
					// Null here, not the placeholder, tells callers the remote image is neither in
					// memory nor on disk.
					if(!bCache)
						return null;
					
					if(m_loading.containsKey(url))
					{
						bmp = m_hDefbmp;
					}else
					{
						m_loading.put(url, new BmpInfo(width,height));
						m_currentVect.add(url);
						// With the cap of 9, the tenth pending URL pushes the oldest out of both
						// structures, so that one is not loaded unless requested again.
						if(m_currentVect.size() > m_nMaxShow)
						{
							m_loading.remove(m_currentVect.remove(0));
						}
						bmp = m_hDefbmp;
					}
			}
		}
		
		return bmp;
	}
	
	class LoadCacheImgThread extends Thread
	{
		public void run()
		{
			while(m_bRuning)
			{
				if(m_currentVect.size() == 0)
				{
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				
				String sUrl;
				BmpInfo bmpInfo;
				
				try
				{
					// Newest request first (LIFO). The catch skips the round if the vector shrank
					// after its size was read.
					sUrl = m_currentVect.remove(m_currentVect.size() - 1);
					bmpInfo = m_loading.get(sUrl);
				}catch(Throwable e)
				{
					continue;
				}
				
				Bitmap bmp = null;
				
				try 
				{
					if (m_diskcache != null)
					{
						// Decodes at the size recorded when the request was queued.
						bmp = m_diskcache.getBitmap(sUrl, bmpInfo.width, bmpInfo.height);
						if(bmp != null)
						{
							// Delivery to views goes through the internetImgMgr singleton, which
							// posts to its handler; this thread does not touch views itself.
							internetImgMgr.GetBmpMgrInstance().SetImgViewBmp(sUrl, bmp);
						}
					}
				} 
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				
				try
				{
					m_loading.remove(sUrl);
					
					if(bmp != null && m_memCache != null && sUrl != null)
					{
						m_memCache.addBitmap(sUrl, bmp);
					}
				}catch(Throwable e){}
				
				try
				{
					Thread.sleep(100);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Clearing m_bRuning ends the loader thread at its next loop check. After this, getBitmap
	 * returns null for strings of seven or more characters, as both caches are gone.
	 */
	public void close()
    {
    	this.m_bRuning = false;
    	
    	if (m_memCache != null)
    	{
    		/// just clear
    		m_memCache.close();
    		m_memCache = null;
    	}
    	
    	if(m_diskcache != null)
    	{
    		m_diskcache.close();
    		m_diskcache = null;
    	}
    }
    
    public void flush()
    {
    	if(m_memCache != null)
    		m_memCache.flush();
    	
    	if(m_diskcache != null)
    		m_diskcache.flush();
    }
    
    public void clear()
    {
    	if (m_memCache != null)
    		m_memCache.clear();
    	
    	if(m_diskcache != null)
    		m_diskcache.clear();
    }
    
    public void IgnoreImgServer(boolean bIgnoreServer)
    {
    	if(m_diskcache != null)
    		m_diskcache.IgnoreImgServer(bIgnoreServer);
    }
    
    //当前下载的资源加到缓存中去
    public void addBitmap(String url, Bitmap bitmap)
    {
    	// The placeholder is never stored, and m_loadLock keeps writes to the two caches from
    	// interleaving between threads.
    	if(bitmap !=  m_hDefbmp)
    	{
    		synchronized(m_loadLock)
    		{
    			if(m_memCache != null)
    				m_memCache.addBitmap(url, bitmap);
    			
    			if(m_diskcache != null)
    				m_diskcache.addBitmap(url, bitmap);
    		}
    	}
    }
}
