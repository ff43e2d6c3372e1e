/*
 * Each test builds its own Phone, so pictures can be saved before the app starts. Tests open
 * buttons in the more menu and bottom bars, which are found by reflection, and then check the
 * visible screens, toasts, started intents, the "config" preferences and files on storage.
 * savedPictures is also used by LiveWallpaperTest to seed the live wallpaper's pictures.
 */
package com.qihoo360.wallpaper.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;

import com.norbelix.newwallpaper.TipsView;
import com.qihoo360.livewallpaper.android.live360wallpaper;
import com.view.DirectUIView.DirectUIWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The more menu, the keys and the first-run tips, through the running program. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    Phone phone;

    @After
    public void stop() {
        phone.stop();
    }

    /** Pictures in DCIM/360wallpaper, as the save job leaves them. */
    static File[] savedPictures(int... colours) throws Exception {
        // Written under Robolectric's external storage directory; mkdirs does nothing if the
        // directory already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/360wallpaper");
        dir.mkdirs();
        File[] files = new File[colours.length];
        for (int i = 0; i < colours.length; i++) {
            Bitmap b = Bitmap.createBitmap(160, 240, Bitmap.Config.ARGB_8888);
            // The colours are given as RRGGBB, so an opaque alpha is ORed in.
            b.eraseColor(0xff000000 | colours[i]);
            files[i] = new File(dir, "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                // Saving as JPEG shifts the colour slightly, which is why readers compare with
                // Phone.near.
                b.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        return files;
    }

    void more(String button) {
        // The menu needs 500 ms to show before its button has a rect to tap.
        phone.tap(Phone.<DirectUIWindow>get(phone.main().m_bottomBar, "m_MoreMenuBtn"));
        phone.run(500);
        phone.tap(Phone.<DirectUIWindow>get(phone.main().m_moreMenu, button));
    }

    DirectUIWindow localBar(String button) {
        // The local-management bottom bar on the main view, and then the named button inside it.
        return Phone.get(Phone.get(phone.main(), "m_bottomBarLocalMgr"), button);
    }

    @Test
    public void wallpaperManagementListsEditsSelectsAndDeletesSavedPictures() throws Exception {
        File[] files = savedPictures(0xc03030, 0x30c030, 0x3030c0);
        phone = new Phone();
        assertTrue(phone.listed(27));
        more("m_localBtn");
        // The local list holds exactly the three saved pictures.
        assertTrue(phone.listed(3));
        phone.run(500);
        phone.tap(localBar("m_editBtn"));
        assertTrue(localBar("m_delBtn").IsWindowVisible());
        phone.tapItem(0);
        phone.tapItem(2);
        // The delete button's label counts the two selected items.
        assertEquals("删除(2)", Phone.get(localBar("m_delBtn"), "m_sName"));
        phone.tap(localBar("m_delBtn"));
        assertEquals(1, phone.list().getWallpaperCnt());
        // Deleting removes the files as well as the list entries.
        assertEquals(1, Arrays.stream(files).filter(File::exists).count());
        phone.tap(localBar("m_okbtn"));
        assertTrue(localBar("m_editBtn").IsWindowVisible());
        assertFalse(localBar("m_delBtn").IsWindowVisible());
        phone.tapItem(0);
        // Opening the only remaining picture and pressing left at the first picture gives the
        // first-picture toast.
        phone.tap(Phone.<DirectUIWindow>get(Phone.get(phone.root, "m_fullPaperPreView"), "m_btnLeft"));
        assertEquals("已经是第一张了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneScreenOneChangeAsksForTheLiveWallpaperWhenPicturesAreSaved() throws Exception {
        phone = new Phone();
        assertTrue(phone.listed(27));
        more("m_livewallpaperBtn");
        assertEquals("还没有保存的壁纸，请先下载壁纸", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity consumes the intent, so null here means nothing was started.
        assertNull(shadowOf(phone.activity).getNextStartedActivity());

        savedPictures(0xc03030);
        // Back closes the open menu, so more() opens it afresh.
        phone.key(KeyEvent.KEYCODE_BACK);
        more("m_livewallpaperBtn");
        Intent ask = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", ask.getAction());
        // The request names this app's live wallpaper service as the component to set.
        assertEquals(new ComponentName(phone.activity, live360wallpaper.class),
                ask.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
    }

    @Test
    public void backClosesTheOpenScreenInOrderAndMenuTogglesTheCategories() {
        phone = new Phone();
        assertTrue(phone.listed(27));
        phone.run(500);
        phone.tapItem(0);
        assertEquals(Arrays.asList("WallPaperPreview"), phone.visibleScreens());
        phone.key(KeyEvent.KEYCODE_BACK);
        assertEquals(Arrays.asList("MainView"), phone.visibleScreens());

        more("m_settingsBtn");
        assertEquals(Arrays.asList("SettingView"), phone.visibleScreens());
        phone.key(KeyEvent.KEYCODE_BACK);
        assertEquals(Arrays.asList("MainView"), phone.visibleScreens());

        phone.tap(Phone.<DirectUIWindow>get(phone.main().m_bottomBar, "m_MoreMenuBtn"));
        assertTrue(phone.main().m_moreMenu.IsWindowVisible());
        phone.key(KeyEvent.KEYCODE_BACK);
        assertFalse(phone.main().m_moreMenu.IsWindowVisible());

        phone.key(KeyEvent.KEYCODE_MENU);
        assertTrue(phone.main().IsShowGroupsView());
        phone.key(KeyEvent.KEYCODE_MENU);
        assertFalse(phone.main().IsShowGroupsView());
        phone.key(KeyEvent.KEYCODE_MENU);
        // Menu opens the categories again and back closes them, without quitting the app.
        phone.key(KeyEvent.KEYCODE_BACK);
        assertFalse(phone.main().IsShowGroupsView());
        assertFalse(phone.activity.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsQuitsWithAToastBetween() {
        phone = new Phone();
        assertTrue(phone.listed(27));
        phone.key(KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        // 2.5 s is past the 2 s window, so the next back press starts over.
        phone.run(2500);
        // Clears the toast record, so the assertion below sees only the next press's toast.
        ShadowToast.reset();
        phone.key(KeyEvent.KEYCODE_BACK);
        assertEquals("after 2 s it warns again", "再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.activity.isFinishing());
        phone.key(KeyEvent.KEYCODE_BACK);
        assertTrue(phone.activity.isFinishing());
    }

    @Test
    public void firstRunTipsShowOnceAfterTheThumbnailsAndAKeyHidesThem() {
        // firstRun leaves "tips" unset, so the tips appear.
        phone = new Phone(true, true);
        assertTrue(phone.listed(27));
        assertTrue(phone.runUntil(() -> tips() != null && tips().IsWindowVisible(), 5000));
        phone.key(KeyEvent.KEYCODE_BACK);
        assertFalse(tips().IsWindowVisible());
        // Hiding the tips stores tips=1 in "config", which stops them on the next start.
        assertEquals(1, phone.activity.getSharedPreferences("config", 0).getInt("tips", 0));
        assertFalse("the key only hid the tips", phone.activity.isFinishing());
        phone.run(1000);
        // A second later there is still only one TipsView among the main view's children, so the
        // tips are not added again.
        assertEquals(1, count());
    }

    @Test
    public void aTouchHidesTheTips() {
        phone = new Phone(true, true);
        assertTrue(phone.listed(27));
        assertTrue(phone.runUntil(() -> tips() != null && tips().IsWindowVisible(), 5000));
        phone.run(300);
        phone.touch(100, 200);
        assertFalse(tips().IsWindowVisible());
        assertEquals(1, phone.activity.getSharedPreferences("config", 0).getInt("tips", 0));
        // The touch is used up by hiding the tips and does not reach the list.
        assertEquals("the touch did not open a preview", Arrays.asList("MainView"), phone.visibleScreens());
    }

    TipsView tips() {
        // Returns the first TipsView child of the main view, or null before one has been added.
        for (int i = 0; i < phone.main().GetChildCount(); i++)
            if (phone.main().GetChild(i) instanceof TipsView) return (TipsView) phone.main().GetChild(i);
        return null;
    }

    int count() {
        int n = 0;
        for (int i = 0; i < phone.main().GetChildCount(); i++)
            if (phone.main().GetChild(i) instanceof TipsView) n++;
        return n;
    }
}
