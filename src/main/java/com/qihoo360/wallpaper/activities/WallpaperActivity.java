/*
 * The main screen. It builds a two-page TabConfig and hands it to setupTabs: a hot list made by
 * TabContentFactory and a category page loaded from a URL, both URLs taken from UrlConfig. The hot
 * page starts selected, and the back, scan and search buttons are hidden.
 */
package com.qihoo360.wallpaper.activities;

import android.os.Bundle;

import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.ui.TabContentFactory;
import com.qihoo360.wallpaper.ui.UrlTabContent;
import com.qihoo360.wallpaper.util.UrlConfig;

public class WallpaperActivity extends TabbedActivity{

        @Override
	public void onCreate(Bundle savedInstanceState)
	{	
          super.onCreate(savedInstanceState);
          statTag = "";
	
          TabConfig tabConfig = new TabConfig();  
          tabConfig.tabs = new TabPage[2];
          
          tabConfig.tabs[0] = TabContentFactory.create(this, UrlConfig.getHotUrl(), 48, "-1", false, true,"wp001");
          tabConfig.tabs[1] = new UrlTabContent(this,
                          UrlConfig.getCategoryUrl(),"wp002");
	
          tabConfig.tabTitles = new String[2];
          tabConfig.tabTitles[0] = getString(R.string.wallpaper_tab_title_hot);
          tabConfig.tabTitles[1] = getString(R.string.wallpaper_tab_title_category);
          tabConfig.selectedTab = 0;
          tabConfig.titleText = getString(R.string.wallpaper);
          tabConfig.showBack = false;//true 显示返回按钮
          tabConfig.showScan = false;//true 显示二维码按钮
          tabConfig.showSearch = false;//true 显示搜索按钮
          // Called last because setupTabs reads every TabConfig field once, when it first runs.
          setupTabs(tabConfig);
	}
}
