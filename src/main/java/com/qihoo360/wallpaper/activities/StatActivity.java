package com.qihoo360.wallpaper.activities;

import android.app.Activity;
import android.view.Menu;

/**
 * Subclasses set statTag in their own onCreate. It stays empty otherwise.
 */
public abstract class StatActivity extends Activity
{
	// behave like a final member
	// set this value at child class before initailize
	public String statTag = "";
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		// Returning false keeps the options menu from opening.
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
}
