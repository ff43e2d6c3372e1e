/*
 * Shows the About page as two layers: a toolbar child drawn by the DirectUI window system, and an
 * inflated Android layout added to the activity's root layout below it. The layout is built lazily
 * on the first onSizeChanged, which fills in the version and link texts and wires their taps;
 * later size changes only move it. The Back key, the toolbar's return button and the layout's
 * close button all call the parent SettingView's ShowAbout(false). HideAbout detaches the layout,
 * so the next size change inflates it again.
 */
package com.norbelix.newwallpaper;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.android.Wallpaper360Activity;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

public class AboutView extends DirectUIWindow
{
	/**
	 * Null while no layout is attached; onSizeChanged uses it to choose between inflating and only
	 * repositioning, and HideAbout sets it back to null.
	 */
	private View mContentView = null; 
	private PreviewToolbar m_toolbarPanel = null;
	
	public AboutView(DirectUIView MainView)
	{
		super(MainView);
		
		m_toolbarPanel = new PreviewToolbar(MainView,0);
		m_toolbarPanel.SetNameRes("关于");
		this.AddChild(m_toolbarPanel);
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bResult = false;
		// Only Back is consumed; returning false leaves every other key unhandled.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			((SettingView)GetParent()).ShowAbout(false);
			bResult = true;
		}
		
		return bResult;
	}
	
	public void DoClick(DirectUIWindow obj)
	{	
		// Matches by identity, so only the toolbar's own return button closes the page.
		if(m_toolbarPanel.m_btnReturn == obj)
		{
			((SettingView)GetParent()).ShowAbout(false);
		}
		
	}
	
	public void Draw(Canvas canvas,Rect rc)
	{
		// Paints the whole given rect black as the page background.
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		canvas.drawRect(rc, paint);
	}
	
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The toolbar takes the full width and the top ZoomNum(65) pixels; the layout below gets
		// the remaining height h - ZoomNum(65) and is offset by the same amount.
		m_toolbarPanel.SetWindowRect(0,0, w, ZoomNum(65));
		if(mContentView == null)
		{
			mContentView = Wallpaper360Activity.m_Activity.getLayoutInflater().inflate(R.layout.pref_about_layout, null);
			
			AbsoluteLayout.LayoutParams par = new AbsoluteLayout.LayoutParams(w, h - ZoomNum(65), 0, ZoomNum(65));
			mContentView.setLayoutParams(par);
			Wallpaper360Activity.getRootLayout().addView(mContentView);
			
			TextView text = (TextView) mContentView.findViewById(R.id.AboutActivity_VersionText);
		    String build_buildid = Utils.getValueFromAssetsConf(m_DUIMainView.m_Context, "build_id");
		    // Version line: the VersionText resource, the version name and build_id from the
		    // assets config, joined by single spaces.
		    String strValue = m_DUIMainView.m_Context.getString(R.string.VersionText)+" " +Utils.getVersionName(m_DUIMainView.m_Context)+ " "+build_buildid;
		    text.setText(strValue);

		    TextView webTview = (TextView)mContentView.findViewById(R.id.AboutActivity_UrlText);
			webTview.setText(m_DUIMainView.m_Context.getString(R.string.UrlTextValue));
			webTview.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					
					ClickLink(R.string.UrlTextValue);
				}
			});
			TextView webweibo = (TextView)mContentView.findViewById(R.id.AboutActivity_WeiboText);
			webweibo.setText(m_DUIMainView.m_Context.getString(R.string.WeiboUrlTextValue));
			webweibo.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					
					ClickLink(R.string.WeiboUrlTextValue);
				}
			});
			
			TextView forumText = (TextView)mContentView.findViewById(R.id.AboutActivity_ForumText);
		    forumText.setText(m_DUIMainView.m_Context.getString(R.string.ForumUrlTextValue));
		    forumText.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0)
				{
					
					ClickLink(R.string.ForumUrlTextValue);
				}});
			
			Button closeButton = (Button)mContentView.findViewById(R.id.AboutActivity_CloseBtn);
			closeButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0)
				{
					((SettingView)GetParent()).ShowAbout(false);
				}});
		}else
		{
			// Layout already attached: only its size and position change, so texts and listeners
			// are not set a second time.
			AbsoluteLayout.LayoutParams par = new AbsoluteLayout.LayoutParams(w, h - ZoomNum(65), 0, ZoomNum(65));
			mContentView.setLayoutParams(par);
		}
	}

	private void ClickLink(int urlid)
	{
		try
		{
			// Each link text shows the same string resource it opens, so the URI is read again
			// from the resource id. Any failure, such as no app able to view the URI, is caught
			// and ignored, so the tap does nothing.
			Uri uri = Uri.parse(m_DUIMainView.m_Context.getString(urlid));
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			m_DUIMainView.m_Context.startActivity(it);
		}catch(Throwable e)
		{
			
		}				
	}
	
	public void HideAbout()
	{
		// A second call finds the field null and does nothing.
		if(mContentView != null)
		{
			Wallpaper360Activity.getRootLayout().removeView(mContentView);
			mContentView = null;
		}
	}
}
