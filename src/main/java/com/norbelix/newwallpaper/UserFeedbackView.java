/*
 * Shows a feedback form below a toolbar and sends what the user types as a query string in a
 * background HTTP request. The form is a regular Android view added to the activity's root layout
 * when onSizeChanged first runs, so that call must happen before any button click reaches onClick.
 * Draw only paints the black backdrop; the form draws itself. The toolbar's return button and the
 * back key both ask the parent, which must be a SettingView, to hide this window, and HideFeedback
 * removes the form from the root layout.
 */
package com.norbelix.newwallpaper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dralafen.bitmapcache.internetImgMgr;
import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.android.Wallpaper360Activity;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

public class UserFeedbackView extends DirectUIWindow implements View.OnClickListener{

    private Paint mPaint = null;
    private PreviewToolbar m_toolbarPanel = null;
    private View mFormView = null;
    
    public UserFeedbackView(DirectUIView MainView) {
        super(MainView);
        // The toolbar takes the top ZoomNum(65) pixels, and the form is placed directly under it.
        m_toolbarPanel = new PreviewToolbar(MainView, 0);
        m_toolbarPanel.SetNameRes("我要反馈");
        AddChild(m_toolbarPanel);
    }

    @Override
    public void Draw(Canvas canvas, Rect rc) {
        if(mPaint == null) {
            mPaint = new Paint();
        } 
        mPaint.setColor(0xff000000);
        canvas.drawRect(rc, mPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        m_toolbarPanel.SetWindowRect(0, 0, w, ZoomNum(65));
        
        if(mFormView == null) {
            
            // Inflating with a null parent gives the view no layout params, so AbsoluteLayout
            // params are set by hand just below.
            mFormView = Wallpaper360Activity.m_Activity.getLayoutInflater().inflate(R.layout.feedback_activity, null);
            
            // With h = 1280 and ZoomNum(65) = 65, the form is 1215 pixels tall at y = 65, filling
            // the window below the toolbar.
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(w, h - ZoomNum(65), 0, ZoomNum(65));
            mFormView.setLayoutParams(params);
            mFormView.findViewById(R.id.clear).setOnClickListener(this);
            mFormView.findViewById(R.id.commit).setOnClickListener(this);
            
            // The form lives outside this window's own drawing, so it stays on screen until
            // HideFeedback removes it.
            Wallpaper360Activity.getRootLayout().addView(mFormView);
            
            View view = mFormView.findViewById(R.id.you_email);
            view.invalidate();
            view.setVisibility(View.VISIBLE);
        } else {
            // Later size changes only move and resize the existing form, so a second copy is never
            // added to the root layout.
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(w, h - ZoomNum(65), 0, ZoomNum(65));
            mFormView.setLayoutParams(params);
        }
    }

    @Override
    public void DoClick(DirectUIWindow obj) {
        // Only the toolbar's return button is handled; clicks on any other child do nothing.
        if(m_toolbarPanel.m_btnReturn == obj) {
            ((SettingView)GetParent()).ShowFeedbackView(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRetOk = false;
        // Returning true for the back key consumes it; every other key returns false and is left
        // to other handlers.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            ((SettingView)GetParent()).ShowFeedbackView(false);
            bRetOk = true;
        }
        return bRetOk;
    }
    
    public void HideFeedback() {
        if (mFormView != null) {
            Wallpaper360Activity.getRootLayout().removeView(mFormView);
            // Nulling the field makes the next onSizeChanged inflate and add a fresh form.
            mFormView = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Valid only while the form exists, since mFormView is null after HideFeedback.
        EditText email = (EditText)mFormView.findViewById(R.id.email);
        EditText feedback = (EditText)mFormView.findViewById(R.id.feedback);
        
        if(view.getId() == R.id.clear) {
            email.setText(null);
            feedback.setText(null);
        } else if(view.getId() == R.id.commit) {
            Spinner spinner = (Spinner)mFormView.findViewById(R.id.spinner);
            Spinner spinner1 = (Spinner)mFormView.findViewById(R.id.spinner1);
            
            // The text of each spinner's selected item becomes a parameter name in the query
            // string.
            Object obj = spinner.getAdapter().getItem(spinner.getSelectedItemPosition());
            Object obj1 = spinner1.getAdapter().getItem(spinner1.getSelectedItemPosition());
            String sEmail = email.getText().toString();
            String sFeedback = feedback.getText().toString();
            // If either field is empty, a toast is shown and nothing is sent.
            if(sEmail == null || sEmail.length() == 0 ||
                    sFeedback == null || sFeedback.length() == 0) {
                ToastUtils.showToast(R.string.feedbacktips, Toast.LENGTH_SHORT);
                return;
            }
            // The string has the form "?<item>=<email>&<item1>=<feedback>&finish=true", with the
            // values URL-encoded; it follows the feedback address in place of that one's "?".
            String sInfo = "?" + obj + "=";
            sInfo = sInfo + URLEncoder.encode(sEmail);
            sInfo = sInfo + "&" + obj1 + "=";
            sInfo = sInfo + URLEncoder.encode(sFeedback);
            sInfo = sInfo + "&finish=true";
            final String sUrl = Urls.getFeedbackUrl() + sInfo.substring(1);
            // The request runs on its own thread so the UI thread is not blocked; the response
            // bytes go into a buffer that is then dropped, and the user gets no result.
            new Thread(new Runnable() {
                public void run() {
                    internetImgMgr.downloadUrlToStream(sUrl, new ByteArrayOutputStream());
                }
            }).start();
        }
        
    }
    
}
