/*
 * Top-level window that owns five full-screen child views (welcome, main, settings, wallpaper
 * preview and full preview) and switches which of them is visible. The children are created on the
 * first onSizeChanged, so every other method expects that call to have happened first. Several
 * methods use the children without null checks, including OnExit, HideFullPreView, ShowFullPreView
 * and ShowNextPreview. OnTimer moves from the welcome screen to the main view. onKeyDown closes
 * the topmost overlay on back, and MainView calls it as one step of its own back-key chain.
 * ClearResource releases and nulls every child.
 */
package com.norbelix.newwallpaper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

public class MainDUIView extends DirectUIWindow
{
	/**
	 * Guards the one-time creation of the child views in onSizeChanged.
	 */
	private boolean m_bInit = false;
	private int m_nClsId = -1;
	/**
	 * Sum of every nTimer passed to OnTimer, in the same unit as the 10000 and 4000 thresholds;
	 * nothing shown here resets it.
	 */
	private int m_nRunTime = 0;
	
	private MainView m_mainView = null;
	private SettingView m_settingView = null;
	private WelcomeView m_welcomeView = null;
	private FullPreviewView m_fullPaperPreView = null;
	private WallPaperPreview m_wallPaperPreView = null;

	public MainDUIView(DirectUIView dUIView)
	{
		super(dUIView);
	}

	public void OnExit()
	{
		m_mainView.ClearMainViewRes();
	}


	@Override
	public void Draw(Canvas canvas, Rect rc)
	{
	}

	public int GetClsId()
	{
		return m_nClsId;
	}

	public void SetClsId(int nId)
	{
		m_nClsId = nId;
	}

	public void OnTimer(int nTimer)
	{
		// Example: with wallpapers already loaded, a total of exactly 4000 fails the strict check
		// below, and the next tick that pushes the total past 4000 switches to the main view.
		m_nRunTime += nTimer;

		if(m_mainView != null && m_welcomeView != null && m_welcomeView.IsWindowVisible())
		{
			// leave the welcome screen after 10s, or after 4s once wallpapers are available
			if (m_nRunTime >= 10000 || (m_mainView.GetWallpaperCnt()>0 && m_nRunTime>4000))
			{
				m_welcomeView.SetVisible(false);
				m_mainView.SetVisible(true);
				m_mainView.ShowMainView();
				
			}
		}

	}

	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		m_wndSize.x = w;
		m_wndSize.y = h;

		// Later resizes skip this block and only reposition the existing children.
		if (!m_bInit)
		{
			m_bInit = true;
			m_mainView = new MainView(m_DUIMainView);
			m_settingView = new SettingView(m_DUIMainView);
			m_welcomeView = new WelcomeView(m_DUIMainView);
			m_fullPaperPreView = new FullPreviewView(m_DUIMainView);
			m_wallPaperPreView = new WallPaperPreview(m_DUIMainView);

			AddChild(m_welcomeView);
			AddChild(m_settingView);
			
			// Only the welcome view starts out visible; the other four are hidden until OnTimer or
			// a Show method reveals them.
			m_welcomeView.SetVisible(true);
			m_wallPaperPreView.SetVisible(false);
			m_mainView.SetVisible(false);
			m_settingView.SetVisible(false);
			m_fullPaperPreView.SetVisible(false);
			
			AddChild(m_wallPaperPreView);
			AddChild(m_mainView);
			AddChild(m_fullPaperPreView);
		}

		if (m_welcomeView != null && m_wallPaperPreView != null
				&& m_mainView != null && m_wallPaperPreView != null
				&& m_settingView != null)
		{
			// Every child is stretched to the full window on each resize.
			m_welcomeView.SetWindowRect(0, 0, w, h);
			m_wallPaperPreView.SetWindowRect(0, 0, w, h);
			m_mainView.SetWindowRect(0, 0, w, h);
			// While the welcome screen shows, a resize keeps the main view and the wallpaper
			// preview hidden.
			if (m_welcomeView.IsWindowVisible())
			{
				m_mainView.SetVisible(false);
				m_wallPaperPreView.SetVisible(false);
			}
			m_settingView.SetWindowRect(0, 0, w, h);
			m_fullPaperPreView.SetWindowRect(0, 0, w, h);
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Overlays are closed in a fixed priority: wallpaper preview, then settings, then full
		// preview. Returning false tells MainView.onKeyDown to try its own handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(m_wallPaperPreView != null && m_wallPaperPreView.IsWindowVisible())
			{
				// Clearing the preview's wallpaper matters: HideFullPreView checks it later and
				// would otherwise reopen the preview instead of returning to the main view.
				m_wallPaperPreView.SetWallPaper(null);
				m_wallPaperPreView.SetVisible(false);
				m_mainView.SetVisible(true);
				m_mainView.SetFocus();
				return true;
			}
		    else if(m_settingView != null && m_settingView.IsWindowVisible())
			{
		    	ShowSettingView(false);
				return true;
			}
		    else if(m_fullPaperPreView != null && m_fullPaperPreView.IsWindowVisible())
		    {
		    	// Any exception while hiding is printed, and the key still counts as handled.
		    	try
				{
					HideFullPreView();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return true;
		    }
		    
		}
		return false;

	}
	public MainView GetMainView()
	{
		return m_mainView;
	}

	public void ShowSettingView(boolean bShow)
	{
		if (m_mainView != null && m_settingView != null)
		{
			// Any touch hook is released first, so a menu that captured touches cannot keep them
			// once the views swap.
			HookTouchEvent(null);
			m_mainView.SetVisible(!bShow);
			if (bShow)
			{
				m_settingView.SetFocus();
			}
			else
			{
				m_mainView.SetFocus();
			}
			m_settingView.SetVisible(bShow);
			if (bShow)
			{
				m_settingView.PostInvalidate();
			}
			else
			{
				m_mainView.PostInvalidate();
			}
			
		}
	}
	
	public void HideFullPreView()
	{
		m_fullPaperPreView.SetVisible(false);
		// The preview still holds a wallpaper only when the full preview was opened from it, so
		// closing returns there; otherwise the main view is restored.
		if(m_wallPaperPreView.getCurrWallpaper() != null)
		{
			m_wallPaperPreView.SetVisible(true);
			m_wallPaperPreView.PostInvalidate();
		}
		else if(!m_mainView.IsWindowVisible())
		{
			m_mainView.SetVisible(true);
			m_mainView.SetFocus();
		}
	}
	
	public void ShowFullPreView(Wallpaper wallPaper,String sId)
	{
		// The wallpaper preview is hidden but keeps its wallpaper, which HideFullPreView uses to
		// decide where to return.
		m_fullPaperPreView.SetNameId(sId);
		m_fullPaperPreView.SetWallPaper(wallPaper);
		m_fullPaperPreView.SetVisible(true);
		m_mainView.SetVisible(false);
		m_wallPaperPreView.SetVisible(false);
		m_fullPaperPreView.PostInvalidate();
	}
	public void ShowPreview(Wallpaper wallPaper, boolean bReset)
	{
		// The preview's wallpaper is assigned even when it is null; the views switch only for a
		// non-null wallpaper with a main view and top bar present.
		if (m_wallPaperPreView != null)
			m_wallPaperPreView.SetWallPaper(wallPaper);
		if (wallPaper != null && m_wallPaperPreView != null
				 && m_mainView != null && m_mainView.m_topBar != null)
		{
			// bReset renames the preview: album wallpapers take their album name, others take the
			// top bar's id. With false, the previous name stays, as when stepping to the next
			// wallpaper.
			if (bReset)
			{
				if (wallPaper.IsAlbumType())
				{
					m_wallPaperPreView.SetNameId(wallPaper.GetAlbumName());
				} else
				{
					m_wallPaperPreView.SetNameId(m_mainView.m_topBar.GetId());
				}

				
			}
				
			m_mainView.SetVisible(false);
			SetFocus();
			m_wallPaperPreView.SetVisible(true);
			m_wallPaperPreView.PostInvalidate();
		}
	}

	public void ShowNextPreview(Wallpaper wallPaper,boolean bPrev)
	{
		// The flag is inverted before it goes to MainView. Example: bPrev true arrives there as
		// false, and if no wallpaper exists in that direction the "first page" toast is shown.
		m_mainView.ShowNextPreview(wallPaper,!bPrev);
	}

	@Override
	public void ClearResource()
	{
		// Each child is released and then nulled; after this only the methods that check their
		// fields for null are usable.
		if (m_mainView != null)
		{
			m_mainView.ClearResource();
		}
		m_mainView = null;
		if (m_settingView != null)
		{
			m_settingView.ClearResource();
		}
		m_settingView = null;

		if (m_welcomeView != null)
		{
			m_welcomeView.ClearResource();
		}
		m_welcomeView = null;

		if (m_wallPaperPreView != null)
		{
			m_wallPaperPreView.ClearResource();
		}
		m_wallPaperPreView = null;

		if (m_fullPaperPreView != null)
		{
			m_fullPaperPreView.ClearResource();
		}
		m_fullPaperPreView = null;
	}
}
