/*
 * Draws a title bar with a return button on the left, a bitmap or text title to its right, and an
 * optional bottom line. Clicks on the button are passed to the parent. onSizeChanged places the
 * button and rebuilds the bottom line as a bitmap of the bar's width, so Draw only blits prepared
 * bitmaps.
 */
package com.norbelix.newwallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;

import com.qihoo360.wallpaper.R;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

public class PreviewToolbar extends DirectUIButtonPanel {
	private String m_sNameId;
	private Bitmap m_nameBmp = null;
	public DirectUIButton m_btnReturn = null;
	/**
	 * Set only by the constructor that takes a bottom resource; makes the button span most of the
	 * bar.
	 */
	private boolean m_bFillMode = false;
	/**
	 * Resource id of the bottom line image; 0 means none.
	 */
	private int m_nBottomLine = 0;
	private Bitmap m_bottomLine = null;

	public PreviewToolbar(DirectUIView MainView,int nResId){	
		super(MainView,nResId);
		m_btnReturn = new DirectUIButton(MainView,R.drawable.ic3,R.drawable.ic3_p,0,0);
		m_btnReturn.CenterIcoY();
		AddChild(m_btnReturn);
	}

	public PreviewToolbar(DirectUIView MainView,int nResId,int nbtnRes,int nbtnResp){	
		super(MainView,nResId);
		m_btnReturn = new DirectUIButton(MainView,nbtnRes,nbtnResp,0,0);
		m_btnReturn.CenterIcoY();
		AddChild(m_btnReturn);
	}

	public PreviewToolbar(DirectUIView MainView,int nResId,int nBtnRes,int nRightIconRes,int nBottomResId){	
		super(MainView,nResId);
		m_btnReturn = new DirectUIButton(MainView,nBtnRes,0,nRightIconRes);
		m_bFillMode = true;
		m_btnReturn.CenterIcoX();
		AddChild(m_btnReturn);
		m_nBottomLine = nBottomResId;
	}

	@Override
	public void DoClick(DirectUIWindow obj){
		// Only the return button forwards to the parent; clicks from other children stop here.
		if (m_btnReturn == obj){
			GetParent().DoClick(obj);
		}
	}

	@Override
	public void Draw(Canvas canvas,Rect rc){
		if(m_btnReturn != null)
		{
			Rect rcWin = GetWindowRect();
			Rect rcBtn = m_btnReturn.GetWindowRect();
			super.Draw(canvas, rc);
			//標題文字

			if(m_nameBmp != null){
				// The title starts where the button ends. With rcWin.left 0 and rcBtn.right 50,
				// the bitmap is drawn 50 px from rc.left and centered vertically.
				canvas.drawBitmap(m_nameBmp, rc.left + (rcBtn.right - rcWin.left),
						rc.top + (rc.height() - m_nameBmp.getHeight())/2, null);
			}
			else//沒有使用圖片標題，使用文字標題 
			{
				Rect rcTxt = new Rect(rc);
				rcTxt.left += (rcBtn.right - rcWin.left) + ZoomNum(20);
				DrawText(canvas, rcTxt, m_sNameId, 24, 0xffffffff, DT_VCENTER, true);
			}
			if(m_bottomLine != null)
			{
				canvas.drawBitmap(m_bottomLine, rc.left ,rc.bottom - m_bottomLine.getHeight(), null);
			}
		}
	}

	@Override
	public void ClearResource(){
		if(m_btnReturn != null)
		{
			m_btnReturn.ClearResource();
		}
		m_btnReturn = null;
	}


	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The top offset (h - ZoomNum(70))/2 splits the spare height evenly; fill mode covers the
		// full height and the width minus ZoomNum(20).
		if(!m_bFillMode){
			m_btnReturn.SetWindowRect(0, (h - ZoomNum(70))/2, ZoomNum(50), ZoomNum(70));		
		}else{
			m_btnReturn.SetWindowRect(0, 0, w-ZoomNum(20), h);	
			
		}
		
		try{
			// The image is decoded again on each resize; if decoding throws, m_bottomLine keeps
			// its earlier bitmap.
			if(m_nBottomLine != 0)
				m_bottomLine = BitmapFactory.decodeResource(m_DUIMainView.getResources(), m_nBottomLine);
		}catch(Throwable e)
		{
		}
		
		// 将底线拉伸或平铺成与控件等宽的位图
		if(m_bottomLine != null)
		{
			Bitmap canvasBitmap = null;
			if(m_bottomLine.getNinePatchChunk() != null)
			{
				NinePatch ninePatch = new NinePatch(m_bottomLine,m_bottomLine.getNinePatchChunk(),null);
				try {
					// The target is w by 2 pixels. On failure the code forces collection twenty
					// times and retries once; if that also fails it returns with the decoded
					// source still in m_bottomLine.
					canvasBitmap = Bitmap.createBitmap(w, 2, Bitmap.Config.ARGB_8888);
				} catch (Throwable e) {
					e.printStackTrace();
					for (int i = 0; i < 20; i++) {
						System.gc();
						System.runFinalization();
					}
					try{
						canvasBitmap = Bitmap.createBitmap(w, 2, Bitmap.Config.ARGB_8888);								
					}catch(Throwable b)
					{
						return;
					}
				}
				Canvas canvas = new Canvas();		
				canvas.setBitmap(canvasBitmap);
				Rect rc = new Rect();
				rc.left = 0;
				rc.top = 0;
				rc.right = w;
				rc.bottom = canvasBitmap.getHeight();
				ninePatch.draw(canvas, rc);				
			}else
			{
				// Non-nine-patch images are reloaded and tiled, and w/width + 1 copies cover the
				// width. For example, w 480 and width 100 draw 5 tiles reaching 500, clipped at
				// 480.
				m_bottomLine.recycle();
				m_bottomLine = LoadBitmap(m_DUIMainView.getResources(), m_nBottomLine);
				canvasBitmap = Bitmap.createBitmap(w, 2, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas();		
				canvas.setBitmap(canvasBitmap);
				Rect rc = new Rect();
				rc.left = 0;
				rc.top = 0;
				rc.right = w;
				rc.bottom = h;
				for (int idx = 0; idx < w/m_bottomLine.getWidth() + 1; idx++)
				{
					canvas.drawBitmap(m_bottomLine, m_bottomLine.getWidth()*idx, 0, null);
				}				
			}		
			// The source is recycled and replaced by the width-sized bitmap that Draw uses.
			m_bottomLine.recycle();
			m_bottomLine = canvasBitmap;
		}
	}	

	public void SetNameRes(String sId){
		// Updates only when no name is set yet, or when a non-null sId differs from the stored
		// value. That stored value is the result of topbar.GetClsidName, not the earlier sId.
		if(m_sNameId == null || (sId!=null && m_sNameId.compareTo(sId) != 0))
		{
			m_sNameId = topbar.GetClsidName(sId);
		}
	}
	public void SetNameId(String sId){
		SetNameRes(sId);
	}
}
