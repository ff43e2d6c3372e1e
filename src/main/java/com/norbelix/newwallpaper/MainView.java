/*
 * Main browsing screen, built from a top bar, a wallpaper grid, a bottom bar, a groups panel, a
 * search bar and a bottom bar for managing local images, all laid out in onSizeChanged. Search-bar
 * visibility goes through ShowsearchBar, which shows the bar only after a successful search has
 * set m_bShowSearchBar. The back key works through a chain: the more menu, the groups panel, the
 * parent MainDUIView's overlays, returning to the default group, and finally a two-press quit
 * timed by OnTimer. The parent is cast to MainDUIView for previews and settings. Static helpers
 * copy a raw resource to a file and open the live-wallpaper picker.
 */
package com.norbelix.newwallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;

import com.qihoo360.livewallpaper.android.live360wallpaper;
import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.android.Wallpaper360Activity;
import com.umeng.analytics.MobclickAgent;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;

public class MainView extends DirectUIWindow implements
		searchbar.SearchListener
{
	/**
	 * Message codes 100 to 106; only CLOSE_SEARCHVIEW is handled in OnHandleMessage here.
	 */
	public static int DOWNLOAD_IMAGE_FINISH = 100;
	public static int SETWALLPAPER_FINISH = 101;
	public static int SETWALLPAPER_FAILED = 102;
	public static int CHECK_VER_FAILED = 103;
	public static int CHECK_VER_ISNEWVER = 104;
	public static int CLOSE_ABOUT_VIEW = 105;
	public static int CLOSE_SEARCHVIEW = 106;

	private Paint m_Paint = null;
	public topbar m_topBar = null;
	private int m_quitTime = 0;
	/**
	 * Set on the quitting back press so that a further back press returns false at once without
	 * clearing resources again.
	 */
	public boolean m_bQuiting = false;
	private searchbar m_searchBar = null;
	
	public int m_nScrollXP = 0;

	public bottomBar m_bottomBar = null;
	
	public SearchView m_searchView = null;
	
	public int m_nStartTime = 0;
	
	/**
	 * Last search key, passed back to the search bar each time it is reshown.
	 */
	public String m_sSearchKey = "";
	public moremenu m_moreMenu = null;
	public int m_nOldLength = 0;
	
	public groupsView m_GroupsView = null;

	private boolean m_bPrepareQuit = false;

	public WallPapersView m_wallPapersView = null;

	/**
	 * Set only by SearchKey and cleared by ShowWallPaper and ShowLocalImgs; while it is false,
	 * ShowsearchBar keeps the bar hidden.
	 */
	private boolean m_bShowSearchBar = false;
	/**
	 * Local-image management mode: the local bottom bar replaces the normal one and the search bar
	 * stays hidden.
	 */
	private boolean m_bShowLocalMgr = false;
	
	private bottomBarLocalMgr m_bottomBarLocalMgr = null;

	public int m_nWallPaperOffset = 0;
	public MainView(DirectUIView dUIView)
	{
		super(dUIView);
		SetFocus();
		m_nWallPaperOffset = ZoomNum(180);
		m_topBar = new topbar(dUIView, 0);
		m_GroupsView = new groupsView(dUIView);
		m_wallPapersView = new WallPapersView(dUIView);
		m_bottomBar = new bottomBar(dUIView, 0);
		m_searchBar = new searchbar(dUIView, false);
		m_bottomBarLocalMgr = new bottomBarLocalMgr(dUIView,0);
		// Registers for search results, which arrive in SearchFinished.
		m_searchBar.AddSearchListen(this);
		AddChild(m_wallPapersView);
		AddChild(m_topBar);
		AddChild(m_bottomBar);
		AddChild(m_GroupsView);
		AddChild(m_searchBar);
		AddChild(m_bottomBarLocalMgr);
		m_searchBar.SetVisible(false);
		
		m_GroupsView.SetVisible(false);
		m_bottomBarLocalMgr.SetVisible(false);
		
		
	}
	public void OnTimer(int nTimer)
	{
		if (m_bPrepareQuit)
		{
			// Example: after the first back press, ticks add up until the total reaches 2000. The
			// quit window then closes, and the next back press shows the warning toast again.
			m_quitTime += nTimer;
			if (m_quitTime >= 2000)
			{
				m_quitTime = 0;
				m_bPrepareQuit = false;

			}
		}

	}
	
	public void ClearMainViewRes()
	{
		m_wallPapersView.ClearResource();
		m_topBar.ClearResource();
		m_GroupsView.ClearResource();
		// The parent's ClearResource releases and nulls all of its child views, this one included,
		// so this object is not used afterwards.
		GetParent().ClearResource();
		
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Each step of the back chain consumes the key, so one press closes only the topmost
		// layer.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(m_moreMenu != null && m_moreMenu.IsWindowVisible())
			{
				HookTouchEvent(null);
				Showmoremenu(false);
				return true;
			}
			else if (IsShowGroupsView())
			{

				ShowGroupsView(false);
				return true;
			}
			else if (((MainDUIView)GetParent()).onKeyDown(keyCode, event))
			{
				return true;
			}
			else if (m_topBar.IsReturnBtnVisible())
			{
				if(m_bShowLocalMgr)
				{
					m_bShowLocalMgr =false;
					m_bottomBarLocalMgr.SetVisible(false);
					m_bottomBar.SetVisible(true);
					EditLocalImgs(false);
				}
				m_GroupsView.ShowDefGroup();
				return true;
			}
			else if (m_bShowSearchBar)
			{
				m_GroupsView.ShowDefGroup();
				return true;
			}
			
			else if (!m_bPrepareQuit)
			{
				// first back press only warns; a second one within 2s quits
				m_bPrepareQuit = true;
				ToastUtils.showToast(R.string.wallpaper_prepare_quit, 0);
				return true;

			}
			
			

			// Reached only on a second back press inside the 2000 window. Returning false lets the
			// key go on to default back handling.
			if (m_bPrepareQuit)
			{
				if (m_bQuiting)
				{
					return false;
				}
				m_bQuiting = true;
				
				ClearMainViewRes();
					
			}
			return false;
		}

		if (keyCode == KeyEvent.KEYCODE_MENU )
		{
			// The menu key closes the more menu and toggles the groups panel, and still returns
			// false.
			Showmoremenu(false);
			if (IsShowGroupsView())
			{

				ShowGroupsView(false);
				
			}
			else
			{
				ShowGroupsView(true);
			}
		}
		return false;

	}

	public void ShowsearchBar(boolean bShow, boolean bKeybord, String sKey)
	{
		// The bar appears only when the caller asks for it and a search result is active; every
		// other combination hides it.
		if (m_bShowSearchBar&&bShow)
		{
			m_searchBar.showKeybord(bKeybord);
			m_searchBar.SetVisible(true);
			m_searchBar.InitCurrentKey(sKey);
		} else
		{
			m_searchBar.SetVisible(false);
		}
	}


	public void ShowSettingView(boolean bShow)
	{
		((MainDUIView) GetParent()).ShowSettingView(bShow);
		// Closing settings asks for the search bar back, which still depends on m_bShowSearchBar.
		ShowsearchBar(!bShow, false, m_sSearchKey);
	}

	@Override
	public void DoClick(DirectUIWindow obj)
	{
		if (m_topBar.m_btnReturn == obj)
		{
			if(m_bShowLocalMgr)
			{
				m_bShowLocalMgr =false;
				m_bottomBarLocalMgr.SetVisible(false);
				m_bottomBar.SetVisible(true);
				EditLocalImgs(false);
			}
			m_GroupsView.ShowDefGroup();
		}
		else if(m_topBar.m_btnSearch == obj)
		{
			ShowSearchView(true, true);
		}
		 
	}
	/**
	 * Copies a raw resource into dstImage one byte at a time through 8 KB buffers. The try block
	 * closes only the raw streams, so the flush is what writes the buffered tail. Errors are
	 * printed, and a partly written file may remain.
	 */
	public static void saveDrawable(int nDrawableid, String dstImage)
	{

		try (InputStream is = Wallpaper360Activity.m_Activity.getResources()
					.openRawResource(nDrawableid);
				FileOutputStream fos = new FileOutputStream(dstImage))
		{
			if (fos != null)
			{
				BufferedInputStream in = new BufferedInputStream(is, 8 * 1024);
				BufferedOutputStream out = new BufferedOutputStream(fos,
						8 * 1024);
				int b;
				while ((b = in.read()) != -1)
				{
					out.write(b);
				}
				// 关闭流
				out.flush();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public static void RunLiveWallpaper()
	{
		try
		{
			long len = 0;
			File base = SDCardUtils
					.getExternalStoragePublicDirectory(SDCardUtils.DIRECTORY_PICTURES);
			// Counts images in the public pictures folder by a case-insensitive jpg/jpeg/png/bmp
			// ending; with none found it shows a toast instead of a picker.
			if (base.exists())
			{
				File[] fs = base.listFiles(new FilenameFilter()
				{
					public boolean accept(File dir, String filename)
					{
						return (filename.toLowerCase().endsWith("jpg")
								|| filename.toLowerCase().endsWith("jpeg")
								|| filename.toLowerCase().endsWith("png") || filename
								.toLowerCase().endsWith("bmp"));
					}
				});
				len = fs.length;
			}
			if (len > 0)
			{
				// On API 16 and above, the change-live-wallpaper screen opens with this app's live
				// wallpaper preselected; older systems get the generic chooser.
				if (Build.VERSION.SDK_INT >= 16)
				{
					Intent intent = new Intent();
					ComponentName componentName = new ComponentName(
							Wallpaper360Activity.m_Activity,
							live360wallpaper.class);
					intent
							.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
					intent
							.putExtra(
									"android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
									componentName);
					Wallpaper360Activity.m_Activity.startActivity(intent);
				} else
				{
					Wallpaper360Activity.m_Activity
							.startActivity(new Intent(
									"android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"));
				}
			}
			else
			{
				ToastUtils.showToast(R.string.msg_NoLocalWallpaper, 0);
			}

			// The analytics event is logged whether or not a picker was opened.
			MobclickAgent.onEvent(Wallpaper360Activity.m_Activity,
					"liveWallpaper", "1");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		 catch (Throwable e)
        {     
        }
	}

	@Override
	public void Draw(Canvas canvas, Rect rc)
	{
		Rect rcBkgnd = new Rect(rc);
		// The background Paint is created once, on the first draw, and reused.
		if (m_Paint == null)
		{
			m_Paint = new Paint();
			m_Paint.setColor(Color.rgb(23, 25, 27));
		}
		canvas.drawRect(rcBkgnd, m_Paint);

	}
	public boolean IsShowGroupsView()
	{
		return m_GroupsView.IsWindowVisible();
	}
	public void ShowPreview(Wallpaper wallPaper, boolean bReset)
	{
		ShowsearchBar(false, false, null);

		((MainDUIView) GetParent()).ShowPreview(wallPaper, bReset);
	}
	
	public Wallpaper GetNextWallPaper(Wallpaper wallPaper,boolean bPrev)
	{
		 return m_wallPapersView.GetNextWallPaper(wallPaper,bPrev);
	}
	public void ShowNextPreview(Wallpaper wallPaper,boolean bPrev)
	{

		 // A null result means there is no wallpaper in that direction, and bPrev chooses between
		 // the first-page and last-page toasts.
		 Wallpaper newPaper = m_wallPapersView.GetNextWallPaper(wallPaper,bPrev);
		 if(newPaper == null )
		 {
			 if (!bPrev)
			 {
				 ToastUtils.showToast(R.string.wallpaper_first_page, 0);
			 }
			 else
			 {
				 ToastUtils.showToast(R.string.wallpaper_last_page, 0);
			 }
		 }
		 else
		 {
			 ((MainDUIView) GetParent()).ShowPreview(newPaper, false);
		 }
	}
	public void ShowMainView()
	{

	}
	
	public void ShowTips()
	{
		// Each call adds a new full-window TipsView and gives it focus.
		TipsView tips = new TipsView(m_DUIMainView);
		AddChild(tips);
		tips.SetWindowRect(0, 0, m_wndSize.x, m_wndSize.y);
		tips.SetFocus();
	}

	public void ShowGroupsView(boolean bShow)
	{
		// The groups panel and the search bar are never requested together.
		ShowsearchBar(!bShow, false, m_sSearchKey);
		m_GroupsView.poppanel(bShow);
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{ 
		m_wndSize.x = w;
		m_wndSize.y = h;
	
		m_topBar.SetWindowRect(0, 0, w,ZoomNum(65));
		// The grid fills the space between the 65-unit top bar and the 70-unit bottom bar. If
		// ZoomNum returned its argument and h were 800, the grid would start at 65 with height
		// 665, and the bottom bars would start at 730.
		m_wallPapersView.SetWindowRect(0, ZoomNum(65), w, h-ZoomNum(135));
		m_GroupsView.SetWindowRect(0, 0, w, h);
		m_bottomBar.SetWindowRect(0, h - ZoomNum(70), w, ZoomNum(70));
		m_bottomBarLocalMgr.SetWindowRect(0, h - ZoomNum(70), w, ZoomNum(70));
		m_searchBar.SetWindowRect(0, 0, w,ZoomNum(65));
	}

	public void ShowSearchView(boolean bShow,boolean bKeybord)
	{
		// The search bar is hidden while the search view is open.
		ShowsearchBar(!bShow, bShow, m_sSearchKey);
		if (bShow)
		{
			if (m_searchView == null)
			{
				
				// bKeybord takes effect only here: hiding removes and drops the view, so each show
				// builds a new one with the current flag.
				m_searchView = new SearchView(m_DUIMainView,bKeybord);
				m_searchView.SetWindowRect(0, 0, m_wndSize.x, m_wndSize.y);
				AddChild(m_searchView);

			}
			m_searchView.SetVisible(true);
			m_searchView.SetFocus();
		} 
		else
		{
			if (m_searchView != null)
			{

				m_searchView.SetVisible(false);
				SetFocus();
				RemoveChild(m_searchView);
				
				m_searchView = null;

			}
		}
	}

	public void ShowReturnOnGroupBar(boolean bShow)
	{
		m_topBar.ShowReturnBtn(bShow);
	}

	public void SearchKey(String sSearch, String sResult)
	{
		// The key and the flag are set before ShowsearchBar, which would otherwise keep the bar
		// hidden.
		m_sSearchKey = sSearch;
		m_bShowSearchBar = true;
		m_wallPapersView.SearchKey(sSearch, sResult);
		
		ShowSearchView(false, false);
		ShowsearchBar(true, false, m_sSearchKey);
	}
	public void Showlivepapersetting()
	{
		RunLiveWallpaper();
		
	}

	public void Showmoremenu(boolean bShow)
	{
		if (IsShowGroupsView())
		{

			ShowGroupsView(false);
		}
		 // The search bar hides while the menu is open. The touch hook is cleared and is
		 // reattached to the menu only when the menu is shown.
		 ShowsearchBar(!bShow, false,m_sSearchKey);

		 HookTouchEvent(null);
		 if(m_moreMenu == null && bShow )
		 {
			 m_moreMenu = new moremenu(m_DUIMainView);
			 AddChild(m_moreMenu);
		 }
		 
		 
		 if(m_moreMenu != null)
		 {
			 m_moreMenu.SetVisible(bShow);
			 if(bShow)
			 {
				 Rect rc = GetClientRect();
				 Rect rcBottom = m_bottomBar.GetWindowRect();
				 // The integer division happens first. Example: a width of 480 gives 480/6 = 80,
				 // then 160; screens 320 or less tall add ZoomNum(60).
				 float w = rc.width() / 6*2;
					if (DirectUIView.m_nScreenHeight<=320)
					{
						w+=ZoomNum(60);
					}
					int h = m_moreMenu.GetTopOffset()
							+ m_moreMenu.GetBottomOffset()
							+ m_moreMenu.GetResHeight() * 2 * 3;
					
					// The menu is anchored to the bottom right, 70 units above the bottom edge and
					// 10 units in from the right.
					rcBottom.bottom = rc.bottom-ZoomNum(70);
					
					rcBottom.right = rcBottom.right-ZoomNum(10);
					
					rcBottom.left =(int)(rcBottom.right-w);
					
					
					// Minimum height is 1.5 times the width. Example: a width of 160 forces a
					// height of at least 240.
					if(h < rcBottom.width()*3/2)
					{
						h = rcBottom.width()*3/2;
					}
					
					rcBottom.top = rcBottom.bottom-h;
					m_moreMenu.SetWindowRect(rcBottom.left, rcBottom.top,
							rcBottom.width(), rcBottom.height());
					HookTouchEvent(m_moreMenu);
			 }
		 }
		 
	}
	public void Settitle(String id)
	{
		if(m_topBar != null)
		{
			m_topBar.SetId(id);
		}
		
	}
	public void ShowWallPaper(BaseResource baseResource, int nStart, boolean bClear)
	{
		m_bShowSearchBar = false;
		
		if (m_wallPapersView != null)
		{
			m_wallPapersView.LoadWallPaper(baseResource, nStart, bClear);
		}
		ShowsearchBar(false, false, m_sSearchKey);
	}

	public void SearchFinished(boolean bFailed, boolean bSearch, String sKey,
			String sResult)
	{
		// Results are ignored unless the search bar is visible. Success runs SearchKey, failure
		// opens the search view with failure info, and bSearch false only stores the key.
		if (m_searchBar.IsWindowVisible())
		{
			m_sSearchKey = sKey;
			if (!bFailed && bSearch)
			{
				SearchKey(sKey, sResult);
			}
			else if (bFailed && bSearch)
			{
				ShowSearchFailedView();
			}
		}
	}

	private void ShowSearchFailedView()
	{
		ShowSearchView(true, false);
		if (m_searchView != null)
		{
			m_searchView.searchFailedInfo(m_sSearchKey);
		}
	}

	@Override
	public void OnVisibleChanged()
	{
		super.OnVisibleChanged();
		
		 // Becoming visible restores the search bar, which still depends on m_bShowSearchBar,
		 // except in local-manager mode.
		 if(IsWindowVisible() && !m_bShowLocalMgr)
		 {
			 ShowsearchBar(true, false, m_sSearchKey);
		 }
		 else
		 {
			 ShowsearchBar(false, false, "");
		 }
	}

	@Override
	public boolean OnHandleMessage(Message msg)
	{
		if (msg.what == CLOSE_SEARCHVIEW)
		{
			ShowSearchView(false, false);
			m_GroupsView.ShowDefGroup();
			return true;
		}

		return super.OnHandleMessage(msg);
	}
	public int GetWallpaperCnt() 
	{
		// Returns 0 when the wallpaper grid is missing; MainDUIView's welcome timer reads this
		// count.
		return m_wallPapersView==null?0:m_wallPapersView.getWallpaperCnt();

	}
	
	public void ShowLocalImgs()
	{
		// Entering local mode clears the search state first, so neither the search view nor the
		// search bar stays on screen.
		m_bShowLocalMgr = true;
		m_bShowSearchBar = false;
		ShowSearchView(false, false);
		ShowsearchBar(false, false, null);
		m_bottomBarLocalMgr.SetVisible(true);
		m_bottomBar.SetVisible(false);
		m_wallPapersView.ShowLocalImgs();
	}
	
	public void EditLocalImgs(Boolean bToEdit)
	{
		// The local bottom bar switches edit state only when the grid accepts the change.
		if(m_wallPapersView.EditLocalImgs(bToEdit))
		{
			m_bottomBarLocalMgr.toEdit(bToEdit);
		};
	}
	public void SetSelectedNum(int num)
	{
		m_bottomBarLocalMgr.SetSelectNum(num);
	}
	public void DelSelectedWallpaper()
	{
		m_wallPapersView.DeletSelectedWallpaper();
	}
}
