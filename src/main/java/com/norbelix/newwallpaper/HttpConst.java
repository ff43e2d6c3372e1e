/*
 * Shared HTTP constants: result code key and values, page size, timeouts, user agent string,
 * parser job ids and network type codes.
 */
package com.norbelix.newwallpaper;

public interface HttpConst {
	/**
	 * Key under which one of the ERROR_CODE values below is stored; ERROR_CODE_LIST_END marks that
	 * the list has ended.
	 */
	public static final String ERRORCODE_KEY = "errorCodeKey";
	// 正常（列表无结束）
	public static final int ERROR_CODE_NORMAL = 0;
	// 访问失败
	public static final int ERROR_CODE_FAIL = 1;
	// 访问失败
	public static final int ERROR_CODE_FAIL_NO_PKG_INFO = 1002;
	// 列表结束
	public static final int ERROR_CODE_LIST_END = 2;
	
	public static final String APP_LIST_KEY = "appListKey";
	// 分页大小
	public static final int SIZE_PAGE = 99;
	// 超时
	public static final int TIMEOUT = 15 * 1000;

	public static final String HTTP_CONTENT_USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/533.4 (KHTML, like Gecko) Chrome/5.0.375.125 Safari/533.4";

	/**
	 * Socket and connection timeouts both equal TIMEOUT, 15 * 1000 = 15000.
	 */
	public static final int SOCKET_TIMEOUT = 15 * 1000;
	public static final int CONN_TIMEOUT = 15 * 1000;

	// jobId
	public static final int APP_DIRECTORY_PARSER = 1;
	/**
	 * Job ids are not in numeric order and 6 is not assigned here; each parser needs a distinct
	 * value, so check the whole list before adding one.
	 */
	public static final int APP_LIST_PARSER = 2;
	public static final int APP_INFO_PARSER = 3;
	public static final int APP_LIST_SIMPLE_PARSER = 4;
	public static final int APP_DIRECTORY_NECESSARY_PARSER = 5;
	public static final int APP_CATEGORY_LIST_PARSER = 7;
	public static final int APP_CATEGORY_SOFT_OR_GAME_LIST_PARSER = 9;
	public static final int APP_UPDATE_LIST_PARSER = 8;
	public static final int APP_HOME_RECOMMAND_LIST_PARSER = 17;
	
	public static final int NEW_APP_LARGE_LIST_PARSER = 10;
	public static final int RING_CATEGORY_LIST_PARSER = 11;
	public static final int RING_LIST_PARSER = 12;
	public static final int WALLPAPER_LIST_PARSER = 13;
	public static final int WALLPAPER_CATEGORY_LIST_PARSER = 14;
	public static final int CATEGORY_LIST_PARSER = 16;
	public static final int WALLPAPER_TOPIC_LIST_PARSER = 18;


	public static final int DEPERCATE_TYPE = 0;

	public static final int APP_UPDATE_PATCH_LIST_PARSER = 15;
	
	/**
	 * At 100, this stays clear of the parser ids, which are all below 20.
	 */
	public static final int CHECK_NEW_VER = 100;
	
	// 网络类型
	public static final int NET_TYPE_NO_CONNECTION = -1;
	/**
	 * Using -1 for no connection keeps that case apart from every positive network type.
	 */
	public static final int NET_TYPE_WIFI = 1;
	public static final int NET_TYPE_MOBILE_3G_WAP = 2;
	public static final int NET_TYPE_MOBILE_3G_NET = 3;
	public static final int NET_TYPE_MOBILE_2G_WAP = 4;
	public static final int NET_TYPE_MOBILE_2G_NET = 5;
	public static final int NET_TYPE_DEFAULT = 6;

}
