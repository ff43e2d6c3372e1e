package com.qihoo360.wallpaper.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.norbelix.newwallpaper.SettingView;
import com.qihoo360.wallpaper.R;
import com.view.DirectUIView.DirectUIWindow;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings, reached as a person would: more menu (更多) > 设置. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Phone phone;
    SettingView settings;

    @Before
    public void openSettings() {
        phone = new Phone();
        assertTrue(phone.listed(27));
        phone.tap(Phone.<DirectUIWindow>get(phone.main().m_bottomBar, "m_MoreMenuBtn"));
        phone.run(500);
        phone.tap(Phone.<DirectUIWindow>get(phone.main().m_moreMenu, "m_settingsBtn"));
        settings = Phone.get(phone.root, "m_settingView");
        assertTrue(settings.IsWindowVisible());
    }

    @After
    public void stop() {
        phone.stop();
    }

    void row(String name) {
        phone.tap(Phone.<DirectUIWindow>get(settings, name));
    }

    AbsoluteLayout rootLayout() {
        return phone.activity.findViewById(R.id.rootlayout);
    }

    <T extends View> T overlay(Class<T> type) {
        for (int i = 0; i < rootLayout().getChildCount(); i++)
            if (type.isInstance(rootLayout().getChildAt(i))) return type.cast(rootLayout().getChildAt(i));
        return null;
    }

    DirectUIWindow returnButton(Object page) {
        return Phone.get(Phone.get(page, "m_toolbarPanel"), "m_btnReturn");
    }

    @Test
    public void privacyShowsTheLicencePageAndReturnAndBackCloseIt() {
        row("m_btnPrivacy");
        WebView page = overlay(WebView.class);
        assertEquals("file:///android_asset/license.html", shadowOf(page).getLastLoadedUrl());
        phone.tap(returnButton(Phone.get(settings, "m_userPrivacy")));
        assertNull(overlay(WebView.class));
        row("m_btnPrivacy");
        assertNotNull(overlay(WebView.class));
        phone.key(KeyEvent.KEYCODE_BACK);
        assertNull(overlay(WebView.class));
        assertTrue(settings.IsWindowVisible());
    }

    @Test
    public void feedbackSendsTheFormClearsItAndClosesWithReturnAndBack() {
        row("m_btnFeedBack");
        EditText email = phone.activity.findViewById(R.id.email);
        EditText text = phone.activity.findViewById(R.id.feedback);
        int before = Phone.server.feedback.size();

        email.setText("a@b.example");
        phone.activity.findViewById(R.id.commit).performClick();
        phone.run(500);
        assertEquals("请填写联系方式和反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Phone.server.feedback.size());

        text.setText("很好 用");
        phone.activity.findViewById(R.id.commit).performClick();
        assertTrue(phone.runUntil(() -> Phone.server.feedback.size() == before + 1, 3000));
        assertEquals("http://feedback.example/intf/OpinionAction?email=a%40b.example&suggest=%E5%BE%88%E5%A5%BD+%E7%94%A8&finish=true",
                Phone.server.feedback.get(before));

        phone.activity.findViewById(R.id.clear).performClick();
        assertEquals("", email.getText().toString());
        assertEquals("", text.getText().toString());

        phone.tap(returnButton(Phone.get(settings, "m_feedbackView")));
        assertNull(phone.activity.findViewById(R.id.feedback));
        row("m_btnFeedBack");
        assertNotNull(phone.activity.findViewById(R.id.feedback));
        phone.key(KeyEvent.KEYCODE_BACK);
        assertNull(phone.activity.findViewById(R.id.feedback));
    }

    @Test
    public void aboutShowsTheVersionOpensItsLinksAndCloses() {
        int pages = settings.GetChildCount();
        row("m_btnAbout");
        TextView version = phone.activity.findViewById(R.id.AboutActivity_VersionText);
        assertEquals("版本 1.0 1001", version.getText().toString());
        int[] links = {R.id.AboutActivity_UrlText, R.id.AboutActivity_WeiboText, R.id.AboutActivity_ForumText};
        int[] addresses = {R.string.UrlTextValue, R.string.WeiboUrlTextValue, R.string.ForumUrlTextValue};
        for (int i = 0; i < 3; i++) {
            phone.activity.findViewById(links[i]).performClick();
            Intent view = shadowOf(phone.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(phone.activity.getString(addresses[i]), view.getDataString());
        }
        phone.activity.findViewById(R.id.AboutActivity_CloseBtn).performClick();
        assertNull(phone.activity.findViewById(R.id.AboutActivity_VersionText));
        assertEquals("the closed page is let go", pages, settings.GetChildCount());
    }

    @Test
    public void clearCacheEmptiesTheImageCachesWithItsToast() {
        File cache = com.dralafen.bitmapcache.bitmapDiskCache.getDiskCacheDir(phone.activity, "ImgCach", 0);
        assertTrue(phone.runUntil(() -> cache.list() != null && cache.list().length > 1, 5000));
        row("m_btnClearCache");
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        String[] left = cache.list();
        assertTrue(left == null || left.length <= 1);
    }

    @Test
    public void quitFinishesTheActivity() {
        row("m_btnShutDown");
        assertTrue(phone.activity.isFinishing());
    }
}
