/*
 * Shows a side panel that slides in and out over a dimmed backdrop, holding a WallPaperGroupsView,
 * a logo, a separator line and a return button. poppanel starts a slide by resetting m_nScrollXP
 * and m_nStartTime and choosing the direction in m_poptoleft. Each OnTimer tick then advances
 * m_nScrollXP along a time-based curve and moves the children to follow. Draw and GetBkgndRect
 * read the same progress and direction, so the drawn background and the moved children stay in
 * step. A tap right of the panel, or on the return button, asks the parent MainView to close it.
 */
package com.norbelix.newwallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;

import com.qihoo360.wallpaper.R;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

public class groupsView extends DirectUIWindow
{
	
	private  WallPaperGroupsView m_groupsView = null;
	private boolean m_poping = false;
	/**
	 * True while opening, with the panel coming in from the left edge; false while closing, in
	 * which case OnTimer hides the window when the slide ends.
	 */
	private boolean m_poptoleft = true;
	private Bitmap  m_logoBmp = null;
	private  DirectUIButton m_returnBtn = null;

	private  NinePatch  m_patchLine 	= null;
	/**
	 * Slide progress in pixels, clamped by OnTimer to 0..m_maxOffset; 0 is the start of the
	 * current slide in either direction.
	 */
	private  int		m_nScrollXP	= 0;
	private  int		m_maxOffset	= 0;
	private	 long		m_nStartTime = 0;
	
	/**
	 * Last whole-pixel distance seen, so OnTimer skips ticks where the position did not change.
	 */
	private int m_nOldLength = 0;
	private NinePatch m_patchBkgnd = null;
	
	private int m_nPanelWidth = 336;
	private int m_nPanelbkWidth = 330;
	
	public groupsView(DirectUIView pMainView) {
		super(pMainView);
		
		   // A missing resource, one without nine-patch data, or any decode failure leaves the
		   // patch null, and Draw then skips it.
		   try {
	        	Bitmap bmp = BitmapFactory.decodeResource(pMainView.getResources(), R.drawable.leftpanel_bg);
	        	if(bmp != null && bmp.getNinePatchChunk() != null)
	        	{
	        		m_patchBkgnd = new NinePatch(bmp,bmp.getNinePatchChunk(),null);
	        	}
	        	   bmp = BitmapFactory.decodeResource(pMainView.getResources(), R.drawable.panel_line);
	           	if(bmp != null && bmp.getNinePatchChunk() != null)
	        	{
	        		m_patchLine = new NinePatch(bmp,bmp.getNinePatchChunk(),null);
	        	}
		   	} catch (Throwable e) {
			}
		
		m_groupsView = new WallPaperGroupsView(pMainView);
		// Sizes the logo to the cache width with a 280:62 shape, e.g. a width of 560 gives 560 x
		// 124.
		float x = (float) (m_groupsView.GetCacheBmpWidth()*280.0/280.0);
		float y = (float) (m_groupsView.GetCacheBmpWidth()*62.0/280.0);
		m_logoBmp = LoadBitmapEx(pMainView.getResources(),R.drawable.logo,(int)x,(int)y);
		
		// Background width is the cache width plus ZoomNum(10) on each side, and the touch area
		// adds ZoomNum(6). The slide distance equals the background width, so the panel travels
		// fully off-screen.
		m_nPanelbkWidth = m_groupsView.GetCacheBmpWidth()+ZoomNum(10)*2;
		m_nPanelWidth = m_nPanelbkWidth + ZoomNum(6);
		m_maxOffset = m_nPanelbkWidth;
		AddChild(m_groupsView);
		
		m_returnBtn = new DirectUIButton(pMainView,R.drawable.ic3,R.drawable.fic3_p,0,0);
		m_returnBtn.CenterIcoX();
		m_returnBtn.SetName("返回", 12 , Color.rgb(146,147,147));
		AddChild(m_returnBtn);
	}
	
	@Override
	public void Press(boolean bPress, float x, float y) {
		if( x > m_nPanelWidth)
		{
			((MainView)GetParent()).ShowGroupsView(false);
		}
	}
	

	@Override
	public void DoClick(DirectUIWindow view) {
		if( view == m_returnBtn )
		{
			((MainView)GetParent()).ShowGroupsView(false);
		}
	}
	@Override
	public void Draw(Canvas canvas, Rect rc) {		 
		Rect rcOther = new Rect(rc);
		Paint paint = new Paint();
		
		rcOther.top = rc.top;
		rcOther.bottom = rc.bottom;
		{
			float scrollXp = m_nScrollXP;
			float maxOff = m_maxOffset;
			float range = rc.width() - m_nPanelbkWidth;
			// Maps slide progress onto the area right of the panel. Example: width 1080 and panel
			// 300 give range 780; progress 150 of 300 gives scaled 390, so an opening slide starts
			// the dimming at x 690.
			float scaled = scrollXp*range/(maxOff) ;

			if( m_poptoleft )
			{
				rcOther.left = (int)(rc.right-scaled);
				rcOther.right = rc.right;
			}
			else
			{
				rcOther.left = (int)(rc.right + (scaled-range));
				rcOther.right = rc.right;				
			}
			rcOther.left -= 20;
			paint.setARGB(160, 5, 5, 5);
			canvas.drawRect(rcOther, paint);
		}
		
		Rect rcBkgnd = GetBkgndRect();
		// The background patch is drawn 15 pixels wider than the panel. The width is restored only
		// inside the logo branch, so with no logo the line below spans the wider rect.
		rcBkgnd.right += 15;
		if( m_patchBkgnd != null )
		{
			m_patchBkgnd.draw(canvas,rcBkgnd);
		}
		
		if( m_logoBmp != null )
		{
			rcBkgnd.right -= 15;
			if(m_poptoleft)
			{
				canvas.drawBitmap(m_logoBmp, rcBkgnd.left + (rcBkgnd.width()-m_logoBmp.getWidth())/2,
						rcBkgnd.top + (ZoomNum(65)-m_logoBmp.getHeight())/2, null);				
			}
			else
			{
				canvas.drawBitmap(m_logoBmp, rcBkgnd.left +(rcBkgnd.width()-m_logoBmp.getWidth())/2,
						rcBkgnd.top + (ZoomNum(65)-m_logoBmp.getHeight())/2, null);				
			}
			
		}		
		
		if( m_patchLine != null  )
		{
			// The 2-pixel line sits at the bottom of the ZoomNum(65) logo band.
			rcOther.top = ZoomNum(65);
			rcOther.bottom = rcOther.top + 2;
			if( m_poptoleft )
			{
				rcOther.left = rcBkgnd.left;
			}
			else
			{
				rcOther.left = rcBkgnd.left;
			}
			rcOther.right = rcBkgnd.right;
			m_patchLine.draw(canvas, rcOther);			
		}

	}
	
	/**
	 * Opening: left = window left + m_nScrollXP - m_maxOffset, so the panel starts fully off the
	 * left edge and ends flush. Closing: left = window left - m_nScrollXP, the reverse. Width is
	 * always m_nPanelbkWidth.
	 */
	private Rect GetBkgndRect()
	{
		Rect rc = GetWindowRect();
		Rect rcOther = new Rect(rc);
		
		if( m_poptoleft )
		{
			rcOther.left = rc.left + m_nScrollXP - m_maxOffset;
		}
		else
		{
			rcOther.left = rc.left - m_nScrollXP;
		}
		rcOther.top = rc.top;
		rcOther.bottom = rc.bottom;
		rcOther.right = rcOther.left + m_nPanelbkWidth;
		return rcOther;		
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Children start off the left edge at -m_nPanelbkWidth until OnTimer slides them in.
		m_groupsView.SetWindowRect(-m_nPanelbkWidth,ZoomNum(79),m_groupsView.GetCacheBmpWidth(),
				h-ZoomNum(89));
		m_returnBtn.SetWindowRect(-m_nPanelbkWidth,h-ZoomNum(70),ZoomNum(50),
				ZoomNum(70));
	}
	
	public void ShowDefGroup()
	{
		((MainView)GetParent()).m_topBar.SetId(m_groupsView.getcurId());
		((MainView)GetParent()).ShowWallPaper(m_groupsView.getcurWallpaper(),0,true);
	}
	public void Refresh()
	{
		m_groupsView.Refresh();
	}
	
	public  void OnTimer(int nTimer)
	{
		if( m_poping )
		{
			m_nStartTime += nTimer;
			// Time is counted in 200 ms units and the distance is speed*t - G*t*t/2. Example
			// ignoring G: after 100 ms, t = 0.5 and the distance is 500 at the speed of 1000 that
			// poppanel sets.
			double nTime = m_nStartTime/200.0;
            double nLength = Math.abs(m_nSpeedX)*nTime - m_nFlingG*nTime*nTime/2.0;
            if( m_nOldLength != (int)nLength )
            {
            	m_nOldLength = (int)nLength;
            	m_nScrollXP = (int)nLength;
            	if( m_nScrollXP > m_maxOffset )
            	{
            		m_nScrollXP = m_maxOffset;
            	}
    			if( m_nScrollXP < 0 )
    			{
    				m_nScrollXP= 0;
    			}
    			
    			// Reaching either clamp ends the slide.
    			if(m_nScrollXP==0 || m_nScrollXP == m_maxOffset )
    			{
    				m_poping = false;
    				
    				if(!m_poptoleft)
    				{
    					SetVisible(false);
    				}
    			}
    			
    			Rect rc = GetWindowRect();
    			Rect rcWin = m_groupsView.GetWindowRect();
    			Rect rcBkgnd  = GetBkgndRect();
    			int nOffset = 0;
    			float scrollXp = m_nScrollXP;
    			float maxOff = m_maxOffset;
    			float range = rc.width() - m_nPanelbkWidth;
    			float scaled = scrollXp* range/maxOff;
    			if( m_poptoleft )
    			{
    				nOffset = (int)(rc.right-scaled);
    			}
    			else
    			{
    				nOffset = (int)(	rc.right +(scaled-range));
    			}
    			
                // Keeps the return button from being left of the panel's right edge.
                if( nOffset < rcBkgnd.right )
                {
                	nOffset = rcBkgnd.right;
                }
    			
    			// Converts the panel rect to this window's coordinates before centring the groups
    			// view in it.
    			rcBkgnd.left -= m_topLeft.x;
    			rcBkgnd.right -= m_topLeft.x;
    			
    			if( m_poptoleft  )
    			{
    				m_groupsView.MoveWindow(rcBkgnd.left + (rcBkgnd.width()-rcWin.width())/2,
    						rcWin.top);
    			}
    			else
    			{
    				m_groupsView.MoveWindow(rcBkgnd.left + (rcBkgnd.width()-rcWin.width())/2,
    						rcWin.top);
    			}
    			m_returnBtn.MoveWindow(nOffset,rc.bottom-ZoomNum(70));
    			
            }
		}		
	}
	
	public  void poppanel(boolean bShow)
	{
		m_nSpeedX = 1000.0;
		if( IsWindowVisible() )
		{
			if( !bShow )
			{
				// Starts a close when visible, unless a close is already running; an opening slide
				// in progress is replaced by a close that restarts from progress 0.
				if( m_poptoleft || !m_poping )
				{
					m_nScrollXP = 0;
					m_nStartTime = 0;
					m_poptoleft = false;
					m_poping = true;	
				}
			}
		}
		else
		{
			if( bShow )
			{
				// Starts an open when hidden, unless an open is already running.
				if( !m_poptoleft || !m_poping)
				{
					SetVisible(true);
					m_nScrollXP = 0;
					m_nStartTime = 0;
					m_poptoleft = true;
					m_poping = true;
				}
			}
		}
	}
}
