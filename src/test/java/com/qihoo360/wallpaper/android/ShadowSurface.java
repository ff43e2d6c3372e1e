package com.qihoo360.wallpaper.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part for a SurfaceView: a surface that is a Bitmap of the view's size, so that the
 * app's own render loop draws into it as on a phone.
 */
@Implements(SurfaceView.class)
public class ShadowSurface extends ShadowSurfaceView {
    @RealObject SurfaceView view;
    private final Surface holder = new Surface();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public class Surface extends FakeSurfaceHolder {
        private Bitmap frame;
        private Bitmap posted;

        /** Gives the view its surface: a bitmap of its size, then surfaceCreated. */
        public void create() {
            frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            for (Callback c : getCallbacks()) c.surfaceCreated(this);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return frame == null ? null : new Canvas(frame);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            posted = frame.copy(Bitmap.Config.ARGB_8888, false);
        }

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        /** The last posted frame, or null before the first. */
        public synchronized Bitmap frame() {
            return posted;
        }
    }
}
