/*
 * A DirectUI panel that fills its window with a background image built for the current size. The
 * constructor stores only the resource id. onSizeChanged decodes the resource and renders it into
 * a new w×h bitmap: a nine-patch is stretched, and any other image is tiled across the width. Draw
 * fills the window with a dark grey unless the panel is transparent, then scales the prepared
 * bitmap into the window.
 */
package com.norbelix.newwallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;

import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

public class DirectUIButtonPanel extends DirectUIWindow {

	private Bitmap m_menuBmp = null;
	private int m_nResId = 0;
	private boolean m_bTransparent = false;
	public DirectUIButtonPanel(DirectUIView MainView, int nBkId) {
		super(MainView);
		m_nResId = nBkId;
		
	}
	
	public void OnClick()
	{
		//callback
	}
	
	
	
	public void SetTransParent(boolean bTrans)
	{
		m_bTransparent = bTrans;
	}
	
	@Override
	public void Draw(Canvas canvas, Rect rcWindow) {
		Rect rcDraw = new Rect(rcWindow);
		// The source rect spans the window's size from the origin, so it covers the whole bitmap
		// when that bitmap was built at the current size.
		rcDraw.right = rcWindow.width();
		rcDraw.left = 0;
		
		rcDraw.top  = 0;
		rcDraw.bottom = rcWindow.height();
		
		if(!m_bTransparent)
		{
			Paint paint = new Paint();
			paint.setColor(Color.rgb(34, 35, 37));
			canvas.drawRect(rcWindow, paint);
		}
		
		
		if(m_menuBmp!=null)
		{
			canvas.drawBitmap(m_menuBmp, rcDraw, rcWindow, null);
		}
		
	}
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		m_wndSize.x = w;
		m_wndSize.y = h;
		try {
			if(m_nResId!=0)
			{
				// The resource is decoded again on every size change.
				m_menuBmp = BitmapFactory.decodeResource(m_DUIMainView.getResources(),m_nResId);
			}
		} catch (Throwable e) {
		}
		Bitmap newbitmap = null;

		if (m_menuBmp != null) {
			if (m_menuBmp.getNinePatchChunk() != null) {
				NinePatch ninePatch = new NinePatch(m_menuBmp, m_menuBmp.getNinePatchChunk(), null);
				try {
					newbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				} catch (Throwable e) {

					// On an allocation failure it runs 20 rounds of garbage collection and
					// finalization, then tries once more. If that also fails, newbitmap is null.
					e.printStackTrace();
					int nCounter = 0;
					while (nCounter < 20) {
						System.gc();
						System.runFinalization();
						++nCounter;
					}

					try {
						newbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					} catch (Throwable e1) {
						newbitmap = null;
					}
				}

				if (newbitmap == null) {
					// Returning here leaves m_menuBmp as the raw decoded nine-patch, which Draw
					// then scales.
					return;
				}

				Canvas canvas = new Canvas();
				canvas.setBitmap(newbitmap);
				Rect rc = new Rect();
				rc.left = 0;
				rc.top = 0;
				rc.right = w;
				rc.bottom = newbitmap.getHeight();
				ninePatch.draw(canvas, rc);
			} else {
				// non 9 patch
				m_menuBmp.recycle();

				try {
					m_menuBmp = LoadBitmap(m_DUIMainView.getResources(), m_nResId);

					newbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas();
					canvas.setBitmap(newbitmap);

					Rect rc = new Rect();
					rc.left = 0;
					rc.top = 0;
					rc.right = w;
					rc.bottom = h;
					// tile the bitmap horizontally across the width
					for (int idx = 0; idx < w / m_menuBmp.getWidth() + 1; idx++) {

						canvas.drawBitmap(m_menuBmp, m_menuBmp.getWidth() * idx, 0, null);
					}
				} catch (Throwable e3) {
				}
			}

			// If the tiling branch threw before creating the bitmap, this sets m_menuBmp to null
			// and Draw shows only the fill.
			m_menuBmp = newbitmap;
		}
	}
	
	@Override
	public void ClearResource()
	{
		if(m_menuBmp!=null)
		{
			m_menuBmp.recycle();
		}
		m_menuBmp = null;
	}
	

}
