/*
 * Each test builds a fresh online Phone with the tips already seen and drives it with taps,
 * swipes, drags and keys. It then checks the app's fields, read by reflection through Phone.get,
 * along with the requests logged by Phone.server, the latest toast and colours in the last posted
 * frame. The expected counts (27 recommended, 14 per category or search, 3 in the album) and
 * colours depend on the data the server is loaded with.
 */
package com.qihoo360.wallpaper.android;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.EditText;

import com.norbelix.newwallpaper.BaseResource;
import com.norbelix.newwallpaper.MainView;
import com.norbelix.newwallpaper.SearchView;
import com.norbelix.newwallpaper.Wallpaper;
import com.view.DirectUIView.DirectUIWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The browsing jobs, through the running program and the content server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    Phone phone;

    @Before
    public void start() {
        phone = new Phone();
    }

    @After
    public void stop() {
        // Takes the surface away after each test so the render loop ends before the next Phone
        // starts.
        phone.stop();
    }

    @Test
    public void mainScreenListsTheRecommendedWallpapersWithThumbnails() {
        // Timed from after Phone construction, so the wait through the welcome screen is what gets
        // measured.
        long start = System.currentTimeMillis();
        assertTrue(phone.runUntil(() -> phone.visibleScreens().contains("MainView"), 11000));
        // runUntil allows 11 s, but the main screen has to show within 9 s.
        assertTrue("wallpapers in: the welcome screen leaves after 4 s", System.currentTimeMillis() - start < 9000);
        assertTrue(phone.listed(27));
        assertEquals("9001", phone.items().get(0).getId());
        assertTrue(phone.items().get(1).IsAlbumType());
        assertEquals("海的故事", phone.items().get(1).GetAlbumName());
        // The two thumbnail colours appear only once the images have loaded and been drawn, hence
        // the wait.
        assertTrue(phone.runUntil(() -> phone.shows(0xdfe8f0) && phone.shows(0xf08a3c), 5000));
    }

    @Test
    public void textKeepsItsFirstCharacterAndItsPlace() {
        Rect rc = new Rect(0, 0, 300, 100);
        // DT_CALCULATE returns the rect of the text's last line; at this width and size the nine
        // characters break into "Wiiii" and "iiii".
        Rect line = phone.main().DrawText(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)), rc,
                "Wiiiiiiii", 14, 0xffffffff, DirectUIWindow.DT_CALCULATE, false);
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, phone.activity.getResources().getDisplayMetrics()));
        // the second line's rect: centred under a first line of the first five characters
        int left = (300 - (int) paint.measureText("Wiiii")) / 2;
        // The last line starts at the first line's centred left edge instead of being centred on
        // its own, so its right edge is that left plus the width of "iiii".
        assertEquals((int) (left + paint.measureText("iiii")), line.right);

        // a centred line's rect, and a right-aligned line drawn inside the rect
        float w = paint.measureText("Wiiii");
        line = phone.main().DrawText(null, rc, "Wiiii", 14, 0xffffffff, DirectUIWindow.DT_CALCULATE | DirectUIWindow.DT_CENTER, true);
        // Centred in a 300-wide rect around x 150: for a width of 60 the line spans 120 to 180,
        // with the left truncated to int before the width is added.
        assertEquals((int) (150 - w / 2), line.left);
        assertEquals((int) ((int) (150 - w / 2) + w), line.right);
        Bitmap text = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        phone.main().DrawText(new Canvas(text), rc, "Wiiii", 14, 0xffffffff, DirectUIWindow.DT_RIGHT, true);
        int inked = 0;
        // The bitmap starts transparent, so any non-zero pixel in the rightmost w columns means
        // right-aligned ink.
        for (int x = 300 - (int) w; x < 300; x++)
            for (int y = 0; y < 100; y++) if (text.getPixel(x, y) != 0) inked++;
        assertTrue(inked > 0);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPages() {
        assertTrue(phone.listed(27));
        // The first page covers 12 items and the next page is asked for from start=12 before any
        // scrolling, which is how 27 items get listed.
        assertTrue(Phone.server.requests.contains(
                "http://catalog.example/index.php?c=WallPaperAndroid&a=getAppsByCategory&cid=-1&start=12&count=99"));
        assertFalse(phone.shows(0x402060));
        // Up to 12 leftward swipes of 250 px, with 1.5 s each for paging and loading, until the
        // last wallpaper's colour appears.
        for (int i = 0; i < 12 && !phone.shows(0x402060); i++) {
            phone.swipe(-250);
            phone.run(1500);
        }
        assertTrue("the last wallpaper is drawn", phone.shows(0x402060));
        // One more swipe past the end gives the end-of-list toast.
        phone.swipe(-250);
        assertEquals("已经是最后一张了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryPanelShowsTheServersCategoriesAndATapListsOne() {
        assertTrue(phone.listed(27));
        // The navigation button in the bottom bar opens the category panel.
        phone.tap(Phone.<DirectUIWindow>get(phone.main().m_bottomBar, "m_NavigationBar"));
        assertTrue(phone.main().IsShowGroupsView());
        Object groups = Phone.get(phone.main().m_GroupsView, "m_groupsView");
        List<String> names = new ArrayList<>();
        assertTrue(phone.runUntil(() -> {
            names.clear();
            // Reads the panel's list again on each poll until all 11 categories from the server
            // have arrived.
            for (BaseResource r : Phone.<List<BaseResource>>get(groups, "m_Groups")) names.add(r.getName());
            return names.size() == 11;
        }, 5000));
        assertEquals(Arrays.asList("最IN", "风景", "动漫", "萌宠", "小清新", "爱情", "纹理", "体育", "炫酷", "明星", "模特"), names);
        // Lets the panel settle before its rects are read.
        phone.run(1000);
        Rect win = ((DirectUIWindow) groups).GetWindowRect();
        // Item rects are relative to the panel, so the panel's window origin is added to reach
        // screen coordinates.
        Rect item = ((com.norbelix.newwallpaper.WallPaperGroupsView) groups).GetItemRect(1);
        phone.touch(win.left + item.exactCenterX(), win.top + item.exactCenterY());
        assertTrue(phone.listed(14));
        // Every listed wallpaper belongs to the tapped category.
        for (Wallpaper w : phone.items()) assertEquals("9", w.getCategoryID());

        // an empty category, at the panel's end, is asked for once
        phone.tap(Phone.<DirectUIWindow>get(phone.main().m_bottomBar, "m_NavigationBar"));
        phone.run(1000);
        // A drag from the panel's bottom to its top scrolls it toward its last item.
        phone.touch(win.centerX(), win.bottom - 10, win.centerX(), win.bottom - 150, win.centerX(), win.top + 10);
        phone.run(1500);
        item = ((com.norbelix.newwallpaper.WallPaperGroupsView) groups).GetItemRect(10);
        // The panel's m_nScrollY is added to the item's centre to reach where the last item is
        // drawn after the drag.
        phone.touch(win.left + item.exactCenterX(), win.top + item.exactCenterY() + Phone.<Integer>get(groups, "m_nScrollY"));
        // That category has no wallpapers, so the list empties.
        assertTrue(phone.listed(0));
        phone.run(1000);
        // The "&" on both sides keeps cid=6 from matching longer ids such as cid=60.
        assertEquals(1, Phone.server.requests.stream().filter(r -> r.contains("&cid=6&")).count());
    }

    @Test
    public void anAlbumTileListsItsAlbum() {
        assertTrue(phone.listed(27));
        phone.run(500);
        // Tile 1 is the album tile, as the first test checks.
        phone.tapItem(1);
        assertTrue(phone.listed(3));
        List<String> ids = new ArrayList<>();
        for (Wallpaper w : phone.items()) ids.add(w.getId());
        assertEquals(Arrays.asList("9002", "9004", "9008"), ids);
        // An album list offers a way back through the top bar's return button.
        assertTrue(phone.main().m_topBar.IsReturnBtnVisible());
    }

    @Test
    public void searchShowsHotWordsListsResultsAndSaysWhenNothingIsFound() {
        assertTrue(phone.listed(27));
        phone.tap(phone.main().m_topBar.m_btnSearch);
        assertTrue(phone.main().m_searchView.IsWindowVisible());
        // Hot words load asynchronously, so the test waits until the field is filled and then
        // gives them 300 ms more for layout.
        assertTrue(phone.runUntil(() -> Phone.get(phone.main().m_searchView, "m_hotWordsInfo") != null, 5000));
        phone.run(300);
        Object[] hot = Phone.get(phone.main().m_searchView, "m_hotWordsInfo");
        assertTrue(hot.length > 0);
        List<String> served = Arrays.asList("风景", "动漫", "萌宠", "爱情", "星空", "樱花", "纹理", "海", "秋天", "小清新", "冬天", "绿色");
        // Only some of the served words may be shown, but every shown one has to be among them.
        for (Object h : hot) assertTrue(served.contains(((SearchView.HotKeyInfo) h).m_sHotKey));

        // a keyword typed into the input box
        EditText input = phone.activity.findViewById(com.qihoo360.wallpaper.R.id.directuinput);
        // The DirectUI search reads the keyword from the system input box found by its layout id.
        input.setText("风景");
        DirectUIWindow bar = Phone.get(phone.main().m_searchView, "m_searchBar");
        phone.tap(Phone.<DirectUIWindow>get(bar, "m_SearchBtn"));
        assertTrue(phone.listed(14));
        // Results replace the search screen, and the app drops the field to null.
        assertEquals(null, phone.main().m_searchView);

        // fewer than 6 hits, from the search bar over the results: the not-found state
        input.setText("海");
        // Over the results, the search bar belongs to the main view itself rather than to a search
        // screen.
        bar = Phone.get(phone.main(), "m_searchBar");
        assertTrue(bar.IsWindowVisible());
        phone.tap(Phone.<DirectUIWindow>get(bar, "m_SearchBtn"));
        // The search screen comes back in its failed state, and the list keeps the previous 14
        // results.
        assertTrue(phone.runUntil(() -> phone.main().m_searchView != null && Phone.<Boolean>get(phone.main().m_searchView, "m_bSearchFailed"), 5000));
        assertEquals(14, phone.list().getWallpaperCnt());

        // a tap on a hot word searches it
        assertTrue(phone.runUntil(() -> Phone.get(phone.main().m_searchView, "m_hotWordsInfo") != null, 5000));
        phone.run(300);
        SearchView.HotKeyInfo word = ((SearchView.HotKeyInfo[]) Phone.get(phone.main().m_searchView, "m_hotWordsInfo"))[0];
        // Hot-word rects are in the search screen's content coordinates, so its vertical offset is
        // subtracted to reach the screen.
        int offsetY = Phone.get(phone.main().m_searchView, "m_nOffsetY");
        phone.touch(word.m_rcHotKey.exactCenterX(), word.m_rcHotKey.exactCenterY() - offsetY);
        // The request has to match exactly, including the URL-encoded keyword.
        String asked = "http://api.example/index.php?c=WallPaper&a=search&start=0&count=99&kw=" + java.net.URLEncoder.encode(word.m_sHotKey);
        assertTrue(phone.runUntil(() -> Phone.server.requests.contains(asked), 3000));
    }
}
