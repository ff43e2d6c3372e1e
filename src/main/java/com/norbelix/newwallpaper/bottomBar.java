/*
 * Bottom toolbar with two icon buttons, a category button and a "more" button. They are created
 * and added in the constructor and placed as squares at the left and right edges on resize. Clicks
 * go to the parent MainView, which shows the groups view or the more menu.
 */
package com.norbelix.newwallpaper;

import android.graphics.Color;

import com.qihoo360.wallpaper.R;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

public class bottomBar extends DirectUIButtonPanel {

	public bottomBar(DirectUIView MainView,int nBkId) {
		super(MainView,nBkId);
		m_NavigationBar = new DirectUIButton(MainView,R.drawable.menu,R.drawable.menu_p,0,0);
		m_MoreMenuBtn = new DirectUIButton(MainView,R.drawable.more,R.drawable.more_p,0,0);	
		m_NavigationBar.SetName("分类", 12, Color.rgb(146, 147, 147));
		m_MoreMenuBtn.SetName("更多", 12, Color.rgb(146, 147, 147));
		m_MoreMenuBtn.CenterIcoX();
		m_NavigationBar.CenterIcoX();
		AddChild(m_NavigationBar);
		AddChild(m_MoreMenuBtn);
	}
	
    public void onSizeChanged(int w, int h,int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	// Each button is a ZoomNum(70) square; the second starts at w - ZoomNum(70), so it sits
    	// flush with the right edge.
    	m_NavigationBar.SetWindowRect(0, 0, ZoomNum(70), ZoomNum(70));
    	m_MoreMenuBtn.SetWindowRect(w-ZoomNum(70), 0, ZoomNum(70), ZoomNum(70));
	}

    public void DoClick( DirectUIWindow obj )
    {
    	// Assumes the parent window is a MainView.
    	if( m_NavigationBar == obj )
    	{
    		((MainView)GetParent()).ShowGroupsView(true);
    	}else if( m_MoreMenuBtn == obj )
    	{
    		((MainView)GetParent()).Showmoremenu(true);
    	}
    }
    private DirectUIButton m_NavigationBar = null;
    private DirectUIButton m_MoreMenuBtn = null;
}
