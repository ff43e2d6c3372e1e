/*
 * Hosts the main screen. It shows a full-screen layout holding the MainWindow view, starts
 * PushService (which then schedules its own hourly alarm), reports pause and resume to the
 * analytics agent, and filters key presses. m_Activity holds the newest instance so other code can
 * reach the root layout.
 */
package com.qihoo360.wallpaper.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.qihoo360.wallpaper.R;
import com.norbelix.newwallpaper.MainWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class Wallpaper360Activity extends Activity {

	/**
	 * Set to the newest instance in onCreate and not reset in onDestroy.
	 */
	public static Wallpaper360Activity m_Activity = null;


	/**
	 * True between a key-down and the next key-up. While a key is held, repeats go straight to
	 * default handling, so MainWindow sees only the first press.
	 */
	private boolean m_bPress = false;
	
	public MainWindow m_mainWindow = null;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public static AbsoluteLayout getRootLayout(){
		// Returns null before any instance has been created.
		return m_Activity == null ? null : ((AbsoluteLayout)m_Activity.findViewById(R.id.rootlayout));
	}

	@Override
	protected void onDestroy() {
		// Errors from destroy, including a null m_mainWindow, are swallowed so super.onDestroy
		// still runs.
		try {
			m_mainWindow.destroy();
			m_mainWindow = null;
		} catch (Throwable e) {}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bRet= true;		
		try {
			m_bPress = false;
			bRet = super.onKeyUp(keyCode, event);
		} catch (Throwable e) {}
		return bRet;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		try {
			if (m_bPress){
				bRet = super.onKeyDown(keyCode, event);	
			}
			else{
				m_bPress = true;
				if (m_mainWindow != null){
					// MainWindow gets the key first; default handling runs only when it returns
					// false.
					bRet = (m_mainWindow.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event));
				}
				else{
					bRet = super.onKeyDown(keyCode, event);	
				}
				
			}
		} catch (Throwable e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		// Allows the update check on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		
		
		Wallpaper360Activity.m_Activity = this;
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_main);
		
		m_mainWindow = (MainWindow)findViewById(R.id.mainwindow);
				
		// Each creation starts the service again, which re-arms its alarm and runs a new fetch.
		Intent in = new Intent(this, PushService.class);			
		startService(in);		
	}		
}
