/*
 * Shows a swipeable gallery of wallpapers, either one category's list or the downloaded set, and
 * lets the user apply the selected one, share it, or open it as a full-size scrollable image.
 * Applying a wallpaper needs a completed download on disk. If there is none, the activity starts a
 * download, sets isSettingWallpaper and shows a progress dialog. DownloadManager then calls
 * onDownloadStatusChanged on this registered listener, which either finishes the job or reports
 * the failure. The pending state lives in isSettingWallpaper, isSharing, the single progressDialog
 * and the handler-posted hideProgressRunnable, and resetSettingState clears it. The activity
 * registers with DownloadManager in onCreate and leaves in onDestroy, and it holds its
 * ImageLifecycle listener only between onResume and onPause.
 */
package com.qihoo360.wallpaper.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.base.app.AppContext;
import com.qihoo360.wallpaper.download.DownloadListener;
import com.qihoo360.wallpaper.download.DownloadManager;
import com.qihoo360.wallpaper.download.DownloadTask;
import com.qihoo360.wallpaper.download.TaskStatus;
import com.qihoo360.wallpaper.iconmanager.ImageLifecycle;
import com.qihoo360.wallpaper.iconmanager.ImageLoadCallback;
import com.qihoo360.wallpaper.iconmanager.ImageLoadListener;
import com.qihoo360.wallpaper.iconmanager.ImageLoader;
import com.qihoo360.wallpaper.iconmanager.ImageRequest;
import com.qihoo360.wallpaper.iconmanager.ImageResult;
import com.qihoo360.wallpaper.record.AppSetup;
import com.qihoo360.wallpaper.resource.Wallpaper;
import com.qihoo360.wallpaper.ui.CustomProgressTextView;
import com.qihoo360.wallpaper.ui.TabContentFactory;
import com.qihoo360.wallpaper.ui.WallpaperDialog;
import com.qihoo360.wallpaper.util.AppInit;
import com.qihoo360.wallpaper.util.ContextHolder;
import com.qihoo360.wallpaper.util.FileNameUtil;
import com.qihoo360.wallpaper.util.Logger;
import com.qihoo360.wallpaper.util.Storage;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WallpaperDetailsActivity extends StatActivity implements View.OnClickListener, DownloadListener {
    /**
     * Static, so it is shared by every instance and outlives any one of them. setAsWallpaper
     * stores here the id of the wallpaper whose download it had to start.
     */
    static String pendingWallpaperId = "";

    /**
     * Orders the downloaded wallpapers before the gallery is bound, so gallery positions follow
     * this order.
     */
    private static Comparator sortComparator = new DownloadedWallpaperComparator();

    Gallery gallery;
    ProgressDialog progressDialog;
    ProgressDialog loadingDialog;
    HorizontalScrollView scrollView;
    private RelativeLayout titleLayout;
    private View titleShadow;
    TextView titleView;
    TextView downloadCountView;
    DisplayMetrics displayMetrics;
    private String categoryId;
    ImageView bigImageView;
    View bigImageProgressView;
    View bigRetryNoteLayout;
    /**
     * Filled in onCreate: from TabContentFactory when source is 0, otherwise the downloaded
     * wallpapers sorted by sortComparator.
     */
    List wallpapers;
    int initialIndex;
    DisplayMetrics screenMetrics;
    /**
     * Read from the "source" extra. 0 means browsing the category given by cid, and any other
     * value means the downloaded set. Only the value 1 hides the download count.
     */
    int source;
    /**
     * Posted 8000 ms after a download is started for set-as-wallpaper, and removed when that
     * download fails or completes.
     */
    Runnable hideProgressRunnable;

    static DownloadListener downloadListener;
    boolean isSettingWallpaper;
    boolean isSharing;

    /**
     * Returns early when an existing task is still downloading, or when a failed task's file is on
     * disk anyway; in that case it reports the wallpaper as downloaded. A failed task whose file
     * is gone is restarted like a new one.
     */
    private void startWallpaperDownload(Wallpaper wp) {
        DownloadTask task = DownloadManager.findTask(wp.getId());
        if (task != null) {
            Logger.debug("WallpaperDetailsActivity", "download status : " + task.wallpaper.getStatus());
        }
        if (task != null && TaskStatus.isFailed(task.wallpaper.getStatus())) {
            if ((new File(task.wallpaper.getFilePath())).exists()) {
                // A duration of 0 is Toast.LENGTH_SHORT; every toast in this class uses it.
                Toast.makeText(this, R.string.wallpaper_details_downloaded, 0).show();
                return;
            }
        } else if (task != null && TaskStatus.isDownloading(task.wallpaper.getStatus())) {
            Toast.makeText(this, R.string.wallpaper_details_downloading, 0).show();
            return;
        }
        // Free space is checked on external storage when it is ready, otherwise on the data
        // directory, and it must be strictly greater than the file size. For example, 5,000,000
        // free bytes against a 5,000,000-byte file counts as not enough and shows the save_space
        // toast.
        boolean enoughSpace = false;
        if (Storage.isExternalStorageReady()) {
            if (ContextHolder.getAvailableBytes(Storage.getExternalStorageDir().getPath()) > wp.getFileSize()) {
                enoughSpace = true;
            }
        } else {
            if (ContextHolder.getAvailableBytes(Environment.getDataDirectory().getPath()) > wp.getFileSize()) {
                enoughSpace = true;
            }
        }
        if (enoughSpace) {
            DownloadManager.startDownload(wp);
            // The dialog text depends on isSharing, so callers set that flag before reaching here.
            showProgressDialog();
        } else {
            Toast.makeText(this, getString(R.string.save_space), 0).show();
        }
    }

    int unusedIndex = 0;
    Handler handler = new Handler();
    private WallpaperDialog dialog;

    /**
     * Switches between the gallery with its title bar and the full-size scroll view, and records
     * the mode in isBigImageMode. The scroll runnable is posted to the view's queue, so it runs
     * after this visibility change has been handled.
     */
    private void setBigImageMode(boolean showBigImage) {
        isBigImageMode = showBigImage;
        if (showBigImage) {
            bigRetryNoteLayout.setVisibility(View.GONE);
            gallery.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            titleShadow.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            scrollView.post(new BigImageScrollRunnable(this));
        } else {
            bigRetryNoteLayout.setVisibility(View.GONE);
            bigImageProgressView.setVisibility(View.GONE);
            gallery.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            titleShadow.setVisibility(View.VISIBLE);
            // Drops the tag that onClick set and the displayed bitmap when leaving big-image mode.
            bigImageView.setTag(null);
            bigImageView.setImageBitmap(null);
        }
    }

    Bitmap bigBitmap = null;
    final ImageLoadListener imageLoadListener = new DetailsImageLoadListener(this);

    final ImageLoadCallback imageLoadCallback = new BigImageLoadCallback(this);
    boolean isBigImageMode;

    /**
     * Takes one of two paths. A completed task whose file still exists is applied at once: the
     * dialog is shown, SetWallpaperTask is started and the wallpaper is recorded as applied. In
     * every other case (no task, a task not yet completed, or a completed file since deleted) a
     * download is started and the wallpaper is marked pending. onDownloadStatusChanged calls this
     * method again once that download completes.
     */
    private void setAsWallpaper(Wallpaper wp) {
        DownloadTask task = DownloadManager.findTask(wp.getId());
        if (task != null && TaskStatus.isCompleted(task.wallpaper.getStatus())) {
            File file = new File(task.wallpaper.getFilePath());
            if (!file.exists()) {
                isSettingWallpaper = true;
                this.startWallpaperDownload(wp);
                // Gives the download 8 seconds before HideProgressRunnable runs, unless a
                // completed or failed status removes it first.
                handler.postDelayed(hideProgressRunnable, 8000L);
                pendingWallpaperId = wp.getId();
            } else {
                String localPic = file.getAbsolutePath();
                showProgressDialog();
                new SetWallpaperTask(this, localPic).start();
                AppSetup.recordApplied(wp);
                Logger.debug("WallpaperDetailsActivity",
                        String.format("doSetAsWallpaper found file %s",
                                file.getPath()));
            }
        } else {
            isSettingWallpaper = true;
            this.startWallpaperDownload(wp);
            handler.postDelayed(hideProgressRunnable, 8000L);
            pendingWallpaperId = wp.getId();
        }
    }

    /**
     * The flags are cleared before the try, so they are reset even when dismiss throws. Any
     * exception from dismiss is ignored.
     */
    final void resetSettingState() {
        isSettingWallpaper = false;
        isSharing = false;
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reuses one lazily created dialog. If it is already showing, nothing changes, not even its
     * message.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            if (isSharing) {
                progressDialog.setMessage(getString(R.string.wallpaper_details_sharing));
            } else {
                progressDialog.setMessage(getString(R.string.wallpaper_details_setting));
            }
            progressDialog.setOnCancelListener(new ProgressCancelListener(this));
            progressDialog.show();
        }
    }

    protected final void closeActivity() {
        finish();
    }

    /**
     * Acts only when the gallery has a selection, and only when statically is true, the task is
     * null, or the task's id matches the selected wallpaper. Every path returns false.
     */
    @Override
    public final boolean onDownloadStatusChanged(DownloadTask task, boolean statically) {
        Wallpaper wp = (Wallpaper) gallery.getSelectedItem();
        if (wp == null) {
            return false;
        }

        if (statically || 
                task == null == true || 
                task.wallpaper.getId().equals(wp.getId())) {
            // The status is read from the selected Wallpaper object, not from task.wallpaper.
            final int status = wp.getStatus();
            if (status == -2) {
                this.resetSettingState();
            } else if (TaskStatus.isFailed(status)) {
                if (isSettingWallpaper) {
                    handler.removeCallbacks(hideProgressRunnable);
                    Toast.makeText(
                            this, R.string.wallpaper_details_setting_fail,
                            0).show();
                    this.resetSettingState();
                } else if (isSharing) {
                    Toast.makeText(
                            this, R.string.wallpaper_details_sharing_fail,
                            0).show();
                    this.resetSettingState();
                } else {
                    Toast.makeText(
                            this, R.string.wallpaper_details_download_fail,
                            0).show();
                }
            } else if (TaskStatus.isCompleted(status)) {
                if (isSettingWallpaper) {
                    handler.removeCallbacks(hideProgressRunnable);
                    // Re-enters setAsWallpaper, which now finds the completed file and applies it.
                    // If the file is still missing, it starts the download again.
                    setAsWallpaper(wp);
                } else if (isSharing) {
                    // The flags are cleared before the intent is built. If no local file turns up
                    // below, isSharing is set again.
                    this.resetSettingState();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    String desc = getString(R.string.wallpaper_share_tips,
                            wp.getName(),
                            wp.getUrl(4, 1));
                    intent.putExtra(Intent.EXTRA_SUBJECT, wp.getName());
                    intent.putExtra(Intent.EXTRA_TEXT, desc);

                    // find local wallpaper
                    boolean find = false;
                    // Looks for a file to attach in this order: the wallpaper's own file path,
                    // then the image-cache file named from getUrl(4, 1). The first one that exists
                    // is used.
                    if (wp.getFilePath() != null) {
                        File file = new File(wp.getFilePath());
                        if (file.exists()) {
                            intent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.fromFile(file));
                            find = true;
                        } else {
                            String key = wp.getUrl(4, 1);
                            File oldCatchFile = new File(AppContext.getInstance()
                                    .getImageCache().getDirectory(), FileNameUtil.toFileName(key));
                            if (oldCatchFile.exists()) {
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.fromFile(oldCatchFile));
                                find = true;
                            } else {
                                String oldKey = wp.getUrl(
                                        4, 1);
                                oldCatchFile = new File(AppContext.getInstance()
                                        .getImageCache().getDirectory(), FileNameUtil.toFileName(oldKey));
                                if (oldCatchFile.exists()) {
                                    intent.putExtra(Intent.EXTRA_STREAM,
                                            Uri.fromFile(oldCatchFile));
                                    find = true;
                                }
                            }
                        }
                    } else {
                        String key = wp.getUrl(4, 1);
                        File oldCatchFile = new File(AppContext.getInstance()
                                .getImageCache().getDirectory(), FileNameUtil.toFileName(key));
                        if (oldCatchFile.exists()) {
                            intent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.fromFile(oldCatchFile));
                            find = true;
                        } else {
                            String oldKey = wp.getUrl(4, 1);
                            oldCatchFile = new File(AppContext.getInstance()
                                    .getImageCache().getDirectory(), FileNameUtil.toFileName(oldKey));
                            if (oldCatchFile.exists()) {
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.fromFile(oldCatchFile));
                                find = true;
                            }
                        }
                    }

                    // fall back to the download task's file
                    if (!find) {
                        DownloadTask remoteTask = DownloadManager.findTask(
                                wp.getId());
                        if (remoteTask != null) {
                            File file = new File(remoteTask.wallpaper.getFilePath());
                            if (file.exists()) {
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.fromFile(file));
                                find = true;
                            }
                        }
                    }

                    // no file available yet, load the image before sharing
                    if (!find) {
                        isSharing = true;
                        showProgressDialog();
                        // The share intent built above is not sent on this path. Instead the image
                        // is loaded, and ShareImageLoadCallback receives it together with the
                        // wallpaper.
                        final ImageRequest request = new ImageRequest(
                                wp.getUrl(4, 1),
                                wp.getUrl(4, 2));
                        request.showProgress = false;
                        ImageLoader.load(request,
                                new ShareImageLoadCallback(this, wp));
                    } else {
                        // local file found, open the share chooser
                        try {
                            // If starting the chooser throws, the exception is ignored, so neither
                            // a share screen nor a toast appears.
                            startActivity(Intent
                                    .createChooser(intent, getString(R.string.choose_share_client)));
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Callable from any thread; runOnUiThread runs the refresh on the UI thread.
     */
    final void refreshUi() {
        this.runOnUiThread(new RefreshUiRunnable(this));
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        // Tells the input method manager that this window's token is going away before the
        // activity finishes.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.windowDismissed(getWindow().getDecorView()
                .getApplicationWindowToken());
        super.finish();
    }

    /**
     * One listener serves the set button, the share button and the big image view. With no
     * selected wallpaper, a click does nothing.
     */
    @Override
    public void onClick(View v) {
        Wallpaper wp = (Wallpaper) gallery.getSelectedItem();
        if (wp == null) {
            return;
        }
        if (v.getId() == R.id.wallpaper_details_setting_btn) {
            setAsWallpaper(wp);
        } else if (v.getId() == R.id.wallpaper_details_share_btn) {
            // First tries an explicit intent to the stock messaging compose screen, passing
            // subject and sms_body. If starting it throws, for example because no such activity
            // exists, the error is logged and a generic ACTION_SEND text intent is used instead.
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                String desc = getString(R.string.wallpaper_share_tips,
                        wp.getName(),
                        wp.getUrl(4, 1));
                // 发送短信
                intent.setType("text/plain");
                intent.putExtra("subject", wp.getName());
                intent.putExtra("sms_body", desc);
                intent.setClassName("com.android.mms",
                        "com.android.mms.ui.ComposeMessageActivity");
                startActivity(intent);
            } catch (Exception e) {
                Logger.error("WallpaperDetailsActivity", "send sms error", e);
                // fall back to a generic share intent
                Intent intent = new Intent(Intent.ACTION_SEND);
                String desc = getString(R.string.wallpaper_share_tips, wp.getName(), wp.getUrl(4, 1));
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, wp.getName());
                intent.putExtra(Intent.EXTRA_TEXT, desc);
                intent.putExtra("sms_body", desc);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.big_image_view) {
            // When the retry note is hidden, a tap leaves big-image mode. When it is showing, a
            // tap hides it and loads the image again.
            if (bigRetryNoteLayout.getVisibility() == View.GONE) {
                setBigImageMode(false);
            } else {
                bigRetryNoteLayout.setVisibility(View.GONE);

                Gallery g = (Gallery) gallery;
                // The wallpaper is taken from the tag of the selected gallery view's holder, not
                // from getSelectedItem.
                GalleryItemHolder holder = (GalleryItemHolder) g.getSelectedView().getTag();
                Wallpaper wallpaper = holder.wallpaper;

                final ImageRequest request = new ImageRequest(
                        wallpaper.getUrl(4, 1),
                        wallpaper.getUrl(4, 2));
                // The large image is kept out of the memory cache and capped at the screen height
                // and twice the screen width. For example, a 720x1280 screen allows at most
                // 1440x1280, which leaves room to scroll sideways.
                request.cacheInMemory = false;
                request.limitSize = true;
                request.maxHeight = screenMetrics.heightPixels;
                request.maxWidth = screenMetrics.widthPixels * 2;

                // Returns at once. imageLoadCallback receives the finished image later, along with
                // the wallpaper and the value 4.
                ImageResult r = ImageLoader.load(request, imageLoadCallback, wallpaper, 4);

                bigImageView.setTag(wallpaper);
                // The progress view appears only while the load is still pending, and its ratio
                // text restarts at "0%".
                if (r.loading && r.completed == false) {
                    bigImageProgressView.setVisibility(View.VISIBLE);
                    CustomProgressTextView tpb = (CustomProgressTextView) bigImageProgressView.findViewById(R.id.big_image_text_progress_ratio);
                    tpb.setText("0%");
                    tpb.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.statTag = "3";
        AppInit.init();

        setContentView(R.layout.wallpaper_details);
        bigRetryNoteLayout = this.findViewById(R.id.big_retry_note_layout);
        titleShadow = this.findViewById(R.id.title_shadow);
        View wallpaperIconView = findViewById(R.id.wallpaper_icon);
        wallpaperIconView.setOnClickListener(new WallpaperIconClickListener(this));

        Intent intent = getIntent();
        // The extras read here choose the data: cid and index for category browsing, source for
        // the mode, and resid below to pick the downloaded item.
        String cid = intent.getStringExtra("cid");
        initialIndex = intent.getIntExtra("index", 0);
        source = intent.getIntExtra("source", 0);
        categoryId = intent.getStringExtra("com.qihoo360.wallpaper.categoryID");
        TextUtils.isEmpty(categoryId);
        gallery = (Gallery) findViewById(R.id.gallery_view);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        screenMetrics = ContextHolder.getDisplayMetrics();
        scrollView.scrollTo(screenMetrics.widthPixels / 2, 0);
        bigImageView = (ImageView) findViewById(R.id.big_image_view);
        bigImageView.setOnClickListener(this);
        displayMetrics = getResources().getDisplayMetrics();
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleView = (TextView) findViewById(R.id.textTitle);
        downloadCountView = (TextView) findViewById(R.id.download_count_view);
        if (source == 1) {
            downloadCountView.setVisibility(View.GONE);
        }

        if (source == 0) {
            wallpapers = TabContentFactory.getWallpapers(cid);
            gallery.setAdapter(galleryAdapter);
            gallery.setSelection(initialIndex);
        } else {
            wallpapers = DownloadManager.getDownloadedWallpapers();
            int downloadIndex = 0;
            // Sorting happens before the adapter is bound and before the resid search, so
            // downloadIndex refers to sorted positions. If resid is missing or not found,
            // equalsIgnoreCase never matches and the selection stays at 0.
            Collections.sort(wallpapers, sortComparator);
            gallery.setAdapter(galleryAdapter);
            String resid = intent.getStringExtra("resid");
            if (wallpapers != null) {
                for (int i = 0; i < wallpapers.size(); i++) {
                    if (((Wallpaper) wallpapers.get(i)).getId().equalsIgnoreCase(resid)) {
                        downloadIndex = i;
                        break;
                    }
                }
            }
            gallery.setSelection(downloadIndex);
        }

        gallery.setOnItemClickListener(new GalleryItemClickListener(this));

        final View shareBtn = findViewById(R.id.wallpaper_details_share_btn);
        shareBtn.setOnClickListener(this);

        final View settingBtn = findViewById(R.id.wallpaper_details_setting_btn);
        settingBtn.setOnClickListener(this);

        gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
        // Registered here, and removed again in onDestroy and when back finishes the activity.
        DownloadManager.addListener(this);
        bigImageProgressView = findViewById(R.id.big_image_progress_loading);

        // focus
        ViewGroup vg = (ViewGroup) getWindow().getDecorView();
        vg.setFocusable(true);
        vg.setFocusableInTouchMode(true);
        vg.requestFocus();
        vg.requestFocusFromTouch();
        // Created here, so any later click can post it or remove it.
        hideProgressRunnable = new HideProgressRunnable(this);
    }

    /**
     * Initialised during construction, so it already exists when onCreate sets it on the gallery.
     */
    BaseAdapter galleryAdapter = new GalleryAdapter(this);

    @Override
    public void onDestroy() {
        // The pending runnable is removed while handler is still set, because handler is nulled
        // further down.
        if (handler != null && hideProgressRunnable != null) {
            handler.removeCallbacks(hideProgressRunnable);
        }
        DownloadManager.removeListener(this);
        bigBitmap = null;
        // Detaching the adapter and clearing the selected view's tag, then nulling the fields,
        // releases the views, the list and the bitmap this activity held.
        if (gallery != null) {
            gallery.setFocusable(false);
            gallery.setVisibility(View.GONE);
            gallery.setSelected(false);
            View iv = gallery.getSelectedView();
            if (iv != null) {
                iv.setTag(null);
            }
            gallery.setAdapter(null);
        }
        gallery = null;
        downloadListener = null;
        scrollView = null;
        titleLayout = null;
        titleShadow = null;
        titleView = null;
        downloadCountView = null;
        displayMetrics = null;
        categoryId = null;
        bigImageView = null;
        bigImageProgressView = null;
        bigRetryNoteLayout = null;
        hideProgressRunnable = null;
        progressDialog = null;
        loadingDialog = null;
        wallpapers = null;
        dialog = null;
        handler = null;
        bigBitmap = null;
        galleryAdapter = null;
        super.onDestroy();
    }

    /**
     * MENU and SEARCH are consumed with no action. BACK in big-image mode (gallery hidden) returns
     * to the gallery; otherwise it unregisters the download listener and finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_BACK:
                if (gallery.getVisibility() == View.GONE) {
                    setBigImageMode(false);
                } else {
                    DownloadManager.removeListener(this);
                    this.finish();
                }
                break;
            case KeyEvent.KEYCODE_SEARCH:
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }

    static {
        downloadListener = null;
    }

    @Override
    protected void onPause() {
        // Paired with onResume, so image load events reach this activity only while it is in the
        // foreground.
        ImageLifecycle.unregister(imageLoadListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        ImageLifecycle.register(imageLoadListener);
        super.onResume();
    }
}
