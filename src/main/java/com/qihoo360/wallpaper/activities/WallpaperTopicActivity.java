/*
 * Opens a one-tab topic screen. It reads urlString and catName from the extras, appends
 * UrlConfig.LIMIT to the URL, passes it to TopicTabFragment as the only page, then sets the title
 * and the back, search and menu flags before calling setupTabs.
 */
package com.qihoo360.wallpaper.activities;

import android.os.Bundle;

import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.ui.TopicTabFragment;
import com.qihoo360.wallpaper.util.UrlConfig;

public class WallpaperTopicActivity extends TabbedActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.statTag = "colm";

        Bundle bundle = this.getIntent().getExtras();
        String urlString = bundle.getString("urlString") + UrlConfig.LIMIT;
        String catName = bundle.getString("catName");
        TabConfig config = new TabConfig();
        config.pages = new TabPage[1];
        config.pages[0] = new TopicTabFragment(this, urlString);
        config.titles = new String[1];
        config.titles[0] = getString(R.string.wallpaper_tab_title_new);
        // Selects the only page, since the config has exactly one page.
        config.currentTab = 0;
        config.title = catName == null ? getString(R.string.wallpaper) : catName;
        config.title = "壁纸 · 专题";
        config.showBack = true;
        config.showSearch = false;
        config.showMenu = false;
        this.setupTabs(config);
    }
}
