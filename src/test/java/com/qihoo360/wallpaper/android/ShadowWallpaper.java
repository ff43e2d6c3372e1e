package com.qihoo360.wallpaper.android;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for WallpaperManager: the device keeps the picture it is given. (Robolectric's
 * own shadow of it names a class that SDK 35 lacks.)
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {
    /** The picture the device shows as its wallpaper. */
    public static Bitmap wallpaper;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Implementation
    protected void setStream(InputStream data) {
        wallpaper = BitmapFactory.decodeStream(data);
    }

    /** A launcher with two screens' width of wallpaper. */
    @Implementation
    protected int getDesiredMinimumWidth() {
        return 2 * org.robolectric.RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
    }
}
