/*
 * Builds the settings screen: a toolbar with a return button above five stacked row buttons for
 * privacy terms, feedback, about, clearing the image cache and quitting. DoClick dispatches on
 * which child was clicked. The privacy, feedback and about rows each create a fresh full-window
 * child view, and the matching Show method tears that view down again. Back and return ask the
 * parent MainDUIView to hide the screen. OnHandleMessage turns version-check messages into toasts
 * and closes the about view on request, and GetCheckVerUrl assembles the update-check query.
 */
package com.norbelix.newwallpaper;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.view.KeyEvent;

import com.dralafen.bitmapcache.internetImgMgr;
import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.android.Wallpaper360Activity;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

public class SettingView extends DirectUIWindow 
{

	private DirectUIButton m_btnAbout = null;
	private DirectUIButton m_btnPrivacy = null;
	private AboutView m_aboutView = null;
	private UserPrivacyView m_userPrivacy=null;
	private boolean   m_bAutoCheck = true;
	private DirectUIButton m_btnFeedBack = null;
	private DirectUIButton m_btnClearCache = null;
	private DirectUIButton m_btnShutDown = null;
    private PreviewToolbar m_toolbarPanel = null;

	private UserFeedbackView m_feedbackView = null;
	
	public SettingView(DirectUIView MainView) 
	{
		super(MainView);
		
		m_toolbarPanel = new PreviewToolbar(MainView,0);
		m_toolbarPanel.SetNameRes("设置");
		


		m_btnPrivacy = new DirectUIButton(MainView,R.drawable.yinsi,0,R.drawable.jiantou,R.drawable.bar_line);
		m_btnPrivacy.SetBkgnd(R.drawable.sbar_bg,R.drawable.sbar_bg_p);
		m_btnPrivacy.CenterIcoY();
		m_btnPrivacy.SetImageOffsetX(ZoomNum(20));
		m_btnPrivacy.SetName("用户隐私协议", 18, Color.WHITE);

		m_btnFeedBack = new DirectUIButton(MainView,R.drawable.fankuiico,0,R.drawable.jiantou,R.drawable.bar_line);
		m_btnFeedBack.SetBkgnd(R.drawable.sbar_bg,R.drawable.sbar_bg_p);
		m_btnFeedBack.CenterIcoY();
		m_btnFeedBack.SetImageOffsetX(ZoomNum(20));
		m_btnFeedBack.SetName("用户反馈", 18, Color.WHITE);
		
		
		
		m_btnAbout = new DirectUIButton(MainView,R.drawable.about,0,R.drawable.jiantou,0);
		m_btnAbout.SetBkgnd(R.drawable.sbar_bg,R.drawable.sbar_bg_p);
		m_btnAbout.CenterIcoY();
		m_btnAbout.SetImageOffsetX(ZoomNum(20));
		m_btnAbout.SetName("关于", 18, Color.WHITE);
		
		m_btnClearCache = new DirectUIButton(MainView, R.drawable.qingchu_btn, 0, 0, 0);
		m_btnClearCache.SetBkgnd(R.drawable.sbar_bg, R.drawable.sbar_bg_p);
		m_btnClearCache.CenterIcoY();
		m_btnClearCache.SetImageOffsetX(ZoomNum(20));
		m_btnClearCache.SetName("清除缓存", 18, Color.WHITE);

		m_btnShutDown = new DirectUIButton(MainView, R.drawable.ic6,0, 0);
		m_btnShutDown.SetBkgnd(R.drawable.srbar_bg, R.drawable.srbar_bg_p);
		m_btnShutDown.CenterIcoY();
		m_btnShutDown.SetImageOffsetX(ZoomNum(20));
		m_btnShutDown.SetName("退出360壁纸", 18, Color.WHITE);
		
		
		AddChild(m_toolbarPanel);
		AddChild(m_btnPrivacy);
		AddChild(m_btnFeedBack);
		AddChild(m_btnAbout);
		AddChild(m_btnClearCache);
		AddChild(m_btnShutDown);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean bHandle = false;
		
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back first closes the about view if it is showing; otherwise it hides the whole
			// settings screen through the parent, which must be a MainDUIView.
			if (m_aboutView!=null&&m_aboutView.IsWindowVisible())
			{
				ShowAbout(false);
			}
			else 
			{
				MainDUIView mainview = (MainDUIView)GetParent();
				mainview.ShowSettingView(false);
			}
			bHandle = true;
			break;
		}
		return bHandle;
	}

	@Override
	public void DoClick(DirectUIWindow view) 
	{
		if (m_toolbarPanel.m_btnReturn == view)
		{
			MainDUIView mainview = (MainDUIView)GetParent();
			mainview.ShowSettingView(false);
		}
		else if(view==m_btnAbout)
		{
			ShowAbout(true);
		}
		else if (view==m_btnPrivacy) 
		{
			ShowPrivacyView(true);
		}
		else if (view==m_btnFeedBack)
		{
			ShowFeedbackView(true);
		}
		else if (view==m_btnClearCache)
		{
			internetImgMgr imgMgr = null;
			// The cast assumes the main view is a MainWindow, and the toast appears even when no
			// image manager was obtained.
			MainWindow mainwnd = (MainWindow)m_DUIMainView;
			if (mainwnd!=null)
			{
				imgMgr = mainwnd.GetImgMgr();
			}
			if (imgMgr!=null)
			{
				imgMgr.clear();
			}
			ToastUtils.showToast(R.string.msg_clearcachefinish,0);
		}
		else if (view==m_btnShutDown)
		{
			// Finishing the hosting activity closes the app screen.
			Wallpaper360Activity wpActivity = 
					(Wallpaper360Activity)(m_DUIMainView.m_Context);
			wpActivity.finish();
		}
	}
	
	/*
	 * 检查版本更新的请求地址
	 */
	
	public String GetCheckVerUrl()
	{
		// Query parameters are appended in this order: m carries the IMEI, or "error" if reading
		// it throws; appver carries the version code; setup is 1 when the "tips" config value is 0
		// (its default) and 0 otherwise.
		int version = StatManager.getVersionCode();
		String url = "http://res.wallpaper-update.example/wallpaper/index.php?c=WallPaperAndroid&a=upgradeini&pid=bizhi_home";
		 
		url = url + "&m=";
		try
		{
			url = url + StatManager.GetImei();	 
		}
		catch(Throwable e)
		{
			url = url + "error";
		}
		url = url+"&appver=";
		url = url + version;
		url = url + "&setup=";
		if (this.getConfigProperties().getInt("tips", 0)==0)
		{
			url += 1;
		}
		else 
		{
			url += 0;
		}
		return url;
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		m_toolbarPanel.SetWindowRect(0, 0, w,ZoomNum(65));
		// Rows are ZoomNum(70) tall and start below the toolbar, each ZoomNum(70) lower than the
		// last, plus fixed pixel gaps of 15, 17, 19, 23 and 33; all span the width with a 10 px
		// margin on each side.
		m_btnPrivacy.SetWindowRect(10, ZoomNum(65)+15, w-20, ZoomNum(70));
		m_btnFeedBack.SetWindowRect(10,ZoomNum(135) + 15 + 2, w-20, ZoomNum(70));
		m_btnAbout.SetWindowRect(10,ZoomNum(205)+ 15 + 2+2 , w-20, ZoomNum(70));
		m_btnClearCache.SetWindowRect(10,ZoomNum(275) + 15 + 2+2+2+2, w-20, ZoomNum(70));
		m_btnShutDown.SetWindowRect(10,ZoomNum(345) + 15 + 2+2+2+2+10, w-20, ZoomNum(70));
	}
	
	@Override
	public void ClearResource()
	{
		
	}


	@Override
	public boolean OnHandleMessage(Message msg)
	{
		boolean bHandle = false;
		// Messages this screen does not recognise return false, so another handler can take them.
		if(msg.what==MainView.CHECK_VER_FAILED)
		{
			ToastUtils.showToast(wallPaper360App.instance.getApplicationContext(),
					String.format("检查新版本失败，请重试"));	
			bHandle = true;
		}
		else if(msg.what==MainView.CHECK_VER_ISNEWVER)
		{
			ToastUtils.showToast(R.string.wallpaper_is_new_ver,0);
			bHandle = true;
		}
		else if (msg.what==MainView.CLOSE_ABOUT_VIEW)
		{
			ShowAbout(false);
			bHandle = true;
		}
		return bHandle;
	}
	
	public void ShowAbout(boolean bShow)
	{
		// Any existing about view is hidden, removed and dropped first, so true replaces it with a
		// new instance and false simply closes it.
		if(m_aboutView!=null)
		{
			m_aboutView.HideAbout();
			RemoveChild(m_aboutView);			
			m_aboutView=null;
		}
		
		// Focus returns to the settings screen, so back presses reach its onKeyDown once the child
		// is gone.
		SetFocus();
		if (bShow)
		{
			m_aboutView=new AboutView(m_DUIMainView);
			m_aboutView.SetFocus();
			AddChild(m_aboutView);
			Rect rcWin = GetWindowRect();
			// Sized from the window rect at origin 0,0, whereas the privacy and feedback views use
			// the client rect.
			m_aboutView.SetWindowRect(0, 0, rcWin.width(), rcWin.height());
			m_aboutView.SetVisible(true);
		}
		
	}
	
	
	public void ShowPrivacyView(boolean bShowPrivacy)
	{
		if(m_userPrivacy!=null)
		{
			m_userPrivacy.HidePrivacy();
			RemoveChild(m_userPrivacy);
		}
		// The reference is cleared even when nothing was shown, so a later call starts from a
		// clean state.
		m_userPrivacy=null;
		SetFocus();
		if (bShowPrivacy)
		{
			Rect rcWin = GetClientRect();
			m_userPrivacy = new UserPrivacyView(m_DUIMainView);
			m_userPrivacy.SetWindowRect(rcWin.left,rcWin.top,rcWin.width(),rcWin.height());
			m_userPrivacy.SetVisible(true);
			AddChild(m_userPrivacy);
			// Focus is given only after the child has been added to the tree.
			m_userPrivacy.SetFocus();
		}

	}
	
	public void ShowFeedbackView(boolean bShowFeedback)
	{
		if(m_feedbackView!=null)
		{
			m_feedbackView.HideFeedback();
			RemoveChild(m_feedbackView);
		}
		m_feedbackView=null;
		SetFocus();
		if (bShowFeedback)
		{
			Rect rcWin = GetClientRect();
			m_feedbackView = new UserFeedbackView(m_DUIMainView);
			m_feedbackView.SetWindowRect(rcWin.left,rcWin.top,rcWin.width(),rcWin.height());
			m_feedbackView.SetVisible(true);
			AddChild(m_feedbackView);
			m_feedbackView.SetFocus();
		}
	}
	
}
