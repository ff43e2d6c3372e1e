/*
 * Backs a SurfaceHolder with an ARGB_8888 bitmap. create sizes it and fires surfaceCreated,
 * lockCanvas draws straight into it, and each unlockCanvasAndPost snapshots it, so readers see a
 * whole frame while the next one is drawn. Until create runs, lockCanvas returns null, which tells
 * a renderer there is nothing to draw on.
 */
package com.qihoo360.wallpaper.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

/** A surface as a host gives one: a Bitmap that is drawn into, and the last posted frame. */
public class BitmapSurface extends FakeSurfaceHolder {
    /**
     * The bitmap every locked canvas draws into; it is reused from frame to frame.
     */
    private Bitmap frame;
    /**
     * An immutable copy taken at each post, shared with readers through the synchronized methods.
     */
    private Bitmap posted;

    /** Gives the surface its size, then tells its callbacks it was created. */
    public void create(int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Only callbacks already added to the holder hear of the creation, so the owner must
        // register before create.
        for (Callback c : getCallbacks()) c.surfaceCreated(this);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        // The dirty rect is ignored and each lock gets a fresh canvas over the whole bitmap.
        return frame == null ? null : new Canvas(frame);
    }

    @Override
    public Canvas lockCanvas() {
        return lockCanvas(null);
    }

    @Override
    public synchronized void unlockCanvasAndPost(Canvas canvas) {
        // Synchronized with frame() so a reader on the test thread never sees the reference
        // mid-update; false makes the copy immutable.
        posted = frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The last posted frame, or null before the first. */
    public synchronized Bitmap frame() {
        return posted;
    }
}
