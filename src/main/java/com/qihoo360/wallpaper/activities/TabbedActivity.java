/*
 * A base activity that turns a TabConfig into a titled, paged screen. setupTabs configures the
 * title bar from the config's flags, adds each TabPage's view to the ScrollScreenLayout with a
 * matching TabStrip label, and selects the start tab. Tab presses call selectTab directly, and
 * swipes reach it through dispatchPageChange. selectTab calls onHide on the old page, onShow on
 * the new one, and updates currentTab. onPause hides the current page, onResume shows it, and
 * onDestroy destroys every configured page. setupTabs must run before anything that reads
 * tabConfig.
 */
package com.qihoo360.wallpaper.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.ui.PageChangeListener;
import com.qihoo360.wallpaper.ui.ScrollScreenLayout;
import com.qihoo360.wallpaper.ui.TabSelectListener;
import com.qihoo360.wallpaper.ui.TabStrip;
import com.qihoo360.wallpaper.util.Logger;
import com.qihoo360.wallpaper.widget.SwitchWithText;

public abstract class TabbedActivity extends StatActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, PageChangeListener, TabSelectListener
{
	private static String tag = "TabbedActivity";

	// 是否使能二维码扫描
	private boolean scanEnabled = false;

	// tabbar对应，用来创建tabpage的标签以及相应的tabpage
	private TabStrip tabStrip = null;

	// tabview
	private ScrollScreenLayout scrollLayout = null;
	// tabbed associate config data,not allowed null
	private TabConfig tabConfig = null;

	/**
	 * Index of the page that last got onShow; subclasses such as WallpaperCategoryActivity set it
	 * directly when they swap pages themselves.
	 */
	protected int currentTab = 0;

	private TextView titleView;
	SwitchWithText titleSwitch;
	private View searchButton;

	/**
	 * One listener handles clicks on the back, scan, search, install and switch controls of the
	 * title bar.
	 */
	final private View.OnClickListener titleClickListener = new TitleClickListener((TabbedActivity)this);
	
	protected final ScrollScreenLayout getScrollLayout()
	{
		return scrollLayout;
	}

	protected final void closeActivity()
	{
		finish();
	}

	// 初始化各个tab
	protected final void setupTabs(TabConfig title)
	{
		Logger.info(tag, "begin CreateTabbedView, title is " + title.titleText);

		// The content view and scroll layout are set on every call, but the rest of the setup runs
		// only while tabConfig is still null, that is, on the first call.
		setContentView(title.layoutId);
		scrollLayout = (ScrollScreenLayout) findViewById(R.id.scroll_content);
		scrollLayout.setListener(this);

		// A requested shadow is kept only with a single page; with two or more it is turned off,
		// and the title bar then gets the shorter no-tab height below.
		if (title.showTitleShadow)
			title.showTitleShadow = title.tabs.length > 1 ? false : true;

		if (tabConfig == null)
		{
			tabConfig = title;
			View layoutTitle = findViewById(R.id.titleLayout);

			if (tabConfig.titleBackground != null)
				layoutTitle.setBackgroundDrawable(title.titleBackground);

			// A null titleText hides the whole title bar and skips all title widget setup.
			if (title.titleText == null)
				layoutTitle.setVisibility(View.GONE);
			else
			{
				layoutTitle.setVisibility(View.VISIBLE);
				// set title back button visibility and click listener
				ImageButton imageBtnTitleBack = (ImageButton)findViewById(R.id.titleBack);
				imageBtnTitleBack.setVisibility(title.showBack ? View.VISIBLE : View.GONE);
				imageBtnTitleBack.setOnClickListener(titleClickListener);

				// set title icon back ground
				if (tabConfig.backIcon != null)
				{
					imageBtnTitleBack.setImageDrawable(title.backIcon);
				}

				final View view = findViewById(R.id.titleIcon);
				view.setVisibility(title.showBack ? View.GONE : View.VISIBLE);

				// setupscan button
				final View scanButton = findViewById(R.id.titleScan);
				scanButton.setVisibility(title.showScan ? View.VISIBLE : View.GONE);

				scanEnabled = title.showScan;
				scanButton.setOnClickListener(titleClickListener);

				// setup title search button
				searchButton = findViewById(R.id.titleSearch);
				searchButton.setVisibility(title.showSearch ? View.VISIBLE : View.GONE);
				searchButton.setOnClickListener(titleClickListener);

				// setup title install nessary button
				final View installNesseryButton = findViewById(R.id.title_install_nessery);
				installNesseryButton.setVisibility(title.showInstallNecessary ? View.VISIBLE : View.GONE);
				installNesseryButton.setOnClickListener(titleClickListener);

				// setup switch
				titleSwitch = (SwitchWithText)findViewById(R.id.title_rank_switch);
				findViewById(R.id.switcher).setVisibility(title.showSwitcher ? View.VISIBLE : View.GONE);
				titleSwitch.setSwitchListener(tabConfig.switchListener);
				// Switch labels are applied only when exactly two texts are given.
				if (title.switchTexts != null && title.switchTexts.length == 2)
				{
					titleSwitch.setTexts(title.switchTexts[0], title.switchTexts[1]);
				}
				titleSwitch.setOnClickListener(titleClickListener);

				TextView info = (TextView)findViewById(R.id.info);
				info.setVisibility(title.showInfo ? View.VISIBLE : View.GONE);
				info.setText(title.infoText);

				titleView = (TextView)findViewById(R.id.titleText);
				titleView.setTextColor(title.titleTextColor);
				titleView.setText(title.titleText);
				findViewById(R.id.title_shadow).setVisibility(title.showTitleShadow ? View.VISIBLE : View.GONE);

				if (!title.showTitleShadow)
				{
					final android.view.ViewGroup.LayoutParams lyParams = layoutTitle.getLayoutParams();
					lyParams.height = (int) getResources().getDimension(R.dimen.title_bar_height_no_tab);
					layoutTitle.setLayoutParams(lyParams);
				}
			}

			final TabPage[] tabs = title.tabs;

			tabStrip = new TabStrip(this);
			tabStrip.setTabListener(this);

			final LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			final LinearLayout layoutContainer = (LinearLayout)findViewById(R.id.TabTitleContainer);
			layoutContainer.addView(tabStrip,layoutparam);
			// The tab strip is shown only when there is more than one page.
			layoutContainer.setVisibility(title.tabs.length > 1 ? View.VISIBLE : View.GONE);
			
			if(tabConfig != null)
			{
				// hideTitleBar overrides the visibility chosen above for both the title bar and
				// the strip.
				if(tabConfig.hideTitleBar)
				{
					layoutTitle.setVisibility(View.GONE);
					layoutContainer.setVisibility(View.GONE);
				}
			}

			// 添加各个分页
			for (int i = 0, n = title.tabs.length; i < n; ++i)
			{
				// 分页添加到滚动条
				scrollLayout.addView(title.tabs[i].getView());

				// 同步添加到tabstrip
				tabStrip.addTab(i, title.tabTitles[i]);

				// Badges are optional: a null or shorter array, or an empty string, leaves that
				// tab without one. tabTitles, by contrast, needs an entry for every page.
				if (title.tabBadges != null && title.tabBadges.length > i)
				{
					if (!TextUtils.isEmpty(title.tabBadges[i]))
					{
						tabStrip.setTabBadge(i, title.tabBadges[i]);
					}
				}
			}

			// setup selected
			scrollLayout.setSelected(true);
			scrollLayout.requestFocus();
			scrollLayout.requestFocusFromTouch();
			tabStrip.refresh();
			// The strip and the scroll position both start at selectedTab; selectTab is not
			// called, so currentTab keeps its earlier value.
			tabStrip.selectTab(title.selectedTab);
			scrollLayout.setCurrentPage(title.selectedTab);

			Logger.info(tag, "end CreateTabbedView");
		}
	}

	@Override
	public final void dispatchPageChange(int pageFrom, boolean explicit)
	{
		// Reads the page the layout actually landed on. When the change was not explicit, the
		// strip and page callbacks are brought in line with it; otherwise only the indicator
		// moves.
		int page = scrollLayout.getCurrentPage();
		tabStrip.updateIndicator(page, pageFrom, explicit);

		if (!explicit)
		{
			tabStrip.setCurrentTab(page);
			selectTab(page);
		}
	}

	// 点击条目事件处理
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
	}

	@Override
	public final void onTabPressed(int tab)
	{
		tabStrip.pressTab(tab);
	}

	@Override
	public final void onTabSelected(int tab)
	{
		selectTab(tab);

		// The scroll target is taken from the strip's selected tab, while the animation goes to
		// the pressed index.
		scrollLayout.setTargetPage(tabStrip.getSelectedTab());
		scrollLayout.smoothScrollToPage(tab);
	}

	// 手势处理事件
	public boolean onTouch(View view, MotionEvent motionevent)
	{
		return false;
	}

	private void selectTab(int tab)
	{
		final TabPage t = getTab(tab);

		if (t != null)
		{
			final TabPage current = getTab(currentTab);
			// Choosing the same page again does nothing. The old page gets onHide before
			// currentTab moves, then the new page gets onShow.
			if (current != t)
			{
				if (current != null)
					current.onHide();

				currentTab = tab;
				t.onShow();
			}
		}
	}

	protected TabPage getTab(int tab)
	{
		// An out-of-range index gives null, which callers treat as no page; tabConfig must already
		// be set by setupTabs.
		if (tab >= 0 && tab < tabConfig.tabs.length)
			return tabConfig.tabs[tab];
		else
			return null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyevent)
	{
		// 进行关闭页面前的处理事件
		final TabPage tabPage = getTab(currentTab);
		if (tabPage != null)
		{
			// Called through the class on any key press while a current page exists, not only for
			// keys that close the screen.
			TabPage.beforeClose();
		}
		boolean result;
		switch (keyCode)
		{
		// Menu is reported as unhandled without reaching the superclass; Back always finishes the
		// activity and consumes the key.
		case KeyEvent.KEYCODE_MENU:
			result = false;
			break;
			
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
			
		default :
			result = super.onKeyDown(keyCode, keyevent);
			break;
		}

		return result;
	}

	public void finish()
	{
		//关闭退出时将键盘一并退出
		InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.windowDismissed(getWindow().getDecorView().getApplicationWindowToken());
		super.finish();
	}

	public void onCreate(Bundle bundle)
	{
		Logger.info(tag, "onCreate");
		super.onCreate(bundle);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	public void onDestroy()
	{
		// Reads tabConfig without a null check, so setupTabs must have run; each configured page
		// is destroyed.
		for (int count = 0; count < tabConfig.tabs.length; count++)
		{
			tabConfig.tabs[count].destroy();
		}
		if (scrollLayout != null)
		{
			scrollLayout.setFocusable(false);
			scrollLayout.setListener(null);
			scrollLayout.setVisibility(View.GONE);
		}
		// References are cleared after teardown so the views and pages are no longer reached
		// through this activity.
		tabStrip = null;
		scrollLayout = null;
		tabConfig = null;
		titleView = null;
		titleSwitch = null;
		searchButton = null;
		super.onDestroy();
	}

	public boolean onMenuOpened(int i, Menu menu)
	{
		return false;
	}

	public void onPause()
	{
		TabPage g = getTab(currentTab);
		if (g != null)
			g.onHide();
		super.onPause();
	}

	public void onResume()
	{
		super.onResume();
           
		//only first then show the btn new
		boolean bFirst = getSharedPreferences("com.qihoo360.wallpaper_preferences", 0).getBoolean("has_first_onclick_search", true);
		// The new-style search icon is shown only while the preference is absent or true and
		// scanEnabled is set; otherwise the plain icon is used.
		if (bFirst && scanEnabled)
		{
			if (searchButton != null)
			{
				((ImageView)searchButton).setImageResource(R.drawable.title_search_button_new);
			}				
		}
		else
		{
			if (searchButton != null)
			{
				((ImageView)searchButton).setImageResource(R.drawable.title_search_button);
			}
		}


		// Mirrors onPause: the current page is shown again after the activity resumes.
		TabPage g = getTab(currentTab);
		if (g != null)
			g.onShow();
	}
}
