/*
 * Pops up a menu of three labelled icon buttons stacked in equal rows, with grey separator lines
 * between them. Row height comes from the window height, and Draw and onSizeChanged both use
 * GetItemBtnHeight and GetLineOffset, so buttons and lines stay aligned. A touch on a button runs
 * its action, and a touch outside the menu closes it through the parent MainView.
 */
package com.norbelix.newwallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.qihoo360.wallpaper.R;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

public class moremenu extends DirectUIWindow
{
	private DirectUIButton  m_localBtn = null;
	private DirectUIButton  m_settingsBtn = null;
	private DirectUIButton  m_livewallpaperBtn = null;
	private NinePatch  m_bkgndPatch 	= null;
	
	
	public moremenu(DirectUIView MainView)
	{
		super(MainView);
		
		   try {
	        
	        	Bitmap bmp = BitmapFactory.decodeResource(m_DUIMainView.getResources(), R.drawable.moreview_bg);
	        	
	        	if(bmp != null && bmp.getNinePatchChunk() != null)
	        	{
	        		m_bkgndPatch = new NinePatch(bmp,bmp.getNinePatchChunk(),null);
	        	}
		   	} catch (Throwable e) {
		}
		m_settingsBtn  = new DirectUIButton(MainView, R.drawable.settings,0,0,0);
		m_livewallpaperBtn  = new DirectUIButton(MainView, R.drawable.livepaper,0,0,0);
		m_localBtn = new DirectUIButton(MainView,R.drawable.localmgr,0,0,0);
		
		m_localBtn.SetName("壁纸管理", 12 , Color.rgb(128,128,128));
		m_livewallpaperBtn.SetName("一屏一换", 12, Color.rgb(128,128,128));
		m_settingsBtn.SetName("设　　置",12,Color.rgb(128,128,128));
		m_settingsBtn.CenterIcoY();
		m_livewallpaperBtn.CenterIcoY();
		m_localBtn.CenterIcoY();
		m_localBtn.AlignAutoCenter();
		m_livewallpaperBtn.AlignAutoCenter();
		m_settingsBtn.AlignAutoCenter();
		AddChild(m_localBtn);
		AddChild(m_livewallpaperBtn);
		AddChild(m_settingsBtn);
		
	}
	
    int GetResHeight()
    {
    	return m_settingsBtn.GetResHeight();
    }
    
	@Override
	public boolean onDown(MotionEvent event) {
		// Consumes every touch-down. A hit on a child button acts as its click, a hit on the
		// menu's own background does nothing, and anything else closes the menu.
		DirectUIWindow v = m_DUIMainView.HitTest(event.getX(),event.getY());
		if( v != null && (v == this || v.GetParent() == this) )
		{
			if( v!=this )
			{
				DoClick(v);
			}
		}
		else
		{
			((MainView)GetParent()).Showmoremenu(false);
		}
		
		return true;
	}
	@Override
	public void Draw(Canvas canvas, Rect rc) {
		if( m_bkgndPatch != null )
		{
			m_bkgndPatch.draw(canvas,rc);
		}
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		Path path = new Path();
		// Draws one line fewer than there are rows, so nothing is drawn under the last row; with 3
		// rows, lines go after rows 0 and 1.
		for( int iCnt=GetChildCount()-2;iCnt>=0;iCnt--)
		{
			int nLine = GetLineOffset(iCnt);
			path.moveTo(rc.left+10, nLine);
			path.lineTo(rc.right-10, nLine);
			canvas.drawPath(path, paint);
		}
	}
	
	public int GetTopOffset()
	{
		return 7;
	}
	public int GetBottomOffset()
	{
		return 0;		
	}
	
	/**
	 * Splits the area below the 7-pixel top offset evenly, e.g. a height of 307 gives (307-7)/3 =
	 * 100 per row. Integer division drops any remainder.
	 */
	private int GetItemBtnHeight()
	{
		Rect  rc = GetWindowRect();
		rc.top += GetTopOffset();
		rc.bottom -= GetBottomOffset();
		
		return rc.height()/(GetChildCount());
		
	}
	
	/**
	 * Returns the absolute y of the bottom of row iCnt; with the window top at 100 and rows of
	 * 100, row 0 ends at 207.
	 */
	private int GetLineOffset( int iCnt )
	{
		Rect rc = GetWindowRect();
		rc.top += GetTopOffset();
		rc.bottom -= GetBottomOffset();
		int nItem = GetItemBtnHeight();

		return rc.top+nItem*(iCnt+1);
	}
	
	@Override
	public void DoClick(DirectUIWindow view) {
		((MainView)GetParent()).Showmoremenu(false);
		if( view == m_settingsBtn )
    	{        		
    		((MainView)GetParent()).ShowSettingView(true);
    	}
    	else if( view == m_livewallpaperBtn )
    	{
			((MainView)GetParent()).Showlivepapersetting();
    	}
    	else if( view == m_localBtn )
    	{
			((MainView)GetParent()).ShowLocalImgs();
    	}
	}
	
    @Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
    	int nHeight = GetItemBtnHeight();
    	
    	Rect rcWin = GetWindowRect();
		for( int iCnt=GetChildCount()-1;iCnt>=0;iCnt--)
		{
			int nLine = GetLineOffset(iCnt);
			// Converts to this window's coordinates and places each button directly above its
			// row's bottom line. Example: with top 100, row 0 gets y 7 and height 100, inset 10
			// pixels on each side.
			nLine -= rcWin.top;
			
			DirectUIWindow dBtn = GetChild(iCnt);
			if( dBtn != null )
			{
				dBtn.SetWindowRect(10,nLine-nHeight, w-20,nHeight);
			}
		}
	}
}
