/*
 * Shows a first-run tip image over the window and dismisses it on any press or key. Draw loads the
 * bitmap lazily and stretches it over the given rect. Dismissal hides the window, returns focus to
 * the parent, frees the bitmap and stores tips=1 in the config preferences.
 */
package com.norbelix.newwallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.qihoo360.wallpaper.R;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

public class TipsView extends DirectUIWindow {
	private Bitmap m_tipsBmp = null;

	public TipsView(DirectUIView MainView) {
		super(MainView);
	}

	public void OnVisibleChanged() {
		// Frees the bitmap as soon as the window is hidden; Draw reloads it if the window is shown
		// again.
		if (IsWindowVisible() == false && m_tipsBmp != null) {
			m_tipsBmp.recycle();
			m_tipsBmp = null;
		}
	}

	public void Press(boolean bPress, float x, float y) {
		super.Press(bPress, x, y);
		// A non-null bitmap means the tip has been drawn, so a press only dismisses a tip the user
		// has seen.
		if (m_tipsBmp != null) {
			ShowTipsed();
		}
	}

	public void ShowTipsed() {
		SetVisible(false);
		// Focus goes back to the parent so later keys stop reaching this window.
		this.GetParent().SetFocus();
		if (m_tipsBmp != null) {
			m_tipsBmp.recycle();
		}
		m_tipsBmp = null;
		SharedPreferences config = getConfigProperties();
		SharedPreferences.Editor edit = config.edit();
		edit.putInt("tips", 1);

		edit.commit();
	}

	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		ShowTipsed();
		return true;
	}

	public void Draw(Canvas canvas, Rect rc) {
		if (m_tipsBmp == null) {
			m_tipsBmp = LoadBitmap(m_DUIMainView.getResources(), R.drawable.firstrun);
		}
		// The source rect covers the whole bitmap, so the image is scaled to fill rc whatever its
		// own size.
		Rect rcImg = new Rect(rc);
		rcImg.left = 0;
		rcImg.top = 0;
		rcImg.right = m_tipsBmp.getWidth();
		rcImg.bottom = m_tipsBmp.getHeight();

		canvas.drawBitmap(m_tipsBmp, rcImg, rc, null);
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		m_wndSize.x = w;
		m_wndSize.y = h;
	}
}
