/*
 * A constructor call sets the tips preference and the http proxy, fakes a connected Wi-Fi network
 * and a mounted SD card, builds the activity through Robolectric, and creates the main window's
 * surface at the window's size so rendering starts. Tests then mix input methods with run or
 * runUntil, which sleep in real time and idle the main looper by the same amount. They read app
 * state by reflection through get. Every Phone has to end with stop.
 */
package com.qihoo360.wallpaper.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.norbelix.newwallpaper.MainDUIView;
import com.norbelix.newwallpaper.MainView;
import com.norbelix.newwallpaper.MainWindow;
import com.norbelix.newwallpaper.WallPapersView;
import com.norbelix.newwallpaper.Wallpaper;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the real app as a phone would: Wi-Fi is the active network, an SD card is mounted, the main
 * window gets a surface, and the main looper is idled as real time passes, so the app's own render loop draws and ticks.
 */
public class Phone {
    public final ActivityController<Wallpaper360Activity> controller;
    public final Wallpaper360Activity activity;
    public final MainWindow window;
    public final MainDUIView root;
    public final BitmapSurface surface;

    /** The content server's stand-in, started once, on a free loopback port. */
    public static ContentServer server;

    /** The app with the content server's stand-in, once its first-run tips have been seen. */
    public Phone() {
        this(true, false);
    }

    /** The app with the content server's stand-in, or with no server to reach. */
    public Phone(boolean online, boolean firstRun) {
        if (!firstRun)
            RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putInt("tips", 1).commit();
        if (online) {
            online();
        } else {
            // Without a proxy host, http is not routed to the server; the proxy port may stay set
            // from earlier.
            System.clearProperty("http.proxyHost");
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every Phone reports connected Wi-Fi, even offline, so only the proxy decides whether the
        // server can be reached.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        controller = Robolectric.buildActivity(Wallpaper360Activity.class).setup();
        activity = controller.get();
        window = activity.m_mainWindow;
        root = (MainDUIView) ((DirectUIView) window).m_mainView;
        // The cast requires the window's holder to be a BitmapSurface.
        surface = (BitmapSurface) window.getHolder();
        // Creating the surface fires surfaceCreated on the window's callbacks, which lets the app
        // start drawing.
        surface.create(window.getWidth(), window.getHeight());
    }

    /** Points the app's http at the content server's stand-in, started on first use. */
    public static void online() {
        try {
            if (server == null) {
                server = new ContentServer(new File("stubs/server/content.txt"));
                // start(0) binds to a port the system picks and returns it; Java's HTTP client
                // reads the http.proxyHost and http.proxyPort system properties.
                System.setProperty("http.proxyPort", "" + server.start(0));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Set on every call, so online() after an offline Phone routes http to the server again.
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    /** Lets ms of real time pass, running the main looper's work as it comes due. */
    public void run(long ms) {
        runUntil(() -> false, ms);
    }

    /** Runs until the condition holds, or ms have passed; returns the condition. */
    public boolean runUntil(BooleanSupplier condition, long ms) {
        // last marks how much looper time has been given so far, and end is the deadline.
        long last = System.currentTimeMillis(), end = last + ms;
        while (!condition.getAsBoolean()) {
            long now = System.currentTimeMillis();
            // A condition that already holds returns true at once, with no time passing.
            if (now >= end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
            now = System.currentTimeMillis();
            // The looper advances by the real time that passed, so the app's timers follow
            // wall-clock time: if the 10 ms sleep took 12 ms, 12 ms of queued work falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
        return true;
    }

    /** A finger on the screen: down at the first point, through the others, up at the last. */
    public void touch(float... xy) {
        long down = SystemClock.uptimeMillis();
        // Values come in x, y pairs and at least one point is needed; an odd trailing value is
        // ignored.
        int n = xy.length / 2;
        for (int i = 0; i < n; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Event times are 20 ms apart though all events are sent at once: two points give down
            // at t, a move at t+20 and up at t+40 at the last point.
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * i, action, xy[2 * i], xy[2 * i + 1], 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * n, MotionEvent.ACTION_UP,
                xy[2 * n - 2], xy[2 * n - 1], 0));
        // Gives the app 150 ms to react and redraw before the caller checks anything.
        run(150);
    }

    public void tap(DirectUIWindow w) {
        Rect r = w.GetWindowRect();
        touch(r.exactCenterX(), r.exactCenterY());
    }

    /** A quick horizontal swipe by dx pixels through the middle of the screen. */
    public void swipe(float dx) {
        // Centred on the middle of the window: in a 480-wide window, dx = -250 starts at x 365 and
        // ends at 115.
        float x = window.getWidth() / 2f - dx / 2, y = window.getHeight() / 2f;
        float[] xy = new float[12];
        for (int i = 0; i < 6; i++) {
            // Six points at fifths of dx give five 20 ms moves.
            xy[2 * i] = x + dx * i / 5;
            xy[2 * i + 1] = y;
        }
        touch(xy);
    }

    /** Presses and releases a key. */
    public void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        run(150);
    }

    /** A field of the app's object, read as the program holds it. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object o, String name) {
        // Walks up the class chain so private fields declared in superclasses are found; a
        // subclass field hides a superclass field of the same name.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // No class in the chain declares the name.
        throw new IllegalArgumentException(name);
    }

    public MainView main() {
        return root.GetMainView();
    }

    public WallPapersView list() {
        return main().m_wallPapersView;
    }

    public List<Wallpaper> items() {
        // The list's own backing data, so it reflects later loads.
        return get(list(), "m_Data");
    }

    /** Waits for the main screen to list count wallpapers. */
    public boolean listed(int count) {
        // Waits up to 15 s, which covers the welcome screen and paged loading.
        return runUntil(() -> visibleScreens().contains("MainView") && list().getWallpaperCnt() == count, 15000);
    }

    /** Whether the last frame shows the colour (RRGGBB), as a JPEG gives it back. */
    public boolean shows(int rgb) {
        Bitmap frame = surface.frame();
        // Samples every third pixel in each direction, so a colour has to cover at least a 3x3
        // area to be found.
        for (int y = 0; y < frame.getHeight(); y += 3)
            for (int x = 0; x < frame.getWidth(); x += 3) {
                if (near(frame.getPixel(x, y), rgb)) return true;
            }
        return false;
    }

    /** Whether the pixel has the colour (RRGGBB), give or take what JPEG changes. */
    public static boolean near(int p, int rgb) {
        // Each channel has to differ by less than 6: 0xdfe8f0 against 0xe2e6f3 differs by 3, 2 and
        // 3, so it matches; the alpha byte is ignored.
        return Math.abs(((p >> 16) & 255) - ((rgb >> 16) & 255)) < 6 && Math.abs(((p >> 8) & 255) - ((rgb >> 8) & 255)) < 6
                && Math.abs((p & 255) - (rgb & 255)) < 6;
    }

    public void tapItem(int i) {
        Rect win = list().GetWindowRect();
        Rect r = items().get(i).GetItemRect();
        // The list's m_nScrollX is added to the item's centre to reach where the item is on
        // screen.
        int scrollX = get(list(), "m_nScrollX");
        touch(win.left + r.exactCenterX() + scrollX, win.top + r.exactCenterY());
    }

    /** The class names of the visible DirectUI screens. */
    public List<String> visibleScreens() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < root.GetChildCount(); i++) {
            DirectUIWindow w = root.GetChild(i);
            // Simple class names, so each screen reports its own subclass name.
            if (w.IsWindowVisible()) names.add(w.getClass().getSimpleName());
        }
        return names;
    }

    public void saveFrame(File file) throws Exception {
        Bitmap frame = surface.frame();
        // Nothing has been posted yet, so there is nothing to save.
        if (frame == null) return;
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Takes the surface away, which ends the render loop, then destroys the activity. */
    public void stop() {
        // The surface goes first, then the activity lifecycle ends in its usual order of pause,
        // stop and destroy.
        window.surfaceDestroyed(surface);
        controller.pause().stop().destroy();
    }
}
