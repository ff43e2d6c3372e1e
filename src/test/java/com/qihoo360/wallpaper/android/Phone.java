package com.qihoo360.wallpaper.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.norbelix.newwallpaper.MainDUIView;
import com.norbelix.newwallpaper.MainWindow;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the real app as a phone would: Wi-Fi is the active network, the main window gets a surface,
 * and the main looper is idled as real time passes, so the app's own render loop draws and ticks.
 */
public class Phone {
    public final ActivityController<Wallpaper360Activity> controller;
    public final Wallpaper360Activity activity;
    public final MainWindow window;
    public final MainDUIView root;
    public final ShadowSurface.Surface surface;

    /** The content server's stand-in, started once, on a free loopback port. */
    public static ContentServer server;

    /** The app with the content server's stand-in. */
    public Phone() {
        this(true);
    }

    /** The app with the content server's stand-in, or with no server to reach. */
    public Phone(boolean online) {
        if (online) {
            try {
                if (server == null) {
                    server = new ContentServer(new File("stubs/server/content.txt"));
                    System.setProperty("http.proxyPort", "" + server.start(0));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
        } else {
            System.clearProperty("http.proxyHost");
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        controller = Robolectric.buildActivity(Wallpaper360Activity.class).setup();
        activity = controller.get();
        window = activity.m_mainWindow;
        root = (MainDUIView) ((DirectUIView) window).m_mainView;
        surface = (ShadowSurface.Surface) window.getHolder();
        surface.create();
    }

    /** Lets ms of real time pass, running the main looper's work as it comes due. */
    public void run(long ms) {
        runUntil(() -> false, ms);
    }

    /** Runs until the condition holds, or ms have passed; returns the condition. */
    public boolean runUntil(BooleanSupplier condition, long ms) {
        long last = System.currentTimeMillis(), end = last + ms;
        while (!condition.getAsBoolean()) {
            long now = System.currentTimeMillis();
            if (now >= end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
        return true;
    }

    /** The class names of the visible DirectUI screens. */
    public List<String> visibleScreens() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < root.GetChildCount(); i++) {
            DirectUIWindow w = root.GetChild(i);
            if (w.IsWindowVisible()) names.add(w.getClass().getSimpleName());
        }
        return names;
    }

    public void saveFrame(File file) throws Exception {
        Bitmap frame = surface.frame();
        if (frame == null) return;
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Takes the surface away, which ends the render loop, then destroys the activity. */
    public void stop() {
        window.surfaceDestroyed(surface);
        controller.pause().stop().destroy();
    }
}
