/*
 * Sets up app-wide state on process start and, on the first launch only, asks the home screen to
 * add a launcher shortcut. onCreate publishes the instance, initialises URL hosts, runs the
 * shortcut check and a preference write, then initialises network and preference helpers inside a
 * block that swallows any exception. Shortcut creation first looks for an existing entry titled
 * with the app name in several launcher favorites providers. It then estimates free grid cells in
 * one launcher's provider, and broadcasts the install intent only when no entry exists and space
 * is not known to be exhausted.
 */
package com.norbelix.newwallpaper;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.android.Wallpaper360Activity;

public class wallPaper360App extends Application {
    private static final String TAG = "Wallpaper360";
    public static Application instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so the static field is non-null for everything that follows.
        instance = this;
        Urls.initHost(this);
        checkCreateShortcut();
        ignoreNWNotification();
        try {
            Utils.g_Context = this;
            NetApnManager netApnMan = NetApnManagerImpl.getInstance();
            netApnMan.initNetWorkTypes(getApplicationContext());
            BHPreferenceManager.init(this);
        } catch (Exception e) {
        }
    }

    private void ignoreNWNotification() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        if (p != null) {
            SharedPreferences.Editor editor = p.edit();
            // Written on every start, so the flag is true regardless of what was stored before.
            editor.putBoolean(ImageConst.SP_USER_IGNORE_NW_NOTIFICATION, true);
            editor.commit();
        }
    }

    private void checkCreateShortcut() {

        final SharedPreferences sp = getSharedPreferences("com.qihoo360.wallpaper_preferences", 0);
        boolean hasFirstCreateShortcut = sp.getBoolean("has_first_create_shortcut", false);
        MyLog.d(TAG, "checkCreateShortcut : " + hasFirstCreateShortcut);

        // The flag is stored whatever addShortcut decided, so later starts skip this step even
        // when no shortcut was added.
        if (!hasFirstCreateShortcut) {
            MyLog.d(TAG, "checkCreateShortcut : addShortcut");
            addShortcut();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("has_first_create_shortcut", true);
            editor.commit();
        }

    }

    private void addShortcut() {
        if (queryDefaultShortcut()) {
            MyLog.d(TAG, "addShortCut fail:exists in default");
        } else if (checkLauncherScreenSpace()) {
            final Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

            // 快捷键不可重复
            shortcut.putExtra("duplicate", false);

            final Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutIntent.setComponent(new ComponentName(this, Wallpaper360Activity.class));

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

            final Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
                    this, R.drawable.ic_launcher);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            this.sendBroadcast(shortcut);
        }
    }

    private boolean queryDefaultShortcut() {
        Cursor cursor = null;
        try {
            // Checks each provider in order and stops at the first row whose title equals the app
            // name; a null cursor means that launcher is absent and the loop moves on.
            for (int i = 0; i < LAUNCHER_URIS.length; i++) {
                ContentResolver cr = getContentResolver();
                Uri uri = Uri.parse(LAUNCHER_URIS[i]);
                cursor = cr.query(uri, PROJECTION, "title=?", new String[]{getString(R.string.app_name)}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.close();
                    return true;
                }
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            return false;
        } catch (final Exception e) {
            MyLog.e(TAG, "queryDefaultShortcut error:" + e.getMessage());
            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    private static final String[] LAUNCHER_URIS = new String[]{
            "content://com.android.launcher.settings/favorites?notify=true",
            "content://com.android.launcher2.settings/favorites?notify=true",
            "content://com.htc.launcher.settings/favorites?notify=true",
            "content://com.cyanogenmod.trebuchet.settings/favorites?notify=true",
            "content://com.sec.android.app.launcher.settings/favorites?notify=true"
    };

    private static final String[] PROJECTION = new String[]{
            "_id",
            "title",
            "iconResource"
    };

    private static final String URI_SAMSUNG_LAUNCHER = "content://com.sec.android.app.twlauncher.settings/favorites?notify=true";

    private int queryMaxLauncherScreenCount() {
        int result = -1;

        final ContentResolver cr = getContentResolver();
        final Uri uri = Uri.parse(URI_SAMSUNG_LAUNCHER);
        // Asks the provider for the highest screen index; screens are counted from zero, so a
        // maximum of 4 yields 5 screens. The result stays -1 when the provider is missing or the
        // read fails.
        final Cursor c = cr.query(uri, new String[]{"MAX(screen)"}, null, null, null);
        if (c != null) {
            try {
                c.moveToNext();
                int maxScreen = c.getInt(0);
                result = maxScreen + 1;
            } catch (final Exception e) {
                MyLog.d(TAG, "Samsung Launcher", e);
            } finally {
                c.close();
            }
        }

        return result;
    }

    /**
     * Grid cells assumed per screen when estimating free space.
     */
    private static int MAX_SPAN_IN_ONE_SCREEN = 16;

    /**
     * 搜索三星桌面是否有空闲位置容下快捷方式。
     *
     * @return 有空闲位置或无法查询桌面时返回 true
     */
    private boolean checkLauncherScreenSpace() {
        boolean ret = true;

        final ContentResolver cr = getContentResolver();
        final Uri uri = Uri.parse(URI_SAMSUNG_LAUNCHER);
        final Cursor c = cr.query(uri, new String[]{"screen", "spanX", "spanY"}, null, null, null);
        // A null cursor means the provider is absent; ret then stays true so other launchers still
        // get the broadcast.
        if (c != null) {
            final int maxScreenCount = queryMaxLauncherScreenCount();
            MyLog.d(TAG, "Samsung Launcher: max screen num = " + maxScreenCount);

            final int spanXIndex = c.getColumnIndexOrThrow("spanX");
            final int spanYIndex = c.getColumnIndexOrThrow("spanY");

            final int maxSpan = MAX_SPAN_IN_ONE_SCREEN;
            int allSpan = 0;
            try {
                allSpan = maxScreenCount * maxSpan; // 总span数
                while (c.moveToNext()) {
                    // 循环获取已使用的spanX,spanY,并减去所占用span
                    final int spanX = c.getInt(spanXIndex);
                    final int spanY = c.getInt(spanYIndex);
                    allSpan -= (spanX * spanY);
                }
            } catch (final Exception e) {
                MyLog.d(TAG, "Check Launcher space", e);
                allSpan = 0;
            } finally {
                c.close();
            }

            // Each row subtracts spanX times spanY from screens times 16: with 5 screens that is
            // 80 cells, and twenty 2x2 items leave 0, so the result is false. A screen count of -1
            // starts the total at -16, and a read error sets it to 0, both giving false.
            ret = (allSpan > 0);
        }

        return ret;
    }
}
