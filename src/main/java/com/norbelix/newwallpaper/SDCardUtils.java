/*
 * Static helpers for the primary external storage: mount checks, root and subdirectory lookups,
 * and relative names for media folders.
 */
package com.norbelix.newwallpaper;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class SDCardUtils {

	public static final int                           EXTERNAL_STORAGE_PUBLIC_DIRECTOR_SDK_VERSION  = 8;
	public static final int                           EXTERNAL_STORAGE_EMULATED_SDK_VERSION               = 11;                              

	public static String DIRECTORY_MUSIC = "Music";
	public static String DIRECTORY_PICTURES = "DCIM/360wallpaper";
	public static String DIRECTORY_BOOKS = "ebook"; 
	public static String DIRECTORY_MOVIES = "Movies";
	public static String DIRECTORY_DCIM = "DCIM";

	public static String DIRECTORY_MUSIC_XIAMI = "/xiami/file/";
	public static String DIRECTORY_MOVIES_KUMI = "/kumi/file/";

	public static String DIRECTORY_BOOKS_MOSC = "/MHMPComic/mosc/";


	public static boolean checkSdCard() {
		String status = Environment.getExternalStorageState();
		// True only for the read-write mounted state; read-only media returns false here and true
		// from isSDCardReadOnly.
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			return true;
		}

		return false;
	}

	public static File getExternalStoragePublicDirectory(String type) {

		File result = null;
		// A null or empty type gives the storage root; otherwise the type is resolved as a
		// relative path under it, so "DCIM" gives root/DCIM.
		if (TextUtils.isEmpty(type)) {
			result = Environment.getExternalStorageDirectory();
		} else {
			result = new File(Environment.getExternalStorageDirectory(), type);
		}

		return result;
	}

	public static File getSDCardRootDir() {
		return Environment.getExternalStorageDirectory();
	}

	public static boolean isEmulatedExternalStorage() {
		// Returns false on every device without querying the platform.
		return false;
	}

	public static boolean isSDCardReadOnly() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
	}


}
