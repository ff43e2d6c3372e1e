package com.qihoo360.wallpaper.android;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part for a live wallpaper engine: its surface, and whether it runs as a preview. */
@Implements(WallpaperService.Engine.class)
public class ShadowEngine {
    public final BitmapSurface surface = new BitmapSurface();
    public boolean preview;

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        return surface;
    }

    @Implementation
    protected boolean isPreview() {
        return preview;
    }
}
