/*
 * Toolbar for managing local wallpapers, with two states. Normally only a centred edit button is
 * visible; in edit mode, delete and done buttons appear at the left and right instead. toEdit
 * switches the visible set, and SetSelectNum puts the selection count into the delete label.
 * Clicks are forwarded to the parent MainView to enter or leave edit mode or to delete the
 * selected wallpapers.
 */
package com.norbelix.newwallpaper;

import android.graphics.Color;

import com.qihoo360.wallpaper.R;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

public class bottomBarLocalMgr  extends DirectUIButtonPanel {

	public bottomBarLocalMgr(DirectUIView MainView,int nBkId) {
		super(MainView,nBkId);
		m_editBtn = new DirectUIButton(MainView,R.drawable.guanli,R.drawable.guanli_p,0,0);
		m_delBtn = new DirectUIButton(MainView,R.drawable.del,R.drawable.del,0,0);	
		m_okbtn = new DirectUIButton(MainView,R.drawable.ok,R.drawable.ok,0,0);	
		m_editBtn.SetName("编辑", 12, Color.rgb(146, 147, 147));
		m_delBtn.SetName("删除", 12, Color.rgb(146, 147, 147));
		m_okbtn.SetName("完成", 12, Color.rgb(146, 147, 147));
		
		m_editBtn.CenterIcoX();
		m_delBtn.CenterIcoY();
		m_okbtn.CenterIcoY();
		
		// Starts in the normal state, matching toEdit(false).
		m_delBtn.SetVisible(false);
		m_okbtn.SetVisible(false);
		
		AddChild(m_editBtn);
		AddChild(m_delBtn);
		AddChild(m_okbtn);
	}
	
    public void onSizeChanged(int w, int h,int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	// Edit is centred; delete sits ZoomNum(30) in from the left, and done ZoomNum(30) in from
    	// the right.
    	m_editBtn.SetWindowRect((w-ZoomNum(70))/2, 0, ZoomNum(70), ZoomNum(70));
    	m_delBtn.SetWindowRect(ZoomNum(30), 0, ZoomNum(70), ZoomNum(70));
    	m_okbtn.SetWindowRect(w-ZoomNum(70)-ZoomNum(30), 0, ZoomNum(70), ZoomNum(70));
	}

    public void toEdit(Boolean isEdit)
    {
    	m_editBtn.SetVisible(!isEdit);
    	m_delBtn.SetVisible(isEdit);
		m_okbtn.SetVisible(isEdit);
    }
    public void SetSelectNum(int num)
    {
    	// Zero or negative counts show the plain label, with no number.
    	if( num > 0 )
    		m_delBtn.SetName("删除("+num+")", 12, Color.rgb(146, 147, 147));
    	else 
    		m_delBtn.SetName("删除", 12, Color.rgb(146, 147, 147));
    }
    public void DoClick( DirectUIWindow obj )
    {
    	// Assumes the parent is a MainView. Edit and done both call EditLocalImgs, with true and
    	// false respectively.
    	if( m_editBtn == obj )
    	{
    		((MainView)GetParent()).EditLocalImgs(true);
    	}else if( m_delBtn == obj )
    	{
    		((MainView)GetParent()).DelSelectedWallpaper();
    	}
    	else if( m_okbtn == obj )
    	{
    		((MainView)GetParent()).EditLocalImgs(false);
    	}
    }
    private DirectUIButton m_editBtn = null;
    private DirectUIButton m_delBtn = null;
    private DirectUIButton m_okbtn = null;
}
