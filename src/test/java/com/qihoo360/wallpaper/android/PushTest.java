package com.qihoo360.wallpaper.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norbelix.newwallpaper.WelcomeView;

import java.io.File;
import java.time.LocalDate;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PushService and the welcome feed, on the program's own clock. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    static final TimeZone ZONE = TimeZone.getDefault();
    Phone phone;

    @After
    public void stop() {
        phone.stop();
        TimeZone.setDefault(ZONE);
    }

    /** Puts the phone in a time zone where it is now half past the hour. */
    static void localHour(int hour) {
        int utc = (int) (System.currentTimeMillis() / 60000 % (24 * 60));
        int offset = hour * 60 + 30 - utc;
        if (offset < -720) offset += 1440;
        if (offset >= 840) offset -= 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the PushService that the activity started, as the system would. */
    void runPushService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
    }

    /** Waits until the service has stored the feed and downloaded both days' welcome images. */
    boolean feedStored() {
        String today = LocalDate.now().toString();
        return phone.runUntil(() -> downloaded(today) && downloaded(LocalDate.now().plusDays(1).toString())
                && app().getSharedPreferences("push_conf", 0).contains(today), 10000);
    }

    boolean downloaded(String day) {
        return new File(app().getSharedPreferences("wellcome_conf_" + day, 0).getString("imgPath", "/none")).length() > 0;
    }

    List<Notification> posted() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void theFeedIsStoredAndTheWelcomeImagesDownloaded() {
        localHour(10);
        phone = new Phone();
        runPushService();
        assertTrue(feedStored());
        String today = LocalDate.now().toString(), tomorrow = LocalDate.now().plusDays(1).toString();
        assertEquals(0, app().getSharedPreferences("push_conf", 0).getInt(tomorrow, -1));
        SharedPreferences push = app().getSharedPreferences("push_conf_" + today, 0);
        assertEquals("今日壁纸", push.getString("title", ""));
        assertEquals("今天为你准备了一组海边日落壁纸", push.getString("content", ""));
        assertTrue(app().getSharedPreferences("wellcome_conf", 0).contains(tomorrow));
        File image = new File(app().getSharedPreferences("wellcome_conf_" + today, 0).getString("imgPath", ""));
        assertEquals("wellcome", image.getParentFile().getName());
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertEquals(AlarmManager.INTERVAL_HOUR, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
        assertTrue("no notification before 21:00", posted().isEmpty());
    }

    @Test
    public void aLaterStartWelcomesWithTodaysTopic() {
        localHour(10);
        phone = new Phone();
        runPushService();
        assertTrue(feedStored());
        phone.stop();

        phone = new Phone();
        phone.run(1500);
        assertEquals("WelcomeView", phone.visibleScreens().get(0));
        WelcomeView welcome = Phone.get(phone.root, "m_welcomeView");
        assertEquals("仰望星空，脚踏实地", Phone.get(welcome, "m_titleString"));
        assertEquals("By 小王", Phone.get(welcome, "m_authorsString"));
        assertEquals("ffe080", Phone.get(welcome, "m_titlecolorString"));
        assertTrue("the topic's picture, not the splash", phone.shows(0x1a2340));
        assertTrue("its text in the topic's colour", phone.shows(0xffe080));
    }

    @Test
    public void from21HoursTheDaysNotificationIsPostedOnce() {
        localHour(21);
        phone = new Phone();
        runPushService();
        assertTrue(feedStored());
        assertTrue(phone.runUntil(() -> posted().size() == 1, 5000));
        Notification n = posted().get(0);
        assertEquals("今日壁纸", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("今天为你准备了一组海边日落壁纸", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Wallpaper360Activity.class.getName(), open.getComponent().getClassName());

        Robolectric.buildService(PushService.class).create().startCommand(0, 2);
        phone.run(2000);
        assertEquals("once a day", 1, posted().size());
    }
}
