/*
 * Keeps decoded bitmaps in memory in two tiers: a byte-bounded LruCache and a map of soft
 * references that receives every entry leaving the LRU. getBitmap checks the LRU first, then
 * promotes a live soft entry back into it. Recycled or collected bitmaps are dropped along the
 * way.
 */
package com.dralafen.bitmapcache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public class bitmapMemCache 
{
	private LruCache<String, Bitmap> m_LruCache = null;
	private LinkedHashMap<String,SoftReference<Bitmap>> m_SoftCache = null;

	public bitmapMemCache(Context context,int nCacheSize)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Example: a memory class of 64 gives 67108864 bytes and a 16 MB limit. An nCacheSize of 8
	    // MB lowers it to 8 MB, while 0 or 32 MB keeps 16 MB.
	    int memoryClassBytes = activityManager.getMemoryClass() * 1024 * 1024;

	    // Use 1/4th of the available memory for memory cache.
	    int cacheSize = memoryClassBytes / 4;
	    
	    if(nCacheSize >0 && nCacheSize < cacheSize)
	    {
	    	cacheSize = nCacheSize;
	    }
	    
	    m_LruCache = new LruCache<String, Bitmap>(cacheSize)
	    {
	    	// A 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts 40000 bytes toward the
	    	// limit.
	    	@Override
            protected int sizeOf(String key, Bitmap value) 
            {
	            // The cache size is measured in bytes rather than
	            // number of items.
	            return value != null ? value.getRowBytes() * value.getHeight() : 0;
	        }
	    	
	    	// LruCache calls this on eviction, on remove and when put replaces a value. So the
	    	// soft map ends up referencing each bitmap that left the LRU by any route.
	    	@Override
	    	protected void entryRemoved(boolean evicted, String key,
	    			Bitmap oldValue, Bitmap newValue) 
	    	{
	    		if(oldValue != null)
	    		{
	    			synchronized (this)
	    			{
	    				m_SoftCache.put(key, new SoftReference<Bitmap>(oldValue));
	    			}
	    		}
	    	}
	    };
	    
	    m_SoftCache = new LinkedHashMap<String, SoftReference<Bitmap>>();
	}

    public Bitmap getBitmap(String url,int width,int height)
    {
        Bitmap bitmap = null;
        
        if(m_LruCache == null)
        	return null;
        
        synchronized (m_LruCache) 
        {
            bitmap = m_LruCache.get(url);
            if (bitmap != null) 
            {
            	if(!bitmap.isRecycled())
            	{
            		///move to head
            		m_LruCache.remove(url);
            		// The remove above fires entryRemoved, so the soft map also keeps a reference
            		// to this bitmap while it is back in the LRU.
            		m_LruCache.put(url, bitmap);
            		return bitmap;
            	}
            	else
		        {
		        	m_LruCache.remove(url);
		        }
            }
        }

        // The soft map is guarded by the LRU's own lock, which entryRemoved holds too.
        synchronized (m_LruCache)
        {
            SoftReference<Bitmap> bitmapReference = m_SoftCache.get(url);
            if (bitmapReference != null) 
            {
                bitmap = bitmapReference.get();
                
                if (bitmap != null && !bitmap.isRecycled())
                {
                	// Promotion back into the LRU may evict other entries, which then move into
                	// the soft map.
                	m_LruCache.put(url, bitmap);
                    m_SoftCache.remove(url);
                	return bitmap;
                }else
                {
                	m_SoftCache.remove(url);
                }
            }
        }

        return null;
    }
	
	public void addBitmap(String url,Bitmap bitmap)
	{
		if(bitmap != null && m_LruCache != null)
		{
			synchronized (m_LruCache) 
			{
				m_LruCache.put(url, bitmap);
			}
		}
	}
	
	/**
	 * Once both fields are null, getBitmap returns null and addBitmap does nothing.
	 */
	public void close()
	{
		this.clear();
		if(m_SoftCache != null)
		{
			m_SoftCache = null;
		}
		
		if(m_LruCache != null)
		{
			m_LruCache = null;
		}
	}
	
	public void flush()
	{
	}
	
	public void clear()
	{	
		// Evicting first, as it moves every entry into the soft map.
		if(m_LruCache != null)
			m_LruCache.evictAll();
		
		if (m_SoftCache != null) 
	     {
	         m_SoftCache.clear();    
	     }
	}
}
