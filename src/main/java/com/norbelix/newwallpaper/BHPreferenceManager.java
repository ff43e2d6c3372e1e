/*
 * Static wrapper over the app's default SharedPreferences that holds the last update-check time
 * and the concurrent download limit; init must run before any getter or save, because mPrefs
 * starts null.
 */
package com.norbelix.newwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BHPreferenceManager {
    private static final String LAST_CHECK_TIME = "last_check_time";
    private static SharedPreferences mPrefs;
    public static final String MAX_DOWNLOAD_TASKS_2 = "max_download_tasks_2";
    /**
     * -1 marks "not yet read"; after the first read the value is cached, so later preference
     * changes go unseen until the process restarts.
     */
    private static int maxConcurrentDownloadNum = -1;

    public static long getLastCheckUpdateTime(){
        // 0 when no check time has been saved.
        return mPrefs.getLong(LAST_CHECK_TIME,0L);
    }

    public static int getMaxConcurrentDownloadNum(){
        if(maxConcurrentDownloadNum==-1) {
            maxConcurrentDownloadNum=mPrefs.getInt(MAX_DOWNLOAD_TASKS_2,2);
        }
        return maxConcurrentDownloadNum;
    }

    public static void init(Context context){
        mPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
    }

    public static void saveLastCheckUpdateTime(long lastTime) {
        SharedPreferences.Editor edt = mPrefs.edit();
        edt.putLong(LAST_CHECK_TIME, System.currentTimeMillis());
        edt.commit();
    }
}
