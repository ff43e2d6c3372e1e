/*
 * Shows the search screen: a search bar across the top and, below it, a randomly placed cloud of
 * up to ten hot search words fetched as JSON from a remote endpoint. Each time the window becomes
 * visible, OnVisibleChanged starts a getWallpaperHotWordTask tagged with a new request number. Its
 * result is parsed by parseHotWord and laid out by getRandomHotWords into HotKeyInfo rectangles.
 * Draw renders those rectangles shifted up by m_nOffsetY, and onSingleTapUp hit-tests the same
 * shifted rectangles, so taps depend on Draw having run. Until words arrive, OnTimer turns a
 * loading spinner, and search results come back through SearchFinished.
 */
package com.norbelix.newwallpaper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dralafen.bitmapcache.internetImgMgr;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.json.JSONObject;

public class SearchView extends DirectUIWindow implements searchbar.SearchListener 
{
	/**
	 * getWallpaperWishWordsUrl joins this host and the path below into the hot-word request
	 * address.
	 */
	private static String CDN_HOST = "http://openbox.example/";
	private static String WALLPAPER_WISHWORD_URL = "html/api/wallpaperhot.html";
	/**
	 * Spinner rotation in degrees, advanced by OnTimer in 30-degree steps and wrapped back to 0 at
	 * 360.
	 */
	private int  m_nAngle = 0;
	/**
	 * Request counter, incremented before each fetch so that onPostExecute can discard responses
	 * from older requests.
	 */
	private int   m_nHotKey = 0;
	/**
	 * Vertical shift subtracted from every hot-word rectangle; Draw sets it and onSingleTapUp
	 * reuses it, so taps match where the words were drawn.
	 */
	private int   m_nOffsetY = 0;
	private Paint m_HotPaint = null;
	private searchbar m_searchBar = null;
	/**
	 * Timer amount accumulated since the spinner last advanced.
	 */
	private int  m_nLostTime = 0;
	private String m_sSearchKey = null;
	/**
	 * Set by SearchFinished or searchFailedInfo; when true, Draw shows the not-found message and
	 * uses a zero offset.
	 */
	private boolean m_bSearchFailed = false;
	/**
	 * Null until the first fetch succeeds, and Draw keeps showing the spinner while it stays null.
	 */
	private HotKeyInfo[] m_hotWordsInfo = null; 
	/**
	 * Full parsed word list, from which at most ten words are picked.
	 */
	private String[] m_HotWordsListAll = null;
	/**
	 * The bar is added as a child and this view registers as its listener, so the bar's results
	 * arrive in SearchFinished.
	 */
	SearchView(DirectUIView pMainView,boolean bKeybord) 
	{
		super(pMainView);		
		
		m_searchBar = new searchbar(pMainView,bKeybord);
		m_searchBar.AddSearchListen(this);
		AddChild(m_searchBar);		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean bHandle = false;
		
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			SendEmptyMessage(MainView.CLOSE_SEARCHVIEW);
			bHandle = true;
			break;
		}
		return bHandle;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) 
	{
		if (m_hotWordsInfo!=null)
		{
			int x=(int)event.getX();
			int y=(int)event.getY();
			for (int i=0;i<m_hotWordsInfo.length;i++)
			{
				// Each word's rectangle is widened by 20 on both sides, 10 above and 20 below,
				// after applying the same m_nOffsetY that Draw subtracted.
				if (x > (m_hotWordsInfo[i].m_rcHotKey.left - 20) && x < (m_hotWordsInfo[i].m_rcHotKey.right + 20) &&
					y > (m_hotWordsInfo[i].m_rcHotKey.top -10)-m_nOffsetY && y < (m_hotWordsInfo[i].m_rcHotKey.bottom - m_nOffsetY + 20))
				{
					m_searchBar.searchkey(m_hotWordsInfo[i].m_sHotKey);
					return true;
				}
			}
			// The tap is consumed whether or not a word was hit.
			return true;
		}
		return true;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		// Keeps the bar at the top with height ZoomNum(65), the same value GetMinHeight returns.
		m_searchBar.SetWindowRect(0, 0, w,ZoomNum(65));
	}


	@Override
	public void DoClick(DirectUIWindow view) 
	{
		
	}

	@Override
	public void OnVisibleChanged()
	{
		super.OnVisibleChanged();
		if (IsWindowVisible())
		{
			getWallpaperHotWordTask hotword = new getWallpaperHotWordTask();
			// Raising the counter before execute marks any earlier task that is still running as
			// stale.
			m_nHotKey += 1;
			hotword.execute(getWallpaperWishWordsUrl(),m_nHotKey);
	        
			Rect rcClient = GetClientRect();
			m_searchBar.SetWindowRect(0, 0, rcClient.width(), ZoomNum(65));
			m_searchBar.SetVisible(true);
		}
		else 
		{
			m_searchBar.SetVisible(false);
		}
	}

	@Override
	public void Draw(Canvas canvas, Rect rc) 
	{
		Paint paint = new Paint();
		paint.setColor(Color.rgb(34, 35, 37));
		canvas.drawRect(rc, paint);
		
		// The darker band starts at the search bar's height, so the bar area keeps the lighter
		// colour.
		Rect rcHot = new Rect(rc);
		rcHot.top = rc.top+GetMinHeight();
		paint.setColor(Color.rgb(23, 25, 27));
		canvas.drawRect(rcHot, paint);
		
		if (m_bSearchFailed)
		{
			// With no offset, the word cloud stays low, beneath the failure message.
			m_nOffsetY = 0;
			Rect rcFailedText = new Rect(rc);
			rcFailedText.left = ZoomNum(20);
			rcFailedText.top = rc.height()/6;
			rcFailedText.bottom = rcFailedText.top+ZoomNum(40);
			Rect rcFailed = DrawText(canvas, rcFailedText, "亲，搜索不到 ", 18, Color.rgb(128, 128, 128), DT_VCENTER, true);
			// The quoted key is drawn directly to the right of the first text's measured width, on
			// the same line.
			rcFailed.left = rcFailed.right; rcFailed.right = rc.right;
			rcFailed.top  = rcFailedText.top; rcFailed.bottom = rcFailedText.bottom;
			String sInfo = String.format("\"%s\"", m_sSearchKey);
			int nHeight  = DrawText(canvas, rcFailed, sInfo, 24, Color.rgb(240,109,4), DT_VCENTER, true).height();
			
			// The second line goes below the quoted key's drawn height plus ZoomNum(10).
			rcFailedText.top += nHeight+ZoomNum(10);
			rcFailedText.bottom = rcFailedText.top+ZoomNum(40);
			DrawText(canvas, rcFailedText, "过俩天再来试试呗！", 18, Color.rgb(128, 128, 128), DT_VCENTER, true);
		}
		else 
		{
			// Example: with a height of 800 and ZoomNum(105) giving 105, the offset is 295, so a
			// word laid out at top 460 is drawn at 165 and the label at centerY 400 lands at 105.
			m_nOffsetY = rc.height()/2 -ZoomNum(105);
		}
		// The spinner angle comes from OnTimer.
		if (m_hotWordsInfo==null)
		{
			m_DUIMainView.DrawLoading(canvas, rc, m_nAngle);
		}
		if (m_hotWordsInfo!=null )
		{
			for (int i=0;i<m_hotWordsInfo.length;i++)
			{
				Rect rcText = new Rect(m_hotWordsInfo[i].m_rcHotKey);
				rcText.top -= m_nOffsetY;
				rcText.bottom -= m_nOffsetY;
				DrawText(canvas, rcText, m_hotWordsInfo[i].m_sHotKey, m_hotWordsInfo[i].m_nFontSize, m_hotWordsInfo[i].m_nColor, 0L, false);
			}
		}

		Rect rcNew = new Rect(rc);
		rcNew.top  = rc.centerY()-m_nOffsetY;
		rcNew.left += ZoomNum(20);
		DrawText(canvas, rcNew, "大家都在搜:", 18, Color.rgb(128, 128, 128), 0L, true);
		// The dashed separator at centerY minus ZoomNum(40) appears only in failure mode.
		if (m_bSearchFailed)
		{
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.DKGRAY);
			Path path = new Path();
			path.moveTo(ZoomNum(20), rc.centerY()-ZoomNum(40));
			path.lineTo(rc.right-ZoomNum(20), rc.centerY()-ZoomNum(40));
			PathEffect effects = new DashPathEffect(new float[] {5, 5, 5, 5}, 1);  
			paint.setPathEffect(effects);  
			canvas.drawPath(path, paint);
		}
	}


	/**
	 * Equals the search bar height set in onSizeChanged and OnVisibleChanged.
	 */
	public int GetMinHeight()
	{
		return ZoomNum(65);
	}
	
	public int GetMaxHeight()
	{
		return DirectUIView.m_nScreenHeight/2 + ZoomNum(100);
	}
	
	public static String getWallpaperWishWordsUrl() 
	{
		return new StringBuilder().append(CDN_HOST).append(WALLPAPER_WISHWORD_URL).toString();
	}
	
	public class getWallpaperHotWordTask extends AsyncTask<Object, Integer, String> 
	{
		/**
		 * Request number taken from params[1] and compared in onPostExecute with the outer
		 * m_nHotKey.
		 */
		int m_nKey = 0;
		@Override
		protected String doInBackground(Object... params) 
		{
			String url  = (String)params[0];
			String sRet = null;
			// params[0] is the URL String and params[1] the Integer counter, as OnVisibleChanged
			// passes them.
			m_nKey = (Integer)params[1];
			try 
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if (baos != null) 
				{
					// A failed download or any thrown exception leaves sRet null, and that null is
					// handed to onPostExecute.
					if (internetImgMgr.downloadUrlToStream(url,baos)) 
					{
						sRet = baos.toString();
					}
				}
			} catch (Throwable e) 
			{
			}
			return sRet;	
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// 只处理最近一次请求的结果
			if (m_nHotKey == m_nKey)
			{
				// AsyncTask runs this on the UI thread; a null or malformed result makes
				// parseHotWord return null, which leaves the current words and spinner state as
				// they were.
				m_HotWordsListAll = parseHotWord(result);
				if (m_HotWordsListAll!=null)
				{
					getRandomHotWords(m_HotWordsListAll);
				}
			}
			super.onPostExecute(result);
		}
	}
	public String[] parseHotWord(String input)
	{
		String[] res = null;
		try
		{
			JSONObject jsonObject = new JSONObject(input);
			// Only error 0 is accepted; a missing "error" key reads as -1 and yields null.
			int error = jsonObject.optInt("error", -1);
			if (error==0)
			{
				String data = jsonObject.getString("data");
				// Example: data ["a","b"] becomes a,b and then {"a","b"}; brackets and quotes are
				// stripped wherever they appear in the text.
				data = data.replace("[", "");
				data = data.replace("]", "");
				data = data.replace("\"", "");
				res  = data.split(",");
			}
		}catch(Throwable e)
		{
			e.printStackTrace();
		}
		return res;
	}
	private void getRandomHotWords(String[] allKey)
	{
		if (allKey !=null)
		{
			Rect rc = GetWindowRect();
			
			Random r = new Random();
			// The first word starts 20 to 39 units in, and 40 to 59 units below the window's
			// vertical middle, before ZoomNum scaling.
			int x = ZoomNum(r.nextInt(20)+20);
			int y = (rc.height()/2) + ZoomNum( r.nextInt(20)+40);
			int len = 10;
			int height = 0;
			int length = allKey.length;
			if (allKey.length < len)
			{
				len = allKey.length;
			}
			// The old entries are nulled and the array is replaced, so each call lays out a fresh
			// set.
			if(m_hotWordsInfo!=null)
			{
				for (int i=0;i<m_hotWordsInfo.length;i++)
				{
					m_hotWordsInfo[i] = null;
				}
			}
			m_hotWordsInfo = new HotKeyInfo[len];
			// The indexes are distinct, so no word appears twice in one layout.
			int[] randomNumber = RandomNum(Math.min(len, length), length);
			for (int i=0;i<len;i++)
			{
				m_hotWordsInfo[i] = new HotKeyInfo();
				m_hotWordsInfo[i].m_sHotKey = allKey[randomNumber[i]];
				int color = r.nextInt(3);
				switch (color)
				{
				case 0:
					m_hotWordsInfo[i].m_nColor = Color.rgb(240,109,4);
					break;
				case 1:
					m_hotWordsInfo[i].m_nColor = Color.rgb(3,166,229);
					break;
				case 2:
					m_hotWordsInfo[i].m_nColor = Color.rgb(139,173,58);
					break;
				default:
					m_hotWordsInfo[i].m_nColor = Color.rgb(254,229,62);
					break;
				}
				
				// GetStrShowRect cannot change the caller's y, so a wrap is detected here by the
				// word starting left of x; y then drops by the tallest height so far.
				GetStrShowRect(m_hotWordsInfo[i],20, 32, x, y, height);
				
				if (m_hotWordsInfo[i].m_rcHotKey.left<x)
				{
					y += height + ZoomNum(20);
				}
				// The next word starts 20 to 59 units after this word's right edge.
				x = m_hotWordsInfo[i].m_rcHotKey.right + ZoomNum(r.nextInt(40) + 20);
				// The height only grows, holding the tallest word so far plus ZoomNum(20) as the
				// line spacing.
				if (m_hotWordsInfo[i].m_rcHotKey.height()>height)
				{
					height = m_hotWordsInfo[i].m_rcHotKey.height()+ZoomNum(20);
				}
			}
		}
	}
	private void InitPaint()
	{
		m_HotPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		m_HotPaint.setAntiAlias(true);
		m_HotPaint.setFilterBitmap(true);
		m_HotPaint.setSubpixelText(true);
	}
	private void GetStrShowRect(HotKeyInfo hotWordsInfo,int nMinFont,int nMaxFont,int xStart,int yStart,int nLineHeight)
	{
		Random r = new Random();
		// The font size is picked at random from [min, max), for example 20 to 31 for the
		// arguments 20 and 32; abs and min let the two bounds come in either order.
		int nFont = r.nextInt(Math.abs(nMinFont-nMaxFont));
		Rect retRect = new Rect();
		nFont += Math.min(nMinFont, nMaxFont);
		
		if (m_HotPaint==null)
		{
			InitPaint();
		}
		m_HotPaint.setTextSize(nFont);
		// The measured bounds keep the text's own left offset, and the random padding below is
		// added to it.
		m_HotPaint.getTextBounds(hotWordsInfo.m_sHotKey, 0,hotWordsInfo.m_sHotKey.length(), retRect);
		
		int height = retRect.height();
		int width = retRect.width();
		// When no line height is known yet, this word's own height is used for the wrap step.
		if(nLineHeight==0)
		{
			nLineHeight = height;
		}
		retRect.left += ZoomNum(r.nextInt(20)+20) + xStart;
		retRect.right=retRect.left+width + ZoomNum( r.nextInt(20) + 20);
		// The word wraps when its right edge passes the window's right edge less ZoomNum(20) and a
		// random 0 to 19; it then restarts at the left margin one line lower.
		if (retRect.right > (GetWindowRect().right - ZoomNum(20) - r.nextInt(20)))
		{
			retRect.left = ZoomNum(r.nextInt(20)+20);
			retRect.right=retRect.left+width + ZoomNum( r.nextInt(20) + ZoomNum(10));
			yStart += (ZoomNum( r.nextInt(20) + 20 ) + nLineHeight);
		}
		retRect.top	 = yStart + ZoomNum(20);
		retRect.bottom=retRect.top + height;
		
		hotWordsInfo.m_nFontSize = nFont;
		hotWordsInfo.m_rcHotKey = retRect;
	}
	/**
	 * Draws indexes in [0, n) until m distinct ones are found, filling v from the end; m must not
	 * exceed n, or the loop cannot finish. Example m=2, n=3: draws 1, 1, 0 give v={0,1}.
	 */
	private int[] RandomNum(int m, int n) 
	{
		int[] v = new int[m];
		boolean[] b = new boolean[n];
		Random r = new Random();
		do 
		{
			int x = r.nextInt(n);
			if (!b[x]) 
			{
				v[--m] = x;
				b[x] = true;
			}
		} while (m > 0);
		return v;
	}
	public class HotKeyInfo
	{
		public int    m_nFontSize = 0;
		public int    m_nColor = Color.BLACK;
		public String m_sHotKey = null;
		public Rect   m_rcHotKey = null;
	}
	@Override
	public void OnTimer(int nTimer)
	{
		if (m_bVisible)
		{
			// The spinner advances only while it is drawn, that is, while visible and without
			// words.
			if(m_hotWordsInfo==null||m_hotWordsInfo.length==0)
			{
				m_nLostTime += nTimer;
				// Each time more than 100 has accumulated, the angle advances 30 degrees, so a
				// full turn takes 12 advances.
				if (m_nLostTime > 100)
				{
					m_nAngle += 30;
					if (m_nAngle>=360)
					{
						m_nAngle = 0;
					}
					m_nLostTime = 0;
				}
			}
		}
	}
	@Override
	public void SearchFinished(boolean bFailed,boolean bSearch,String sKey,String sResult)
	{
		m_bSearchFailed = bFailed;m_sSearchKey=sKey;
		// Only a successful, real search while visible is forwarded to the parent, which must be a
		// MainView; otherwise only the flags that Draw reads change.
		if (!bFailed&&bSearch&&IsWindowVisible())
		{
			((MainView)GetParent()).SearchKey(sKey, sResult);
		}
	}
	public void searchFailedInfo(String sSearchKey)
	{
		m_bSearchFailed = true;m_sSearchKey=sSearchKey;
		// Puts the failed key back into the search bar's text.
		m_searchBar.InitCurrentKey(m_sSearchKey);
	}
}
