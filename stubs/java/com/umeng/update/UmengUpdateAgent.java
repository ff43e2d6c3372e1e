// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), an outside service that
// can't be had here. There is no update server to ask, so update() finds no new version.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    private static boolean sUpdateOnlyWifi = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        sUpdateOnlyWifi = onlyWifi;
    }

    public static void update(Context context) {
        Log.d("UmengUpdateAgent", "no update server (only on Wi-Fi: " + sUpdateOnlyWifi + ")");
    }
}
