/*
 * Calls bitmapDiskCache, bitmapMemCache, bitmapManager and WallPaperPreview directly against the
 * Robolectric application, with no activity or surface, so each rule is checked in isolation.
 */
package com.qihoo360.wallpaper.android;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.dralafen.bitmapcache.bitmapDiskCache;
import com.dralafen.bitmapcache.bitmapManager;
import com.dralafen.bitmapcache.bitmapMemCache;
import com.norbelix.newwallpaper.WallPaperPreview;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the image cache that the lists, previews, push and clear-cache jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    @Test
    public void aFailedDownloadLeavesNoFileToBeTakenForAPicture() {
        // Routes http through Phone's server, which answers unknown paths with a failure.
        Phone.online();
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "push/missing.jpg");
        assertNull(bitmapDiskCache.DownloadPic("http://api.example/no/such/picture.jpg", pic.getPath()));
        // No partial file is left behind where a later read could decode it.
        assertFalse(pic.exists());
        String url = "http://api.example/no/such/wallpaper.jpg";
        assertNull(WallPaperPreview.DownloadPic(url));
        // Asking again still gives null, so a failed download is not remembered as a picture.
        assertNull(WallPaperPreview.DownloadPic(url));
    }

    @Test
    public void clearedMemoryHoldsNoPicture() {
        bitmapMemCache cache = new bitmapMemCache(RuntimeEnvironment.getApplication(), 0);
        cache.addBitmap("http://api.example/a.jpg", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        cache.clear();
        // After clear the URL no longer hits, even with a full-size request (0, 0).
        assertNull(cache.getBitmap("http://api.example/a.jpg", 0, 0));
    }

    @Test
    public void anHttpsPictureOffDiskIsLeftForDownload() {
        bitmapManager mgr = new bitmapManager(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getCacheDir().getPath(), 0, 0);
        // A default bitmap is set, yet the call has to return null for an https URL that is not on
        // disk rather than that default.
        mgr.SetdefBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertNull(mgr.getBitmap("https://api.example/b.jpg", 10, 10));
    }
}
