package com.qihoo360.wallpaper.android;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** The host's part for a SurfaceView: its holder is a BitmapSurface, created by the runner. */
@Implements(SurfaceView.class)
public class ShadowSurface extends ShadowSurfaceView {
    private final BitmapSurface holder = new BitmapSurface();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
