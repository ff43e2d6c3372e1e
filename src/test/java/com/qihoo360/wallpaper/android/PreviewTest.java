package com.qihoo360.wallpaper.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.norbelix.newwallpaper.FullPreviewView;
import com.norbelix.newwallpaper.Md5Util;
import com.norbelix.newwallpaper.WallPaperGroupsView;
import com.norbelix.newwallpaper.WallPaperPreview;
import com.view.DirectUIView.DirectUIWindow;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The preview jobs, through the running program and the content server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    Phone phone;
    WallPaperPreview preview;

    @Before
    public void openPreview() {
        ShadowWallpaper.wallpaper = null;
        phone = new Phone();
        assertTrue(phone.listed(27));
        phone.run(500);
        phone.tapItem(0);
        preview = Phone.get(phone.root, "m_wallPaperPreView");
        assertTrue(preview.IsWindowVisible());
    }

    @After
    public void stop() {
        phone.stop();
    }

    String current() {
        return preview.getCurrWallpaper().getId();
    }

    @Test
    public void aThumbnailOpensThePreviewWithItsBigImage() {
        assertEquals("9001", current());
        assertTrue(phone.runUntil(() -> Phone.<Boolean>get(preview, "m_bShowBmp"), 5000));
        Bitmap big = Phone.get(preview, "m_curBmp");
        assertEquals(phone.window.getWidth(), big.getWidth());
        phone.run(200);
        assertTrue(phone.shows(0xdfe8f0));
    }

    @Test
    public void arrowsAndSwipesMoveBetweenWallpapersWithToastsAtTheEnds() {
        phone.tap(Phone.<DirectUIWindow>get(preview, "m_btnLeft"));
        assertEquals("已经是第一张了", ShadowToast.getTextOfLatestToast());
        assertEquals("9001", current());
        phone.tap(Phone.<DirectUIWindow>get(preview, "m_btnRight"));
        assertEquals("9002", current());
        phone.swipe(-200);
        assertEquals("9003", current());
        phone.swipe(200);
        assertEquals("9002", current());
        phone.swipe(200);
        assertEquals("9001", current());
        phone.swipe(200);
        assertEquals("9001", current());
        assertEquals("已经是第一张了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsWallpaperHandsThePictureToTheSystemWithItsToast() {
        phone.tap(Phone.<DirectUIWindow>get(preview, "m_btnWallpaper"));
        assertTrue(phone.runUntil(() -> "设置壁纸成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Bitmap set = ShadowWallpaper.wallpaper;
        assertTrue(Phone.near(set.getPixel(set.getWidth() / 2, set.getHeight() / 2), 0xdfe8f0));
    }

    @Test
    public void saveWritesThePictureToDcim() {
        phone.tap(Phone.<DirectUIWindow>get(preview, "m_btnDown"));
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/360wallpaper");
        String url = preview.getCurrWallpaper().getIconUrlByWallpaperType(2, 1);
        File saved = new File(dir, Md5Util.md5(url) + ".jpg");
        assertTrue(phone.runUntil(() -> ("图片下载到" + dir.getAbsolutePath() + "目录中").equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void shareSendsThePictureWithTheCategorysText() {
        assertTrue(phone.runUntil(() -> Phone.<Boolean>get(preview, "m_bShowBmp"), 5000));
        phone.tap(Phone.<DirectUIWindow>get(preview, "m_btnShare"));
        Intent chooser = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(WallPaperGroupsView.GetClsIdShareInfo(9), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(picture.getPath()).length() > 0);
    }

    @Test
    public void fullPreviewPansTogglesControlsMovesSetsAndShares() {
        phone.touch(phone.window.getWidth() / 2f, phone.window.getHeight() / 3f);
        FullPreviewView full = Phone.get(phone.root, "m_fullPaperPreView");
        assertTrue(full.IsWindowVisible());
        assertTrue(phone.runUntil(() -> Phone.get(full, "m_showBmp") != null, 5000));
        phone.run(300);
        int centred = Phone.get(full, "m_nScrollX");
        phone.touch(200, 300, 190, 300, 170, 300, 150, 300, 150, 300, 150, 300);
        int panned = Phone.get(full, "m_nScrollX");
        assertTrue(centred + " -> " + panned, panned < centred);

        DirectUIWindow share = Phone.get(full, "m_btnShare");
        phone.touch(phone.window.getWidth() / 2f, phone.window.getHeight() / 3f);
        assertFalse(share.IsWindowVisible());
        phone.touch(phone.window.getWidth() / 2f, phone.window.getHeight() / 3f);
        assertTrue(share.IsWindowVisible());

        phone.tap(Phone.<DirectUIWindow>get(full, "m_btnRight"));
        assertEquals("9002", Phone.<com.norbelix.newwallpaper.Wallpaper>get(full, "m_wallPaper").getId());
        phone.tap(Phone.<DirectUIWindow>get(full, "m_btnLeft"));
        phone.tap(Phone.<DirectUIWindow>get(full, "m_btnLeft"));
        assertEquals("已经是第一张了", ShadowToast.getTextOfLatestToast());

        phone.tap(share);
        Intent chooser = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // a device whose wallpaper is cut at the panned offset
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "samsung");
        assertTrue(phone.runUntil(() -> Phone.get(full, "m_showBmp") != null, 5000));
        phone.touch(200, 300, 190, 300, 170, 300, 150, 300, 150, 300, 150, 300);
        phone.tap(Phone.<DirectUIWindow>get(full, "m_btnWallpaper"));
        assertTrue(phone.runUntil(() -> "设置壁纸成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("cut for two screens", 2 * phone.window.getWidth(), ShadowWallpaper.wallpaper.getWidth());
    }
}
