/*
 * Loads and saves NetUseConfig values in one private shared-preferences file, and answers network
 * questions from the current NetApnConfig held by the NetApnManagerImpl singleton. Reads go
 * through getNetUseConfig(context, netType), which builds a fresh NetUseConfig on each call; the
 * other overloads only resolve the type first. Wifi and no connection are treated apart from every
 * other type: they always allow images and downloads and never need the prompt.
 */
package com.norbelix.newwallpaper;

import android.content.Context;
import android.content.SharedPreferences;

public class NetUseConfigSetting {
	private static final String NET_USE_CONFIG_SETTING_SP = "NetUseConfigSetting";
	/**
	 * 是否显示图片
	 */
	private static final String NET_USE_CONFIG_IS_SHOW_IMAGE = "isShowImage";
	/**
	 * 是否允许下载
	 */
	private static final String NET_USE_CONFIG_IS_ALLOW_DOWNLOAD = "isAllowDownload";
	/**
	 * 是否已经确认
	 */
	private static final String NET_USE_CONFIG_IS_CONFIRMED = "isConfirmed";
	/**
	 * 大于那个容量的时候提醒
	 */
	private static final String NET_USE_CONFIG_DOWNLOAD_NOTIFY_UPPER = "downloadNotifyUpperSize";

	public static void setNetUseConfig(Context context,
			NetUseConfig netUseConfig) {
		// The "3" suffix is part of the file name, so reads and writes must build the name the
		// same way or they reach different files.
		String sp = NET_USE_CONFIG_SETTING_SP + "3";
		final SharedPreferences preferences = context
				.getSharedPreferences(sp, Context.MODE_PRIVATE);
		// Only the image, download, confirmed and threshold values are written; netType and
		// isCanceled are not stored. The keys carry no network type, so all types share one set of
		// values.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(NET_USE_CONFIG_IS_SHOW_IMAGE,
				netUseConfig.isShowImage());
		editor.putBoolean(NET_USE_CONFIG_IS_ALLOW_DOWNLOAD,
				netUseConfig.isAllowDownload());
		editor.putBoolean(NET_USE_CONFIG_IS_CONFIRMED,
				netUseConfig.isConfirmed());
		editor.putLong(NET_USE_CONFIG_DOWNLOAD_NOTIFY_UPPER,
				netUseConfig.getDownloadNotifyUpperSize());
		// commit writes synchronously; its boolean result is ignored.
		editor.commit();
	}

	public static NetUseConfig getNetUseConfig(Context context, int netType) {
		String sp = NET_USE_CONFIG_SETTING_SP + "3";
        final SharedPreferences preferences = context
				.getSharedPreferences(sp,Context.MODE_PRIVATE);
		NetUseConfig netUseConfig = new NetUseConfig();
		netUseConfig.setNetType(netType);
		netUseConfig.setShowImage(preferences.getBoolean(
				NET_USE_CONFIG_IS_SHOW_IMAGE, true));
		// The stored download flag is not read; every loaded config allows downloads.
		netUseConfig.setAllowDownload( true);
		netUseConfig.setConfirmed(preferences.getBoolean(
				NET_USE_CONFIG_IS_CONFIRMED, false));
		// A missing key yields 5,242,880 bytes, not the per-type value from
		// getDefaultNotifyUpperSize.
		netUseConfig.setDownloadNotifyUpperSize(preferences.getLong(
				NET_USE_CONFIG_DOWNLOAD_NOTIFY_UPPER,
				NetUseConfig.NOTIFY_SIZE_LENGTH_UNITS));
		return netUseConfig;
	}

	public static NetUseConfig getNetUseConfig(Context context,
			NetApnConfig netApnConfig) {
		return getNetUseConfig(context, netApnConfig.getNetType());
	}

	public static NetUseConfig getNetUseConfig(Context context) {
		NetApnConfig netApnConfig = NetApnManagerImpl.getInstance().getNetApnConfig();
		return getNetUseConfig(context, netApnConfig);
	}

	// 网络类型 1 为 wifi, -1 为无连接
	public static boolean isShowImage(Context context) {
		NetApnConfig netApnConfig = NetApnManagerImpl.getInstance().getNetApnConfig();
		// Wifi or no connection returns true without touching preferences; any other type returns
		// the stored flag, which defaults to true.
		if(netApnConfig.getNetType() == HttpConst.NET_TYPE_WIFI || netApnConfig.getNetType() == HttpConst.NET_TYPE_NO_CONNECTION ){
			return true;
		}else{
			return getNetUseConfig(context, netApnConfig).isShowImage();
		}
	}

	public static boolean isAllowDownload(Context context) {
		NetApnConfig netApnConfig = NetApnManagerImpl.getInstance().getNetApnConfig();
		if(netApnConfig.getNetType() == HttpConst.NET_TYPE_WIFI || netApnConfig.getNetType() == HttpConst.NET_TYPE_NO_CONNECTION ){
			return true;
		}else{
			return getNetUseConfig(context, netApnConfig).isAllowDownload();
		}
	}
	
	public static boolean is2Gor3GNetWork(Context context){
		NetApnConfig netApnConfig = NetApnManagerImpl.getInstance().getNetApnConfig();
		// True for every type other than wifi and no connection, including the default and unknown
		// codes.
		if(netApnConfig.getNetType() == HttpConst.NET_TYPE_WIFI ||( netApnConfig.getNetType() == HttpConst.NET_TYPE_NO_CONNECTION )){
			return false;
		}else{
			return true;
		}
	}
	
	
	

	public static long getDownloadNotifyUpperSize(Context context) {
		NetApnConfig netApnConfig = NetApnManagerImpl.getInstance().getNetApnConfig();
		return getNetUseConfig(context, netApnConfig)
				.getDownloadNotifyUpperSize();
	}

	/**
	 * 是否需要提醒窗口
	 * 
	 * @return true 需要提醒窗口; false 不需要
	 */
	public static boolean isNotifyNetUseConfig(Context context) {
		NetUseConfig netUseConfig = getNetUseConfig(context);
		return isNotifyNetUseConfig(context, netUseConfig);
	}

	/**
	 * 是否需要提醒窗口
	 * 
	 * @return true 需要提醒窗口; false 不需要
	 */
	public static boolean isNotifyNetUseConfig(Context context,
			NetUseConfig netUseConfig) {
		// A prompt is needed only when the config is unconfirmed and its type is neither no
		// connection nor wifi. For example, an unconfirmed 2G config returns true and a confirmed
		// one returns false.
		return !netUseConfig.isConfirmed()
				&& netUseConfig.getNetType() != HttpConst.NET_TYPE_NO_CONNECTION && netUseConfig.getNetType() != HttpConst.NET_TYPE_WIFI;
	}
	
	
	public static boolean isWifi(){
		// Any exception while reading the current type is swallowed and reported as not wifi.
		try {
			NetApnConfig netApnConfig = NetApnManagerImpl.getInstance().getNetApnConfig();
			if(netApnConfig.getNetType() == HttpConst.NET_TYPE_WIFI){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
