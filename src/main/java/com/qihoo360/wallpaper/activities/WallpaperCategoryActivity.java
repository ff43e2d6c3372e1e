/*
 * Shows the wallpapers of one category or topic, as given by the launching intent's extras. The
 * screen has a single page slot. For a category, a title switch swaps that slot between a newest
 * list and a hot list, both built from the passed URL plus an order parameter. A topic gets only
 * the newest list and no switch. getTab is overridden so that currentTab picks between the two
 * lists instead of indexing the config.
 */
package com.qihoo360.wallpaper.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.ui.TabContentFactory;
import com.qihoo360.wallpaper.widget.TabSwitchListener;

public class WallpaperCategoryActivity extends TabbedActivity implements TabSwitchListener{
	
	private TabPage newestTab;
	private TabPage hotTab;        
    
	@Override
	protected final TabPage getTab(int tab)
	{
		// Index 0 is the newest list and 1 the hot list; for topics hotTab stays null, so index 1
		// yields no page.
		if (tab == 0)
			return newestTab;
		else if (tab == 1)
			return hotTab;
		else
			return null;
	}
			
	@Override
	public final void onSwitchChanged(int switcherState)
	{
		// State 1 selects newest and any other value selects hot; currentTab is set first so later
		// lifecycle calls reach the list now attached.
		if (switcherState == 1)
		{
			currentTab = 0;
			hotTab.detach(getScrollLayout());
			hotTab.onHide();
			newestTab.attach(getScrollLayout());
			newestTab.onShow();
		}
		else
		{
			currentTab = 1;
			newestTab.detach(getScrollLayout());
			newestTab.onHide();
			hotTab.attach(getScrollLayout());
			hotTab.onShow();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
	    String urlString = bundle.getString("urlString");
	    String categoryId = bundle.getString("com.qihoo360.wallpaper.categoryID");
	    String catName = bundle.getString("catName");
	    
	    // 普通的栏目是其他的topic使用了这个类，这里做上区分。
	    Boolean isTopic = bundle.getBoolean("isTopic", false);

	    TabConfig title = new TabConfig();
	    
	    // 获取上层传过来的bannerIndex参数
		String tempBannerID = bundle.getString("bannerIndex");
		if (!TextUtils.isEmpty(tempBannerID))
		{
			int tempID;
			try 
			{
				tempID = Integer.parseInt(tempBannerID);
			} 
			catch (Exception e) 
			{	
				// A non-numeric bannerIndex falls back to 0, so the tag still starts with B1_; for
				// example, "2" gives "B3_".
				tempID = 0;
			}
	    		
		  // 因为banner都是从0开始算的，所以加1
		  statTag = "B" + (tempID + 1) + "_";
		}

		// Without a bannerIndex, the tag is just csid plus the category id, such as csid12.
		statTag += "csid" + categoryId; 
		
		// 显示排序开关
	    boolean scanEnabled = !isTopic;
	    if(scanEnabled){
	        title.showSwitcher = true;
	        title.switchListener = this;
	    }
	    
	    title.tabs = new TabPage[1];
	  	newestTab = title.tabs[0] = TabContentFactory.create(this, 
	                                        urlString + "&order=newest",
	                                        49,
	                                        categoryId,
	                                        true,
	                                        false,
	                                        isTopic ? "" : "1");
	  	  	
	  	// Only categories get a hot list, and it is kept out of title.tabs; onSwitchChanged
	  	// attaches it to the scroll layout on demand.
	  	if(!isTopic)
	  	{
	  		hotTab = TabContentFactory.create(this,
	  									urlString + "&order=hot",
	  									50,
	  									categoryId,
	  									false,
	  									false,
	  									"0");
	  	}
	  	
	  	 // create SWITCH views
	  	title.tabTitles = new String[1];
	  	title.tabTitles[0] = getString(R.string.wallpaper_tab_title_new);
	  	title.selectedTab = 0;
	  	title.titleText = (catName == null ? getString(R.string.wallpaper) : catName);
	  	title.showBack = true; 
	  	title.showScan = false; 
	  	title.showSearch = false; 
	  	title.switchTexts = new String[2];
	  	title.switchTexts[0] = getString(R.string.title_switch_text_state_new);
	  	title.switchTexts[1] = getString(R.string.title_switch_text_state_hot);

	  	setupTabs(title);
	}
}
