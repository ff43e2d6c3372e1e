/*
 * Shows the bundled license page in a WebView placed below a toolbar, for as long as the window is
 * shown. The WebView is created and added to the activity's root layout on the first onSizeChanged
 * and is only moved and resized on later calls. The return button and the back key ask the parent,
 * which must be a SettingView, to hide the window, and HidePrivacy removes and destroys the
 * WebView.
 */
package com.norbelix.newwallpaper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.qihoo360.wallpaper.android.Wallpaper360Activity;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

public class UserPrivacyView extends DirectUIWindow {

    private Paint mPaint = null;
    private WebView mWebView = null;
    private PreviewToolbar m_toolbarPanel = null;

    public UserPrivacyView(DirectUIView MainView){
        super(MainView);
        m_toolbarPanel = new PreviewToolbar(MainView, 0);
        m_toolbarPanel.SetNameRes("使用许可协议");
        AddChild(m_toolbarPanel);
        
    }
    
    @Override
    public void Draw(Canvas canvas, Rect rc) {
        if (mPaint == null) {
            mPaint = new Paint();
        }
        mPaint.setColor(0xff000000);
        canvas.drawRect(rc, mPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        m_toolbarPanel.SetWindowRect(0, 0, w, ZoomNum(65));

        if (mWebView == null) {

            // Creating the WebView only when the field is null means it is built and the asset
            // loaded once per showing.
            mWebView = new WebView(m_DUIMainView.m_Context);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // The page comes from the app's assets, so it loads without any network access.
            mWebView.loadUrl("file:///android_asset/license.html");

            // The height is the window height less the toolbar's ZoomNum(65), with the top at that
            // same offset.
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(w, h - ZoomNum(65), 0, ZoomNum(65));
            mWebView.setLayoutParams(params);
            Wallpaper360Activity.getRootLayout().addView(mWebView);
        } else {
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(w, h - ZoomNum(65), 0, ZoomNum(65));
            mWebView.setLayoutParams(params);
        }
    }

    @Override
    public void DoClick(DirectUIWindow obj) {
        if(m_toolbarPanel.m_btnReturn == obj) {
            ((SettingView)GetParent()).ShowPrivacyView(false);
        }
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRetOk = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            ((SettingView)GetParent()).ShowPrivacyView(false);
            bRetOk = true;
        }
        return bRetOk;
    }
    
    public void HidePrivacy() {
        if (mWebView != null) {
            Wallpaper360Activity.getRootLayout().removeView(mWebView);
            // destroy releases the WebView's resources after it leaves the layout, and the field
            // is nulled so the next onSizeChanged builds a new one and reloads the page.
            mWebView.destroy();
            mWebView = null;
        }
    }


}
