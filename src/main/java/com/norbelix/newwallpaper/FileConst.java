/*
 * Shared constants for the file cache: per-storage file limits, internal storage roots, cache
 * subdirectory names and the external resource directory.
 */
package com.norbelix.newwallpaper;

import android.os.Environment;

import java.io.File;

public interface FileConst {
	/**
	 * Interface fields are implicitly public static final, so these are constants; the
	 * internal-storage limits are half the card limits.
	 */
	public static int SDCARD_THUMB_FILE_MAX = 200;
	public static int SDCARD_ICON_FILE_MAX = 1000;
	public static int ROM_THUMB_FILE_MAX = 100;
	public static int ROM_ICON_FILE_MAX = 500;

	public static int APP_DETAIL_INFO_RECORD_MAX = 100;

	public static String ROM_DATA_ROOT = "/data/data/com.qihoo360.wallpaper";
	public static String ROM_DATA_ROOT_DIR = "/data/data/com.qihoo360.wallpaper/cache";

	public static String DIR_ICON = "dir_icon";
	public static String DIR_THUMBNAIL = "dir_thumbnail";
	public static String DIR_DOWNLOAD = "dir_download";
	public static String DIR_SKIN = "dir_skin";
	public static String DIR_DATA = ".dir_com.qihoo360.wallpaper";

	//文件缓存清楚因子。默认是0.5
	public static float FILE_CACHE_LOAD_FACTOR=0.5f;

	public static String EXT_RES_PATH = DIR_DATA
			+ File.separator + "ext_res";
	/**
	 * Resolved once, when the interface is initialised, from the external storage directory at
	 * that moment.
	 */
	public static File EXT_RES_DIR= new File(Environment
			.getExternalStorageDirectory(), EXT_RES_PATH);

}
