/*
 * Reads the app's version code and the device IMEI through the application Context in
 * wallPaper360App.instance, which has to be set before either call.
 */
package com.norbelix.newwallpaper;

import android.content.Context;
import android.telephony.TelephonyManager;

public class StatManager {

	/**
	 * The app's versionCode, or 0 if it can't be read.
	 */
	public static int getVersionCode() {
		try {
			Context ctx = wallPaper360App.instance;
			// Any failure, including a missing package entry or a null instance, is caught and
			// gives 0.
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The device IMEI; throws when the phone service can't give it.
	 */
	public static String GetImei() {
		// Unlike getVersionCode this has no catch, so a null service or a refused getDeviceId
		// reaches the caller as an exception.
		TelephonyManager tm = (TelephonyManager) wallPaper360App.instance.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
