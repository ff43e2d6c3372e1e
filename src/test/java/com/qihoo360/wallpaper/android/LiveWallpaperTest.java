/*
 * Builds the live wallpaper service with Robolectric, takes its engine and the engine's shadow
 * (ShadowEngine, holding the preview flag and a BitmapSurface), and feeds the engine the calls a
 * host makes, in a host's order. Frames come from idling the main looper. The colour at the centre
 * of the last posted frame tells which saved picture is showing, and Phone.near absorbs JPEG's
 * colour shifts.
 */
package com.qihoo360.wallpaper.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.qihoo360.livewallpaper.android.live360wallpaper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

/** The live wallpaper's engine, given a surface as its host would. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    /**
     * The two colours differ far more than the tolerance of Phone.near, so a match tells them
     * apart.
     */
    static final int RED = 0xc03030, GREEN = 0x30c030;
    WallpaperService.Engine engine;
    ShadowEngine host;

    void start(boolean preview) {
        engine = Robolectric.setupService(live360wallpaper.class).onCreateEngine();
        host = Shadow.extract(engine);
        // Set before any engine callback, so the engine sees preview mode from its first call.
        host.preview = preview;
        engine.onCreate(host.surface);
        // The 320x470 surface is created and announced only after onCreate, then sized and made
        // visible, in the order a host uses.
        host.surface.create(320, 470);
        engine.onSurfaceChanged(host.surface, 0, 320, 470);
        engine.onVisibilityChanged(true);
        frames();
    }

    void frames() {
        // idleFor advances the looper's clock by 500 ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    int shown() {
        Bitmap f = host.surface.frame();
        // (160, 235) is the centre of the 320x470 surface; the alpha byte is masked off to compare
        // RRGGBB.
        return f.getPixel(160, 235) & 0xffffff;
    }

    /** A finger down and up, 60 ms apart, as the engine times it. */
    void tap() throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Thread.sleep(60);
        engine.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
        // The pause after lifting keeps the two taps apart, so two calls in a row make a double
        // tap.
        Thread.sleep(60);
    }

    @Test
    public void drawsTheSavedPicturesAndChangesOnAPageChange() throws Exception {
        // The pictures have to be on storage before the service starts.
        MoreTest.savedPictures(RED, GREEN);
        start(false);
        int first = shown();
        assertTrue(Phone.near(first, RED) || Phone.near(first, GREEN));
        // With a step of 0.25, an offset of 0.1 lies within the first page and 0.25 lands on the
        // next one, so the second call is the page change.
        engine.onOffsetsChanged(0.1f, 0, 0.25f, 0, 0, 0);
        engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
        frames();
        assertTrue(Phone.near(shown(), Phone.near(first, RED) ? GREEN : RED));
    }

    @Test
    public void aDoubleTapCrossFadesToTheNextPicture() throws Exception {
        MoreTest.savedPictures(RED, GREEN);
        start(false);
        int first = shown();
        tap();
        tap();
        frames();
        assertTrue(Phone.near(shown(), Phone.near(first, RED) ? GREEN : RED));
    }

    @Test
    public void inPreviewItDrawsBackgroundAndTitle() throws Exception {
        MoreTest.savedPictures(RED);
        start(true);
        Bitmap f = host.surface.frame();
        boolean bg = false, zi = false;
        // Sampling every fourth pixel in each direction is enough for the background and title
        // colours, which cover large areas.
        for (int y = 0; y < f.getHeight(); y += 4)
            for (int x = 0; x < f.getWidth(); x += 4) {
                bg |= Phone.near(f.getPixel(x, y), 0x24384c);
                zi |= Phone.near(f.getPixel(x, y), 0xf0c040);
            }
        assertTrue(bg && zi);
    }
}
