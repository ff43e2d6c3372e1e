/*
 * Runs a live wallpaper engine that cycles through the files of the public pictures directory and
 * fades from one picture to the next. A Handler-posted runnable does all the drawing.
 * m_wallPaperBmp is the current picture and m_nextPaperBmp is the incoming one, blended by the
 * alpha m_nTransNum. A home-screen swipe sets the fade in proportion to the page offset, while a
 * double tap starts a timed fade that rises 50 per frame. When the fade finishes, or the page
 * comes to rest, the next bitmap becomes the current one and the old one is recycled. Hiding the
 * wallpaper frees both bitmaps, and the next draw loads them again.
 */
package com.qihoo360.livewallpaper.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.qihoo360.wallpaper.R;
import com.norbelix.newwallpaper.SDCardUtils;
import com.view.DirectUIView.DirectUIWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Live wallpaper that shows the pictures from the public pictures directory
 * and fades to the next one on page change or double tap.
 */
@TargetApi(7)
public class live360wallpaper extends  WallpaperService {
    
    @Override
	public Engine onCreateEngine() {
        return new MyEngine();
    }

    class MyEngine extends Engine  {
    	/**
    	 * Maximum gap in milliseconds from the first ACTION_DOWN to the second ACTION_UP for the
    	 * taps to count as a double tap.
    	 */
    	private static final int	DOUBLE_CLICK_TIME = 350;

    	private DisplayMetrics	m_dm = null;

    	/**
    	 * True between ACTION_DOWN and ACTION_UP; while it is set, offset changes clear m_bDbClick
    	 * so that a swipe takes over from a running tap fade.
    	 */
    	private boolean m_bPress = false;
    	/**
    	 * Set by a second ACTION_DOWN inside the double-tap window; the matching ACTION_UP then
    	 * changes the picture.
    	 */
    	private boolean m_bClick = false;
    	private boolean m_Visible = false;
    	/**
    	 * Index into m_pictures; GetShowPic advances it unless reloading and wraps it to 0 past
    	 * the end.
    	 */
    	private int m_nIndex = 0;

    	//专针对小图或者图片高小于屏幕高
    	private boolean m_bScale = false;
    	/**
    	 * m_bScale2 and m_nScrollX2 describe m_nextPaperBmp and are copied into m_bScale and
    	 * m_nScrollX when the next picture becomes current.
    	 */
    	private boolean m_bScale2 = false;
    	private int m_nWidth = 0;
    	private int m_nHeight = 0;

    	/**
    	 * Entries one character long skip the existence check in GetAllPic and the file load in
    	 * GetShowPic.
    	 */
    	private List<String> m_pictures = null;			//所有图片(从卡里)

    	/**
    	 * Zero or negative; its absolute value is the left edge of the source rectangle in
    	 * drawFrame, halved when m_bScale is set.
    	 */
    	private int m_nScrollX = 0;

    	/**
    	 * True while a timed fade runs; drawFrame keeps rescheduling only while it is set, and
    	 * unpressed offset changes are ignored so the fade can finish.
    	 */
    	private boolean m_bDbClick = false;

    	private int m_nScrollX2 = 0;
    	/**
    	 * xOffset at the moment the next bitmap was loaded during a swipe; fade progress is
    	 * measured from it.
    	 */
    	private float nStartOffset = 0;

    	/**
    	 * Time of the first ACTION_DOWN of a possible double tap; 0 means no tap yet.
    	 */
    	private long m_lPressTime = 0;

    	private int m_nTransNum = 0;			//渐变程度 (0-255)

    	/**
    	 * Time of the last load in GetShowPic; without bIgnore, another load within 1000 ms is
    	 * skipped.
    	 */
    	private long m_lastChange = 0;

    	private Bitmap m_wallPaperBmp = null;
    	/**
    	 * Drawn underneath at alpha m_nTransNum while the current bitmap is drawn on top at 255 -
    	 * m_nTransNum.
    	 */
    	private Bitmap m_nextPaperBmp = null;

    	private Paint mPaint = new Paint();
    	Handler mHandler = new Handler();
    	/**
    	 * drawFrame runs only through this runnable; drawFrame removes pending posts before it
    	 * reschedules, so extra posts do not pile up.
    	 */
    	private final Runnable drawTarget = new Runnable() {
    		public void run() {
    			drawFrame();
    		}
    	};

    	MyEngine() {
    	}

    	@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
    		super.onCreate(surfaceHolder);

    		m_pictures = new ArrayList<String>();
    		mPaint.setColor(0xffffffff);
    		mPaint.setAntiAlias(true);
    		mPaint.setStrokeCap(Paint.Cap.ROUND);
    		mPaint.setStyle(Paint.Style.STROKE);

    		// By default we don't get touch events, so enable them.
    		setTouchEventsEnabled(true);
    	}

    	@Override
		public void onDestroy() {
    		super.onDestroy();
    		mHandler.removeCallbacks(drawTarget);
    	}

    	@Override
		public void onVisibilityChanged(boolean visible) {
    		// Scheduling only on the hidden-to-visible change keeps repeated visible calls from
    		// queuing extra draws.
    		boolean bVisible = m_Visible;
    		m_Visible = visible;
    		if((visible ) && (!bVisible) ) {
    			mHandler.postDelayed(drawTarget, 10);

    		}
    		// When hidden, drawing stops and both bitmaps are freed; the next draw reloads the
    		// picture at the same index through GetShowPic(true, true).
    		if(!visible) {
    			mHandler.removeCallbacks(drawTarget);
    			if (m_nextPaperBmp != null) {
    				m_nextPaperBmp.recycle();
    				m_nextPaperBmp = null;
    			}
    			if (m_wallPaperBmp != null) {
    				m_wallPaperBmp.recycle();
    				m_wallPaperBmp = null;
    			}
    			System.gc();
    		}
    	}

    	public void GetAllPic()
    	{
    		// Paths already listed go into this map so that the merge appends only new files, in
    		// reverse listing order.
    		HashMap<String, String> hashFile = new HashMap<String, String>();
    		File sdDir = SDCardUtils.getExternalStoragePublicDirectory(SDCardUtils.DIRECTORY_PICTURES);
    		int iCnt = m_pictures.size();
    		for(int i = 0; i < iCnt; i++)
    		{
    			hashFile.put(m_pictures.get(i), "0");
    		}

    		try
    		{
    			// A null sdDir throws here and is caught, which leaves the list as it was.
    			File path = new File(sdDir.toString());
    			File[] files = path.listFiles(); // 获取所有的文件
    			if (files != null)
    			{
    				int count = files.length;
    				for (int i = count - 1; i >= 0 ; i--)
    				{
    					File file = files[i]; // 文件
    					if(!hashFile.containsKey(file.toString()))
    					{
    						m_pictures.add(file.getPath());
    					}

    				}
    			}
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}

    		iCnt = m_pictures.size();
    		// Walking backwards lets remove(i) work without shifting entries that are not yet
    		// visited.
    		for(int i = iCnt -1; i >= 0; i--)
    		{
    			if(m_pictures.get(i).length() > 1)
    			{
    				File file = new File(m_pictures.get(i));
    				if (!file.exists())
    				{
    					m_pictures.remove(i);
    				}
    			}
    		}

    		// Counted after missing files were removed.
    		if (m_pictures.size() <= 0 )
    		{
    		    live360wallpaper.this.stopSelf();
    		}
    	}

    	@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    		// This size drives every load and every source-rectangle calculation, and each size
    		// change rescans the pictures.
    		m_nWidth = width;
    		m_nHeight = height;
    		if (m_dm == null) m_dm = new DisplayMetrics();

    		m_dm.heightPixels = height;
    		m_dm.widthPixels = width;
    		GetAllPic();
    		super.onSurfaceChanged(holder, format, width, height);
    	}

    	@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
    			float xOffsetStep, float yOffsetStep,
    			int xPixelOffset, int yPixelOffset) {

    		// Scaled to ints so the modulo can detect a resting page: with xOffset 0.5 and step
    		// 0.25, 5000 % 2500 = 0 and the page is committed; with 0.4, 4000 % 2500 = 1500 and
    		// the code fades.
    		int nOffset = (int)(xOffset * 10000);
    		int nStep = (int)(xOffsetStep * 10000);

    		float nProgress = 0;
    		// A pressed finger cancels a tap fade, while an unpressed tap fade ignores offsets
    		// until it ends.
    		if (m_bPress) {
    			m_bDbClick = false;
    		} else {
    			if (m_bDbClick) return;
    		}

    		if (hasScreenChangewallpaper())
    		{
    			if ((nStep == 0)|| (nOffset % nStep != 0) || (m_bPress))  {
    				if (m_wallPaperBmp == null) onDbClick(true);
    				// Loads the next picture into m_wallPaperBmp, then swaps the saved current
    				// values back so the new bitmap ends up in the next slot; it retries once if
    				// the same bitmap came back and drops the next slot if it is still identical.
    				if (m_nextPaperBmp == null) {
    					Bitmap bmp = m_wallPaperBmp;
    					boolean bScale = m_bScale;
    					int nScrollX = m_nScrollX;

    					nStartOffset = xOffset;
    					onDbClick(true);
    					if (m_wallPaperBmp == bmp)
    						onDbClick(true);
    					m_nextPaperBmp = m_wallPaperBmp;
    					m_bScale2 = m_bScale;
    					m_nScrollX2 = m_nScrollX;

    					m_wallPaperBmp = bmp;
    					m_bScale = bScale;
    					m_nScrollX = nScrollX;

    					if (m_wallPaperBmp == m_nextPaperBmp) m_nextPaperBmp = null;
    				}

    				// The fraction of one page step moved since nStartOffset, scaled to 0-255:
    				// with step 0.25, start 0.5 and now 0.5625, 0.0625 * 255 / 0.25 gives 63.
    				if (xOffsetStep != 0)
    					nProgress = Math.abs(nStartOffset - xOffset) % xOffsetStep;
    				nProgress *=  255.0;
    				if (xOffsetStep != 0)
    					m_nTransNum = (int)(nProgress / xOffsetStep);
    				if (m_nTransNum > 255) m_nTransNum = 255;
    				if (m_nTransNum < 0) m_nTransNum = 0;
    			}  else {
    				// Page at rest: the next picture becomes current; if none is pending, the
    				// current one is set to null and drawFrame reloads it.
    				if (m_wallPaperBmp != null) m_wallPaperBmp.recycle();		//回收
    				m_wallPaperBmp = m_nextPaperBmp;
    				m_nextPaperBmp = null;
    				m_bScale = m_bScale2;
    				m_nScrollX = m_nScrollX2;
    			}
    			mHandler.postDelayed(drawTarget, 10);
    		}

    	}

    	@Override
		public void onTouchEvent(MotionEvent event) {
    		int nAction = event.getAction();
    		if (nAction == MotionEvent.ACTION_MOVE) {

    		}  else {
    			long curTime = System.currentTimeMillis();

    			if (nAction == MotionEvent.ACTION_DOWN) {		// DoubleClick
    				// Every press drops a pending next picture, so a new gesture starts clean.
    				if (m_nextPaperBmp != null) m_nextPaperBmp.recycle();
    				m_nextPaperBmp = null;
    				m_bPress = true;

    				// Starts a new tap window unless this press comes within 350 ms of the first
    				// one: a down at 1000 and another at 1200 set m_bClick, an up at 1300 changes
    				// the picture, and an up at 1400 does not.
    				if ((m_lPressTime == 0) || (m_bClick) || (curTime < m_lPressTime)
    						|| ((curTime - m_lPressTime ) > DOUBLE_CLICK_TIME) ) {
    					m_bClick = false;
    					m_lPressTime = curTime;
    				} else if (curTime > m_lPressTime) {
    					if ((curTime - m_lPressTime ) <= DOUBLE_CLICK_TIME)
    						m_bClick = true;
    				}
    			} else if (nAction == MotionEvent.ACTION_UP) {
    				m_bDbClick = false;
    				m_bPress = false;

    				if ((m_bClick) && (curTime > m_lPressTime) && ((curTime - m_lPressTime) <= DOUBLE_CLICK_TIME)) {
    					// change picture
    					if (hasDbClickChangewallpaper()) {
    						m_bDbClick = true;
    						if (m_nextPaperBmp != null) m_nextPaperBmp.recycle();
    						m_nextPaperBmp = null;
    						// Uses the same swap as onOffsetsChanged; resetting m_nTransNum makes
    						// the fade start fully on the current picture.
    						Bitmap bmp = m_wallPaperBmp;
    						boolean bScale = m_bScale;
    						int nScrollX = m_nScrollX;
    						onDbClick(true);

    						m_nextPaperBmp = m_wallPaperBmp;
    						m_bScale2 = m_bScale;
    						m_nScrollX2 = m_nScrollX;

    						m_wallPaperBmp = bmp;
    						m_bScale = bScale;
    						m_nScrollX = nScrollX;

    						if (m_wallPaperBmp == m_nextPaperBmp) m_nextPaperBmp = null;
    						m_nTransNum = 0;
    						mHandler.postDelayed(drawTarget, 10);
    					}
    				}

    				// A next picture left over from a swipe that stopped mid-page is finished with
    				// the timed fade.
    				if (m_nextPaperBmp != null) {
    					m_bDbClick = true;
    					mHandler.postDelayed(drawTarget, 10);
    				}
    			}
    		}

    		super.onTouchEvent(event);
    	}


    	private void onDbClick(boolean bIgnore)		// Change image
    	{
    		// Rescans the files before advancing; bIgnore is passed on and, when true, bypasses
    		// the one-second throttle.
    		GetAllPic();

    		GetShowPic(bIgnore, false);

    		mHandler.postDelayed(drawTarget, 20);
    	}

    	public int ZoomNum(int nOrg)
    	{
    		// Scales by m_nHeight / 762, so with a height of 1524 an input of 10 returns 20.
    		if (m_nHeight == 762)
    		{
    			return nOrg;
    		}
    		else
    		{
    			return (int)((nOrg * 1.0) * m_nHeight / 762.0);
    		}

    	}
    	/*
    	 * Draw one frame. This method gets called repeatedly
    	 * by posting a delayed Runnable. Draws the current wallpaper, fading
    	 * over the next one, or the splash / preview images.
    	 */
    	private void drawFrame() {
    		// Draw the background.
    		Rect rc = new Rect();
    		rc.left = 0;
    		rc.top = 0;
    		rc.right = m_nWidth;
    		rc.bottom = m_nHeight;
    		final SurfaceHolder holder = getSurfaceHolder();

    		Canvas c = null;

    		try {
    			c = holder.lockCanvas();

    			if (c != null) {
    				c.save();


    				//画背景
    				Paint paint = new Paint();
    				//这是要画的图
    				if (!isPreview() && m_wallPaperBmp == null) {
    					// Outside preview, first reloads the same index, and advances only if that
    					// load failed.
    					GetShowPic(true, true);
    					if (m_wallPaperBmp == null) {
    					  GetShowPic(true, false);
    					}
    				}
    				if ((m_wallPaperBmp == null) || (isPreview())) {
    					double x = m_nWidth;
    					// The splash is sized to the screen width with a 1280:800 aspect ratio,
    					// for example 720 wide and 1152 high, and centered.
    					double y = x * 1280 / 800;

    					if (!isPreview()) {
    						Bitmap bmp = DirectUIWindow.LoadBitmapEx(getResources(), R.drawable.splash, (int)x, (int)y);
	    					if (bmp != null) {
	    		    			c.drawBitmap(bmp, rc.left + (m_nWidth - bmp.getWidth()) / 2, (m_nHeight - bmp.getHeight()) / 2, null);		//画背景
	    						bmp.recycle();
	    					}
    					} else {
    						Bitmap bmp = DirectUIWindow.LoadBitmapEx(getResources(), R.drawable.bg, m_nWidth, m_nHeight);
	    					if (bmp != null) {
	    		    			c.drawBitmap(bmp, rc.left + (m_nWidth - bmp.getWidth()) / 2, (m_nHeight - bmp.getHeight()) / 2, null);		//画背景
	    						bmp.recycle();
	    					}

	    					bmp = DirectUIWindow.LoadBitmapEx(getResources(), R.drawable.zi, (int)x, (int)y);
    						if (bmp != null) {
    		        			// Exact-size loads are centered; otherwise the image is stretched
    		        			// to x by y and centered vertically.
    		        			if (bmp.getWidth() == x && bmp.getHeight() == y) {
    		        			c.drawBitmap(bmp, rc.left + (m_nWidth - bmp.getWidth()) / 2, (m_nHeight - bmp.getHeight()) / 2, null);		//画背景
    		        			} else {
    		        			Rect src = new  Rect();
    		        			src.left = 0;
    		        			src.bottom = bmp.getHeight();
    		        			src.right = bmp.getWidth();
    		        			src.top = 0;
    		        			Rect dst = new Rect();
    		        			dst.left = 0;
    		        			dst.right = (int)x;
    		        			dst.top = (int)(((rc.height() - y) / 2));
    		        			dst.bottom =  (int)(dst.top + y);
    		        			c.drawBitmap(bmp, src, dst, null);
    		        			}
    							bmp.recycle();
    						}
    					}
    				} else
    					if (!isPreview()) {

    				Rect rcSrc = new Rect(rc);
    				if (m_nextPaperBmp != null) {
    					// The next picture is drawn first at m_nTransNum and the current one on
    					// top at 255 minus that, so the current picture fades out as the value
    					// climbs.
    					paint.setAlpha(m_nTransNum);

    					if (m_bScale2) 	rcSrc.left = Math.abs(m_nScrollX2 / 2);
    					else	rcSrc.left = Math.abs(m_nScrollX2);

    					// A full-height window with the screen's aspect ratio, clamped at the
    					// right edge: for a 1600x1280 bitmap on an 800x1280 screen with scroll
    					// -400, the window runs from 400 to 1200.
    					rcSrc.right = rcSrc.left + m_nWidth * m_nextPaperBmp.getHeight() / m_nHeight;
    					if (rcSrc.right > m_nextPaperBmp.getWidth()) {
    						rcSrc.right = m_nextPaperBmp.getWidth();
    						rcSrc.left = rcSrc.right - m_nWidth  * m_nextPaperBmp.getHeight() / m_nHeight;
    					}

    					rcSrc.top = 0;
    					rcSrc.bottom = m_nextPaperBmp.getHeight();

    					c.drawBitmap(m_nextPaperBmp, rcSrc, rc, paint);

    					paint.setAlpha(255 - m_nTransNum);
    				} else {
    					paint.setAlpha(255);
    				}
    				if (m_bScale) rcSrc.left = Math.abs(m_nScrollX / 2);
    				else	rcSrc.left = Math.abs(m_nScrollX);


    				rcSrc.right = rcSrc.left + m_nWidth  * m_wallPaperBmp.getHeight() / m_nHeight;
    				if (rcSrc.right > m_wallPaperBmp.getWidth()) {
    					rcSrc.right = m_wallPaperBmp.getWidth();
    					rcSrc.left = rcSrc.right - m_nWidth * m_wallPaperBmp.getHeight() / m_nHeight;
    				}

    				rcSrc.top = 0;
    				rcSrc.bottom = m_wallPaperBmp.getHeight();

    				c.drawBitmap(m_wallPaperBmp, rcSrc, rc, paint);

    				}

    			c.restore();
    			}
    		} finally {
    			if (c != null) {
    				try {
    					// Unlocking in finally releases the surface even if drawing throws; errors
    					// from the unlock are ignored.
    					holder.unlockCanvasAndPost(c);
    				} catch (Throwable e) {
    				}
    			}
    		}
    		// Reschedule the next redraw
    		mHandler.removeCallbacks(drawTarget);
    		// The fade runs 0, 50 ... 250, then clamps at 255, redrawing every 10 ms; at 255 the
    		// next picture is committed and one last frame is drawn.
    		if (m_Visible && m_bDbClick) {
    			if (m_nTransNum != 255) {		//处理缓慢渐变
    				m_nTransNum += 50;
    				if (m_nTransNum >= 255) m_nTransNum = 255;
    			}
    			if (m_nTransNum != 255) {
    				mHandler.postDelayed(drawTarget, 10);
    			} else if (m_nextPaperBmp != null) {
    				if (m_wallPaperBmp != null) m_wallPaperBmp.recycle();
    				m_wallPaperBmp = m_nextPaperBmp;
    				m_nextPaperBmp = null;
    				m_bScale = m_bScale2;
    				m_nScrollX = m_nScrollX2;

    				mHandler.postDelayed(drawTarget, 20);
    			}
    		}
    	}

    	/*
    	 * SharedPreferences prefs 默认本地配置文件
    	 */
    	private boolean hasScreenChangewallpaper() {
    		// Read on every call; defaults to true when the key is absent.
    		SharedPreferences prefs = live360wallpaper.this.getSharedPreferences("com.qihoo360.wallpaper_preferences",
    				Activity.MODE_PRIVATE);
    		return prefs.getBoolean("pageWallpaper", true);
    	}

    	private boolean hasDbClickChangewallpaper() {
    		SharedPreferences prefs = live360wallpaper.this.getSharedPreferences("com.qihoo360.wallpaper_preferences",
    				Activity.MODE_PRIVATE);
    		return prefs.getBoolean("DbClickChangeWallpaper", true);
    	}
    	
    	private void GetShowPic(boolean bIgnore, boolean bReload) {
    		long lTime = System.currentTimeMillis();
    		// Never loads in preview; bReload keeps the index and m_nTransNum so the same picture
    		// is restored.
    		if (isPreview() || (!bIgnore && m_lastChange != 0 && (lTime - m_lastChange) < 1000)) return;

    		if (!bReload) m_nIndex++;
    		m_lastChange = lTime;

    		if(m_pictures.size()> 0)
    		{
    			if (m_nIndex >= m_pictures.size()) m_nIndex = 0;

    			m_bScale = false;
    			int bmpResult = 0;
    			if(m_pictures.get(m_nIndex).length() > 1)
    			{
    				File file = new File(m_pictures.get(m_nIndex));
    				// Tries the full screen size first, then half the height with m_bScale set,
    				// which makes drawFrame halve the scroll.
    				m_wallPaperBmp = DirectUIWindow.getBitmapFromFile(file, m_nWidth, m_nHeight);
    				if (m_wallPaperBmp == null) {
    					m_bScale = true;
    					m_wallPaperBmp = DirectUIWindow.getBitmapFromFile(file, m_nWidth, m_nHeight / 2);
    				}
    			}
    			else
    			{
    				Integer.valueOf(m_pictures.get(m_nIndex));
    				m_wallPaperBmp = DirectUIWindow.LoadBitmapEx(live360wallpaper.this.getResources(), bmpResult, m_nWidth, m_nHeight);
    			}

    			if (m_wallPaperBmp != null) {
    				if (!bReload) m_nTransNum = 0;
    				if (!m_bScale) {
    					// Centers the picture: a 1000-wide bitmap on a 720-wide screen gives -140;
    					// a bitmap no wider than the screen keeps the previous scroll.
    					if (m_wallPaperBmp.getWidth() > m_nWidth) m_nScrollX = -(m_wallPaperBmp.getWidth() - m_nWidth) / 2;			//初始化居中
    				} else {
    					if (m_wallPaperBmp.getWidth() * 2 > m_nWidth) m_nScrollX = -(m_wallPaperBmp.getWidth() * 2 - m_nWidth) / 2;			//初始化居中
    				}
    			}
    		}
    	}
    }
}
