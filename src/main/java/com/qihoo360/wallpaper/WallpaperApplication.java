/*
 * Runs app-wide startup once per process. It records the Application instance and initializes
 * setup, logging and URL configuration. On the first launch it may place a home-screen shortcut to
 * WallpaperActivity, and then it starts the request, statistics and download services. For the
 * shortcut, it queries launcher content providers: hasDefaultShortcut looks for an existing entry
 * with the app's name, and hasFreeSpace, using getNextScreenIndex, estimates whether one
 * launcher's grid still has empty cells. A SharedPreferences flag keeps the shortcut step from
 * repeating.
 */
package com.qihoo360.wallpaper;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.qihoo360.wallpaper.activities.WallpaperActivity;
import com.qihoo360.wallpaper.download.DownloadManager;
import com.qihoo360.wallpaper.network.request.RequestManager;
import com.qihoo360.wallpaper.setup.AppSetup;
import com.qihoo360.wallpaper.util.AppInitializer;
import com.qihoo360.wallpaper.util.ContextHolder;
import com.qihoo360.wallpaper.util.Logger;
import com.qihoo360.wallpaper.util.StatisticsHelper;
import com.qihoo360.wallpaper.util.UrlConfig;

public class WallpaperApplication extends Application
{
	// 该变量持有当前的Application，在onCreate中最先被初始化
	public static Application instance = null;
	
	/**
	 * Provider URIs tried in order by hasDefaultShortcut; the first one that returns a row with
	 * the app's title ends the search.
	 */
	private static final String[] launcherFavoritesUris = new String[] {
		"content://com.android.launcher.settings/favorites?notify=true",
		"content://com.android.launcher2.settings/favorites?notify=true",
		"content://com.htc.launcher.settings/favorites?notify=true",				//HTC Launcher
		"content://com.cyanogenmod.trebuchet.settings/favorites?notify=true",		//Cyanogen Launcher
		"content://com.sec.android.app.launcher.settings/favorites?notify=true"		//Samsung Launcher
	};

	private static final String[] favoriteColumns = new String[] { "_id", "title", "iconResource" };

	// 每屏的格子数
	private static int cellsPerScreen = 16;

	/**
	 * Check if default shortcut exists in ANY Android launcher
	 * 
	 * @return true if shortcut exist
	 */
	private boolean hasDefaultShortcut() 
	{
		Cursor c = null;
		boolean foundShortcut = false;
		Uri contentUri = null;
		
		// A null or empty cursor moves on to the next URI, but any exception ends the whole check
		// with false.
		for(int i = 0; i < launcherFavoritesUris.length; i++)
		{
			try 
			{
				contentUri = Uri.parse(launcherFavoritesUris[i]);
	            c = getContentResolver().query(contentUri, favoriteColumns, "title=?", new String[] { getString(R.string.app_name) }, null);
	            
	            if (c != null && c.moveToFirst())
	            {
	                foundShortcut = true;
	                break;
	            }
            } 
            catch(Exception e) // stop checking on error
            {
            	Logger.error("WallpaperApplication", "queryDefaultShortcut error:" + e.getMessage());
            	return false;
            }
			finally
			{
				// Closes the cursor after each pass, including the matching pass that breaks out
				// and the failing pass that returns.
				if (c != null)
				{
					c.close();
					c = null;
				}
            }
		}		
		return foundShortcut;
	}

	/**
	 * Get next free screen index in default launcher
	 * 
	 * @return Index of next free screen, -1 if error happened
	 */
	private int getNextScreenIndex()
	{
		Cursor c = null;
		int nextEmptyScreenNum = -1;
		
		// Reads the highest screen index in use; a maximum of 2 gives 3. Returns -1 when no cursor
		// comes back or the read fails.
		Uri uri = Uri.parse("content://com.sec.android.app.twlauncher.settings/favorites?notify=true");
		c = getContentResolver().query(uri,
				new String[] {"MAX(screen)"}, null, null, null);
		if (c != null) {
			try {
				c.moveToNext();
				int maxScreenNum = c.getInt(0);
				nextEmptyScreenNum = maxScreenNum + 1;
			} catch (Exception e) {
				Logger.debug("WallpaperApplication", "Samsung Launcher", e);
			}
			finally {
				c.close();
			}
		}				
		return nextEmptyScreenNum;
	}
	
	/**
	 * Check if we have free space for new shortcut
	 * 
	 * @return true if shortcut can be added
	 */
	private boolean hasFreeSpace()
	{
		// Work only for Samsung launcher
		Cursor c = null;
		boolean freeSpaceExist = true;
		
		Uri uri = Uri.parse("content://com.sec.android.app.twlauncher.settings/favorites?notify=true");
		c = getContentResolver().query(uri,
				new String[] {"screen", "spanX", "spanY"}, null, null, null);
		
		// With no cursor, the method returns true, so the shortcut is still attempted.
		if (c != null) {
			int nextEmptyScreenNum = getNextScreenIndex();
			Logger.debug("WallpaperApplication", "Samsung Launcher: " + "max screen num = " + nextEmptyScreenNum);
			
			int indexSpanX = c.getColumnIndexOrThrow("spanX");
			int indexSpanY = c.getColumnIndexOrThrow("spanY");
			
			// Capacity covers screens 0 to nextEmptyScreenNum-1 at cellsPerScreen cells each. For
			// example, index 3 gives 48 cells, and items of 2x2 and 1x1 mark 5, so the result is
			// true. An index of -1 makes capacity -16, so the result is false.
			int totalSpace = nextEmptyScreenNum * cellsPerScreen;
			int markedSpace = 0;
			try {
				while (c.moveToNext()) {
					markedSpace += c.getInt(indexSpanX) * c.getInt(indexSpanY);
				}
				freeSpaceExist = (totalSpace - markedSpace) > 0;
			} catch (Exception e) {
				Logger.debug("WallpaperApplication", "Check Launcher space", e);
				freeSpaceExist = false;
			} finally {
				c.close();
			}
		}
		return freeSpaceExist;
	}
	
	// 应用程序启动时执行，执行初始化动作
	@Override
	public void onCreate()
	{	
		super.onCreate();
		instance = this;

		AppSetup.init();

		// 可以输出日志了
		Logger.init(this);

		// 初始化URL配置信息
		UrlConfig.init(this);

		// 第一次进入的时候创建快捷方式。
		// 第一次进入的定义是读取sharePrefrence的值，若不存在则是第一次进入。
		SharedPreferences settings =  getSharedPreferences("com.qihoo360.wallpaper_preferences", 0);
		// A missing key reads as false, which marks the first start.
		boolean firstCreateShortcut = settings.getBoolean("has_first_create_shortcut", false);
		Logger.debug("WallpaperApplication", "checkCreateShortcut : " + firstCreateShortcut);
		if (firstCreateShortcut == false) 
		{	
			Logger.debug("WallpaperApplication", "checkCreateShortcut : addShortcut");
			// 不存在才添加
			if(hasDefaultShortcut())
			{
				Logger.debug("WallpaperApplication", "addShortCut fail:exists in default");
			}
			else if(hasFreeSpace())
			{
				// The name and icon come from app resources, and the target launches
				// WallpaperActivity as a main/launcher intent; duplicate=false asks the launcher
				// not to add a second copy.
				Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
				
				shortcut.putExtra("duplicate", false);
				Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
				shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shortcutIntent.setComponent(new ComponentName(this, WallpaperActivity.class));
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
				sendBroadcast(shortcut);
			}
			
			// Written whether or not a broadcast was sent, so the checks run at most once while
			// these preferences persist.
			SharedPreferences.Editor e = settings.edit();
			e.putBoolean("has_first_create_shortcut", true);
			e.commit();
		}

		// 默认为不提醒用户无网
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(prefs != null)
		{
			SharedPreferences.Editor e = prefs.edit();
			// Overwritten with true on every start, not only the first.
			e.putBoolean("user_ignore_nw_notification", true);
			e.commit();
		}

		// Any exception here is swallowed, and the initializers after the one that threw are
		// skipped.
		try
		{	
			ContextHolder.context = this;
			
			RequestManager.getInstance().init(getApplicationContext());
			
			AppInitializer.init(this);
			StatisticsHelper.init(this);

			// 初始化下载器
			DownloadManager.init(this);
		}
		catch(Exception e)
		{
			// 初始化失败时忽略
		}
	}
	
}
