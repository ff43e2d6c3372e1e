package com.qihoo360.wallpaper.android;

import static org.junit.Assert.*;

import com.norbelix.newwallpaper.MainDUIView;
import com.norbelix.newwallpaper.MainWindow;
import com.norbelix.newwallpaper.WelcomeView;
import com.norbelix.newwallpaper.wallPaper360App;
import com.qihoo360.wallpaper.R;
import com.view.DirectUIView.DirectUIView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void activityBuildsTheDirectUiTreeWithTheWelcomeScreen() {
        Wallpaper360Activity activity = Robolectric.buildActivity(Wallpaper360Activity.class).setup().get();
        assertTrue(activity.getApplication() instanceof wallPaper360App);
        MainWindow window = (MainWindow) activity.findViewById(R.id.mainwindow);
        assertSame(window, activity.m_mainWindow);
        MainDUIView root = (MainDUIView) ((com.view.DirectUIView.DirectUIView) window).m_mainView;
        assertNotNull(root);
        assertEquals(window.getWidth(), root.GetWindowRect().width());
        assertEquals(window.getHeight(), root.GetWindowRect().height());
        boolean welcome = false;
        for (int i = 0; i < root.GetChildCount(); i++) {
            if (root.GetChild(i) instanceof WelcomeView) welcome = root.GetChild(i).IsWindowVisible();
            else assertFalse(root.GetChild(i).IsWindowVisible());
        }
        assertTrue(welcome);
    }

    @Test
    public void welcomeGivesWayToTheMainScreenAfterTenSecondsOfTicks() {
        Phone phone = new Phone(false, false);
        long start = System.currentTimeMillis();
        phone.run(8000);
        assertEquals(Arrays.asList("WelcomeView"), phone.visibleScreens());
        assertTrue(phone.runUntil(() -> phone.visibleScreens().equals(Arrays.asList("MainView")), 5000));
        long took = System.currentTimeMillis() - start;
        assertTrue("took " + took, took >= 9500 && took <= 12000);

        // back from the background: a new surface, and its own single render loop
        List<Thread> old = renderLoops();
        phone.window.surfaceDestroyed(phone.surface);
        phone.surface.create(phone.window.getWidth(), phone.window.getHeight());
        phone.run(300);
        List<Thread> now = renderLoops();
        assertEquals(1, now.size());
        assertFalse(old.contains(now.get(0)));
        phone.stop();
    }

    static List<Thread> renderLoops() {
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> Arrays.stream(e.getValue()).anyMatch(
                f -> f.getClassName().equals(DirectUIView.class.getName()) && f.getMethodName().equals("run")))
                .map(e -> e.getKey()).collect(Collectors.toList());
    }
}
