/*
 * Shows a splash screen: a dated background image chosen from shared preferences, falling back to
 * a bundled drawable, with a centred logo, a wrapped quote and a right-aligned author line drawn
 * over it. The "wellcome_conf" preferences hold one key per date, and each date has its own
 * "wellcome_conf_<date>" preferences with url, imgPath, qcmsdid, text, author and title. Draw
 * loads the background lazily through getWelcomeBitmap. That method picks the newest usable entry
 * dated on or before today, then CheckWelcomeBitmap starts downloads for later entries and purges
 * older ones. OnVisibleChanged frees the bitmaps when the view is hidden, so the next Draw reloads
 * them.
 */
package com.norbelix.newwallpaper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.dralafen.bitmapcache.bitmapDiskCache;
import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.android.Wallpaper360Activity;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class WelcomeView  extends DirectUIWindow {

	/**
	 * Background bitmap; null until the first Draw, and reset to null when the view is hidden.
	 */
	private Bitmap m_bmp = null;
	private Bitmap m_Logobmp = null;
	private Bitmap m_baohebmp = null;
	/**
	 * Default quote, replaced by the entry's "text" value when a downloaded image is used.
	 */
	private String m_titleString= "如果过去不去，如果将来不来，如果现在你在";
	private String m_authorsString = "By 路人甲";
	/**
	 * Six hex digits in RRGGBB order, parsed pair by pair in Draw.
	 */
	private String m_titlecolorString="ffffff";
	public WelcomeView( DirectUIView MainView) {
		super(MainView);
	}
	@Override
	public void OnVisibleChanged() {
		// The fields are nulled after recycling so that Draw's null checks reload the bitmaps when
		// the view is shown again.
		if( IsWindowVisible() == false ) 
		{
			if( m_bmp != null )
			{
				try {
					m_bmp.recycle();
				} catch (Throwable e) {}  
				m_bmp = null;
			}
			if( m_Logobmp != null )
			{
				try {
					m_Logobmp.recycle();
				} catch (Throwable e) {}  
				m_Logobmp = null;
			}
			if( m_baohebmp != null )
			{
				try {
					m_baohebmp.recycle();
				} catch (Throwable e) {}  
				m_baohebmp = null;
			}
		}		
	}


	/**
	 * Sums each character's width rounded up, so the result can exceed the measured string width;
	 * for example, widths 5.2 and 3.1 give 6 + 4 = 10. A null or empty string gives 0.
	 */
	public static int getTextWidth(Paint paint, String str) {
		int iRet = 0;
		if( str != null && str.length() > 0 )
		{
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}
	
	/**
	 * Downloads one image off the UI thread. Errors are swallowed, so a failed download leaves no
	 * file, and the next CheckWelcomeBitmap sees the file missing and starts it again.
	 */
	private class DownWelcomeThread implements Runnable {
		public DownWelcomeThread(String sUrl,String sPath)
		{
			m_sUrl = sUrl;
			m_sPath = sPath;
		}
		public void run() {
			try {
			  bitmapDiskCache.DownloadPic(m_sUrl, m_sPath);
			}catch( Throwable e ) {				
			}
			
		}
		public String m_sUrl;
		public String m_sPath;	
	}
	
    /**
     * index is the position in the sorted dates of the entry in use. Later entries get a download
     * if their file is missing; earlier entries are deleted. With dates [a,b,c,d] and index 1, c
     * and d are checked and a is purged; index -1 checks all and purges none.
     */
    public void CheckWelcomeBitmap(SharedPreferences sp,String[] alldate,int index )
    {
    	File cachePathFile = bitmapDiskCache.getDiskCacheDir(Wallpaper360Activity.m_Activity,"wellcome", 0);
		for( int i=index+1;i<alldate.length;i++ )
		{
			String strDateTemp = alldate[i];
			SharedPreferences spTemp = Wallpaper360Activity.m_Activity.getSharedPreferences("wellcome_conf_"+strDateTemp, 0);
			String strPathLocal = spTemp.getString("imgPath", "");   					
			String strQcmsdid = spTemp.getString("qcmsdid", "");
			String strUrl = spTemp.getString("url", "");
			String sExt = null;
			// Takes the extension with its dot from the last '.' in the URL; with no dot the file
			// gets ".jpg".
			int nPos = strUrl.lastIndexOf('.');
			if( nPos >= 0 )
			{
				sExt = strUrl.substring(nPos);
			}
			Boolean needDown = false;
			if( !strPathLocal.isEmpty() )
			{
				File img=new File(strPathLocal);
				if( img.exists() == false )
				{
					needDown = true;
				}
			}else
			{
				needDown = true;
				// The target path is saved before the download starts, so later calls reuse the
				// same file name.
				strPathLocal = cachePathFile+File.separator+strQcmsdid+(sExt==null?".jpg":sExt);
				SharedPreferences.Editor ed = spTemp.edit();
				ed.putString("imgPath", strPathLocal);
				ed.commit();
			}

			if( needDown )
			{
				new Thread(new DownWelcomeThread(strUrl,strPathLocal)).start(); 
			}
			
		}
		// Each older entry loses its image file and its per-date preferences, and its date key is
		// removed from the index.
		for( int i=index-1;i>=0;i-- )
		{
			String strDateTemp = alldate[i];
			SharedPreferences spTemp = Wallpaper360Activity.m_Activity.getSharedPreferences("wellcome_conf_"+strDateTemp, 0); 
			String strPathLocal = spTemp.getString("imgPath", "");
			if( !strPathLocal.isEmpty() )
			{
				File img=new File(strPathLocal);
				if( img.exists() )
				{
					img.delete();
				}
			}
			SharedPreferences.Editor ed = spTemp.edit();
			ed.clear();
			ed.commit();
			ed = sp.edit();
			ed.remove(strDateTemp);
			ed.commit();
		}
    }
	/**
	 * x and y are the size the image is decoded to, as computed in Draw.
	 */
	public void getWelcomeBitmap(int x,int y )
	{
		Bitmap bmp = null;
		SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd");
		Date td = new Date();
		
		SharedPreferences sp =Wallpaper360Activity.m_Activity.getSharedPreferences("wellcome_conf", 0); 
		try {
			if( sp.getAll() != null  )
			{
				// Keys are "yyyy-MM-dd" strings, so the lexicographic sort is also chronological.
				String[] alldate = sp.getAll().keySet().toArray(new String[sp.getAll().size()]);
				if( alldate != null && alldate.length > 0 )
				{
			    	Arrays.sort(alldate);
					int i=0;
			        // Parsed dates are midnights, so today's entry is before the current time and
			        // is passed over. The loop stops at the first future date; i ends as the count
			        // of dates up to today. With entries for yesterday, today and tomorrow, i
			        // becomes 2 and the search below starts at today.
			        for ( ; i < alldate.length; i++)
		             {
		                 if (!td.after(df.parse(alldate[i]))) {
		                     break;
		                 }
		             }
			        if( i > 0 )
			        {
			        	i--;
						int j=i;
						// Walks back from the newest date on or before today. A file that fails to
						// decode is deleted and the walk moves to an older entry; on success, i is
						// set to that entry so only older ones get purged.
						for(;j>=0;j--)
						{
							String strDateTemp = alldate[j];
							SharedPreferences spTemp = Wallpaper360Activity.m_Activity.getSharedPreferences("wellcome_conf_"+strDateTemp, 0);
							String strPathLocal = spTemp.getString("imgPath", "");   			
							if( !strPathLocal.isEmpty() )
							{
								File img=new File(strPathLocal);
								if( img.exists() )
								{
									bmp = getBitmapFromFile(img,x,y);
									if( bmp == null )
									{
										img.delete();
									}else 
									{
										m_titleString = spTemp.getString("text", "如果过去不去，如果将来不来，如果现在你在");
										m_authorsString = spTemp.getString("author", "By 路人甲");
										m_titlecolorString = spTemp.getString("title", "ffffff");
										// Any other length falls back to white, because Draw
										// always parses three two-digit hex pairs.
										if( m_titlecolorString.length() != 6 )
										{
											m_titlecolorString = "ffffff";
										}
									}
								}
							}
							
							if( bmp != null )
							{
								i = j;
								break;
							}
						}
						
						CheckWelcomeBitmap(sp,alldate,i);
		        	
			        }else 
			        {
			        	// Every date is in the future, so all entries are queued for download and
			        	// none are purged.
			        	CheckWelcomeBitmap(sp,alldate,-1);
			        }
				}
				
			}

		}catch (Exception e) {
			e.printStackTrace();
		}  		
		if( bmp != null )
		{
			m_bmp = bmp;
		}else 
		{
			m_bmp = LoadBitmapEx(m_DUIMainView.getResources(),R.drawable.splash,x,y);
		}
	}
		
	public void Draw(Canvas canvas,Rect rc)
	{
			Rect rcSrc = new Rect( rc );
			Rect rcTmp = new Rect( rc );
			Rect rcDst = new Rect( rc );
			
			// Requests a size covering the view at an 800:1280 aspect ratio. For a 720x1280 view
			// (ratio 0.5625 < 0.625), x becomes 800. For 1200x1280, y becomes 1920.
			if( m_bmp == null )
			{
				double x=rc.width();
				double y=rc.height();
				if( (x/y) < (800.0/1280.0) )
				{
					x=(800.0*y/1280.0);
				}else 
				{
					y=(1280.0*x/800.0);
				}
				
				getWelcomeBitmap((int)x,(int)y );
			}
			
			rcTmp.bottom+=2;
			if( m_bmp != null )
			{
				// The source rectangle spans the bitmap's size, and the bitmap is scaled onto rc.
				rcSrc.right = m_bmp.getWidth();
				rcSrc.bottom = m_bmp.getHeight();
				canvas.drawBitmap(m_bmp, rcSrc , rcDst , null);
			}
			
			// The ZoomNum calls below use base 1180; the previous base is restored at the end of
			// Draw.
			int nOldZoomBase = m_DUIMainView.GetZoomNumBase();
			m_DUIMainView.SetZoomNumBase(1180);
			if( m_Logobmp == null )
			{
				// Logo width is 420/800 of the view width, and its height keeps the 420:54 ratio;
				// an 800-wide view gives 420x54.
				double x=rc.width()*420/800.0;
				double y=(x*54/420.0);
				m_Logobmp = LoadBitmapEx(m_DUIMainView.getResources(),R.drawable.splashlogo,(int)x,(int)y);				
			}
			
			if( m_baohebmp != null )
			{
				canvas.drawBitmap(m_baohebmp, rc.left+ (rc.width()-m_baohebmp.getWidth())/2,rc.bottom-ZoomNum(40)-m_Logobmp.getHeight()-m_baohebmp.getHeight(), null);
			}
			
			if( m_Logobmp != null )
			{
				canvas.drawBitmap(m_Logobmp, rc.left+ (rc.width()-m_Logobmp.getWidth())/2,rc.bottom-ZoomNum(40)-m_Logobmp.getHeight(), null);
				
				Paint mp=new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
				Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC); 
				mp.setTypeface(font);
				mp.setAntiAlias(true);
				mp.setFilterBitmap(true);
				// Each hex pair becomes one channel; "ff8800" gives rgb(255,136,0).
				mp.setColor(Color.rgb(Integer.valueOf(m_titlecolorString.substring(0, 2), 16).intValue(),Integer.valueOf(m_titlecolorString.substring(2, 4), 16).intValue(),Integer.valueOf(m_titlecolorString.substring(4, 6), 16).intValue()));
				DisplayMetrics metrics = new DisplayMetrics();   
			    ((Activity) m_DUIMainView.m_Context).getWindowManager().getDefaultDisplay().getMetrics(metrics);   		
				// 14sp converted to pixels with the display's metrics.
				mp.setTextSize( TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics));
				
				TextPaint textPaint = new TextPaint();
				textPaint.setAntiAlias(true);
				textPaint.setTypeface(font);
				textPaint.setFilterBitmap(true);
				textPaint.setColor(Color.rgb(Integer.valueOf(m_titlecolorString.substring(0, 2), 16).intValue(),Integer.valueOf(m_titlecolorString.substring(2, 4), 16).intValue(),Integer.valueOf(m_titlecolorString.substring(4, 6), 16).intValue()));
				textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics));

				// The quote wraps to the view width minus ZoomNum(80).
				StaticLayout sl = new StaticLayout(m_titleString, textPaint, rc.width()-ZoomNum(80), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
				// The translation is not undone, so the author line below is positioned relative
				// to the top-left of the quote.
				canvas.translate(ZoomNum(40), DirectUIView.m_nScreenHeight/5);
				sl.draw(canvas);
				
				// Right-aligns the author text, leaving ZoomNum(80) + ZoomNum(40) from the right
				// edge, before the translation's shift.
				int left = rc.right-ZoomNum(80);
				int nWidth = getTextWidth(mp, m_authorsString);
				left -= nWidth;
				left -= ZoomNum(40) ;
				
				// The baseline sits ZoomNum(40) below the bottom of the wrapped quote.
				canvas.drawText(m_authorsString, left,  sl.getHeight()+ZoomNum(40), mp);
			}
			
			m_DUIMainView.SetZoomNumBase(nOldZoomBase);
	}
	
	public void onSizeChanged(int w, int h,int oldw, int oldh) {
		m_wndSize.x = w;
		m_wndSize.y = h;

	}

}
