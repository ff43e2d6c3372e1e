/*
 * Holds one network's data-use settings: a network type code, show-image, allow-download,
 * confirmed and cancelled flags, and a download size threshold. The type code drives the derived
 * methods. It picks the default image flag and threshold, and it selects localized label and
 * prompt strings from the app resources through a Context. Instances are plain mutable holders
 * that the settings class fills from shared preferences and writes back; nothing here persists
 * itself.
 */
package com.norbelix.newwallpaper;

import android.content.Context;

import com.qihoo360.wallpaper.R;

// 网络类型: -1 无连接, 1 wifi, 2 3G WAP, 3 3G NET, 4 2G WAP, 5 2G NET, 6 默认
public class NetUseConfig {
	/**
	 * Base threshold in bytes: 5 * 1024 * 1024 = 5,242,880. The settings loader uses it as the
	 * stored default, and it is doubled for the 3G types.
	 */
	public final static long NOTIFY_SIZE_LENGTH_UNITS = 5 * 1024 * 1024;
	/**
	 * One of the HttpConst network codes; every switch below reads it, so set it before calling
	 * the default or text methods.
	 */
	private int netType;// 网络类型
	private boolean isShowImage;// 是否显示图片
	private boolean isAllowDownload;// 是否允许下载
	private boolean isConfirmed;// 是否已经确认
	/**
	 * Size in bytes above which a download prompt applies.
	 */
	private long downloadNotifyUpperSize;// 大于在提醒
	private boolean isCanceled;
	/**
	 * Leaves netType at 0 and every flag false until the setters run.
	 */
	public NetUseConfig() {
		super();
	}
	public NetUseConfig(int netType, boolean isShowImage,
			boolean isAllowDownload, boolean isConfirmed ,boolean isCanceled,long downloadNotifyUpperSize) {
		super();
		this.netType = netType;
		this.isShowImage = isShowImage;
		this.isAllowDownload = isAllowDownload;
		this.isConfirmed = isConfirmed;
		this.isCanceled = isCanceled;
		this.downloadNotifyUpperSize = downloadNotifyUpperSize;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	public boolean isShowImage() {
		return isShowImage;
	}

	public void setShowImage(boolean isShowImage) {
		this.isShowImage = isShowImage;
	}

	public boolean isAllowDownload() {
		return isAllowDownload;
	}

	public void setAllowDownload(boolean isAllowDownload) {
		this.isAllowDownload = isAllowDownload;
	}

	public boolean isConfirmed() {
		return isConfirmed;
	}

	public void setConfirmed(boolean isConfirmed) {
		this.isConfirmed = isConfirmed;
	}

	public long getDownloadNotifyUpperSize() {
		return downloadNotifyUpperSize;
	}

	public void setDownloadNotifyUpperSize(long downloadNotifyUpperSize) {
		this.downloadNotifyUpperSize = downloadNotifyUpperSize;
	}


	public boolean isCanceled() {
		return isCanceled;
	}
	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}
	/**
	 * Images default on only for wifi, both 3G variants and the default type; 2G, no connection
	 * and any unlisted code fall through and return false.
	 */
	public boolean getDefaultIsShowImage() {
		boolean result = false;
		switch (netType) {
		case HttpConst.NET_TYPE_WIFI:
		case HttpConst.NET_TYPE_MOBILE_3G_WAP:
		case HttpConst.NET_TYPE_MOBILE_3G_NET:
		case HttpConst.NET_TYPE_DEFAULT:
			result = true;
			break;
		}
		return result;
	}
	/**
	 * Only the two 3G types get the doubled value, 10,485,760 bytes; wifi, 2G and every other code
	 * keep 5,242,880.
	 */
	public long getDefaultNotifyUpperSize() {
		long result = NOTIFY_SIZE_LENGTH_UNITS;
		switch (netType) {
		case HttpConst.NET_TYPE_MOBILE_3G_WAP:
		case HttpConst.NET_TYPE_MOBILE_3G_NET:
			result = NOTIFY_SIZE_LENGTH_UNITS * 2;
			break;
		}
		return result;
	}
	public String getPopupNetApnText(Context context){
		// Appends the save-text resource to the network label, so it shares getNetApnText's
		// fallback.
		return getNetApnText(context)+ context.getString(R.string.net_type_savetext);
	}
	public String getNetApnText(Context context){
		// Unknown codes take the same label as NET_TYPE_DEFAULT, so every code maps to some
		// resource string.
		String apnTextString = null;
		switch(netType ){
		case HttpConst.NET_TYPE_WIFI:
			apnTextString = context.getString(R.string.net_type_wifi);
			break;
		case HttpConst.NET_TYPE_MOBILE_2G_NET:
			apnTextString = context.getString(R.string.net_type_2G_NET);
			break;
		case HttpConst.NET_TYPE_MOBILE_2G_WAP:
			apnTextString = context.getString(R.string.net_type_2G_WAP);
			break;
		case HttpConst.NET_TYPE_MOBILE_3G_NET:
			apnTextString = context.getString(R.string.net_type_3G_NET);
			break;	
		case HttpConst.NET_TYPE_MOBILE_3G_WAP:
			apnTextString = context.getString(R.string.net_type_3G_WAP);
			break;
		case HttpConst.NET_TYPE_NO_CONNECTION:
			apnTextString = context.getString(R.string.net_type_no_connection);
			break;
		case HttpConst.NET_TYPE_DEFAULT:
			apnTextString = context.getString(R.string.net_type_default);
			break;
	   default:
			apnTextString = context.getString(R.string.net_type_default);
			break;
		}
		return apnTextString;
	}
	/****
	 * 提示框显示的文字说明;
	 * **/
	public String getNetApnTextSummary(Context context){
		// Same mapping as getNetApnText but to the longer prompt-choice texts; unknown codes again
		// fall back to the default text.
		String apnTextString = null;
		switch(netType ){
		case HttpConst.NET_TYPE_WIFI:
			apnTextString = context.getString(R.string.net_notify_choice_text_wifi);
			break;
		case HttpConst.NET_TYPE_MOBILE_2G_NET:
			apnTextString = context.getString(R.string.net_notify_choice_text_2g_net);
			break;
		case HttpConst.NET_TYPE_MOBILE_2G_WAP:
			apnTextString = context.getString(R.string.net_notify_choice_text_2g_wap);
			break;
		case HttpConst.NET_TYPE_MOBILE_3G_NET:
			apnTextString = context.getString(R.string.net_notify_choice_text_3g_net);
			break;	
		case HttpConst.NET_TYPE_MOBILE_3G_WAP:
			apnTextString = context.getString(R.string.net_notify_choice_text_3g_wap);
			break;
		case HttpConst.NET_TYPE_NO_CONNECTION:
			apnTextString = context.getString(R.string.net_notify_choice_text_no_connection);
			break;
		case HttpConst.NET_TYPE_DEFAULT:
			apnTextString = context.getString(R.string.net_notify_choice_text_defualt);
			break;
	   default:
			apnTextString = context.getString(R.string.net_notify_choice_text_defualt);
			break;
		}
		return apnTextString;
	}
	@Override
	public String toString() {
		return "NetUseConfig [netType=" + netType + ", isShowImage="
				+ isShowImage + ", isAllowDownload=" + isAllowDownload
				+ ", isConfirmed=" + isConfirmed + ", downloadNotifyUpperSize="
				+ downloadNotifyUpperSize + "]";
	}

}
