/*
 * A button window for the DirectUI view system that draws its own background, icons, label and
 * decorations onto a canvas and turns a release inside itself into a click on its parent. The
 * constructors load a normal icon, an optional pressed icon, an optional right-edge image and, in
 * the five-argument form, a bottom-line nine-patch; SetBkgnd adds normal and pressed background
 * patches. The layout setters change flags and offsets that Draw reads on every repaint. Draw
 * chooses between normal and pressed images from m_bPress. ClearResource and setRightBmp recycle
 * bitmaps and set the fields to null, and Draw skips any null field.
 */
package com.norbelix.newwallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;

import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

public class DirectUIButton extends DirectUIWindow{
	
	
	
	private String m_sName=null;
	/**
	 * When set, Draw centres the icon across the window width and uses the fully centred text
	 * branch; when clear, the icon sits m_nImgOffsetX from the left edge.
	 */
	private boolean m_bCenterX=false;
	/**
	 * When set, the icon is centred vertically and the label starts just right of the icon; when
	 * clear, the icon sits m_nImgOffsetY from the top.
	 */
	private boolean m_bCenterY=false;
	private int m_nFontSize = 18;
	private int m_nFontColor = 0;
	private int m_nImgOffsetY=0;
	private int m_nImgOffsetX=0;
	/**
	 * Used only with the normal icon: the icon and the measured text are centred together as one
	 * group.
	 */
	private boolean m_balignAutoCenter=false;
	
	private NinePatch m_bkgndPatch = null;
	private NinePatch m_rightLinePatch = null;
	private Bitmap  m_buttonIconBmp = null;
	private Bitmap  m_buttonPushIcon = null;
	
	private Bitmap m_rightbuttonIcon = null;
	private NinePatch m_bkgndpushPatch = null;
	private NinePatch m_bottomLinePatch = null;
	private int m_nImgTextSpace = 0;

	/**
	 * The pressed icon and the right image are loaded only for ids above zero. The normal icon is
	 * always loaded from nIconId.
	 */
	public DirectUIButton(DirectUIView MainView,int nIconId,int nIconPushId,int nRightResId) {
		super(MainView);
		
		m_buttonIconBmp = LoadBitmap(MainView.getResources(), nIconId);
		if (nIconPushId > 0)
			m_buttonPushIcon = LoadBitmap(MainView.getResources(), nIconPushId);
		try {
			
			if(nRightResId > 0)
			{
				m_rightbuttonIcon = BitmapFactory.decodeResource(m_DUIMainView.getResources(), nRightResId);
				// A right image that carries nine-patch data is kept as decoded and wrapped so
				// Draw stretches it to the window height. Otherwise the decoded bitmap is recycled
				// and reloaded through LoadBitmap, and Draw paints it unscaled in the top-right
				// corner.
				if(m_rightbuttonIcon!=null && m_rightbuttonIcon.getNinePatchChunk()!=null)
				{
					m_rightLinePatch = new NinePatch(m_rightbuttonIcon,
									m_rightbuttonIcon.getNinePatchChunk(), null);
				}
				else
				{
					if(m_rightbuttonIcon!=null)
					{
						m_rightbuttonIcon.recycle();
						m_rightbuttonIcon = null;
					}
					m_rightbuttonIcon = LoadBitmap(MainView.getResources(), nRightResId);
				}
			}
		} catch (Throwable e) {
			
		}
		
		
	}
	
	
	
	/**
	 * @param MainView
	 * @param nIconId
	 * @param nIconPushId
	 * @param nRightIcoId 右边小图标资源
	 * @param nBottomLine  底部（横向）图资源(9 patch)
	 */
	public DirectUIButton(DirectUIView MainView,int nIconId,int nIconPushId,int nRightIcoId,int nBottomLine) {
		super(MainView);
		
		m_buttonIconBmp = LoadBitmap(MainView.getResources(), nIconId);
		if (nIconPushId > 0)
			m_buttonPushIcon = LoadBitmap(MainView.getResources(), nIconPushId);
		
		if(nRightIcoId > 0)
		{
			try {
				m_rightbuttonIcon = BitmapFactory.decodeResource(m_DUIMainView.getResources(), nRightIcoId);
				if(m_rightbuttonIcon!=null && m_rightbuttonIcon.getNinePatchChunk()!=null)
				{
					m_rightLinePatch = new NinePatch(m_rightbuttonIcon,
									m_rightbuttonIcon.getNinePatchChunk(), null);
				}
				else
				{
					if(m_rightbuttonIcon!=null)
					{
						m_rightbuttonIcon.recycle();
						m_rightbuttonIcon = null;
					}
					m_rightbuttonIcon = LoadBitmap(MainView.getResources(), nRightIcoId);
				}
			} catch (Throwable e) {
			}
			
		}
		
		if(nBottomLine > 0)
		{
			try {
				
				Bitmap bmp = BitmapFactory.decodeResource(MainView.getResources(), nBottomLine);
				// A bottom-line image without nine-patch data is dropped, and the button gets no
				// bottom line.
				if(bmp!=null && bmp.getNinePatchChunk()!=null)
				{
					m_bottomLinePatch = new NinePatch(bmp,bmp.getNinePatchChunk(),null);
				}
			} catch (Throwable e) {
				
			}
			
		}
	}
	
	public void SetImageOffsetY(int nOffset)
	{
		m_nImgOffsetY = nOffset;
	}
	public void SetImageOffsetX(int nOffset)
	{
		m_nImgOffsetX = nOffset;
	}
	public void CenterIcoX()
	{
		m_bCenterX = true;
	}
	public void CenterIcoY()
	{
		m_bCenterY = true;
	}
	
	public void AlignAutoCenter()
	{
		m_balignAutoCenter = true;
	}
	
	public void SetName(String sName,int nFontSize,int nFontColor)
	{
		m_sName = sName;
		m_nFontSize = nFontSize;
		m_nFontColor = nFontColor;
	}
	/**
	 * An id of 0 skips that state. A resource without nine-patch data leaves the matching patch
	 * field as it was.
	 */
	public void SetBkgnd(int nResId,int nResPushId)
	{
		if(nResId!=0){
			try {
				Bitmap bmp = BitmapFactory.decodeResource(m_DUIMainView.getResources(), nResId);
				if(bmp!=null && bmp.getNinePatchChunk()!=null)
				{
					if(bmp.getNinePatchChunk()!=null)
					{
						m_bkgndPatch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
					}
				}
			} catch (Throwable e) {
				
			}
			
		}
		if(nResPushId!=0)
		{
			try {
				Bitmap bmp1 = BitmapFactory.decodeResource(m_DUIMainView.getResources(), nResPushId);
				if(bmp1!=null && bmp1.getNinePatchChunk()!=null)
				{
					if(bmp1.getNinePatchChunk()!=null)
					{
						m_bkgndpushPatch = new NinePatch(bmp1, bmp1.getNinePatchChunk(), null);
					}
				}
			} catch (Throwable e) {
				
			}
			
		}
		
	}
	
	@Override
	/**
	 * event
	 */
	public void Press(boolean press,float xPos,float yPos)
	{
		super.Press(press,xPos,yPos);
		if(!press)
		{
			// The release point is hit-tested again, so dragging off the button before lifting
			// gives no click.
			if(m_DUIMainView.HitTest(xPos, yPos) == this){
				this.GetParent().DoClick(this);
			}
		}
	}
	
	
	/**
	 * Measures only the pressed icon and returns 0 when there is none, even if a normal icon is
	 * loaded.
	 */
	public int GetResWidth()
	{
		int nWidth = 0;
		if(m_buttonPushIcon!=null)
		{
			nWidth = m_buttonPushIcon.getWidth();
		}
		return nWidth;
	}
	
	public int GetResHeight()
	{
		int nHeight = 0;
		if(m_buttonPushIcon!=null)
		{
			nHeight = m_buttonPushIcon.getHeight();
		}
		return nHeight;
	}
	@Override
	/**
	 * 画图
	 */
	public void Draw(Canvas canvas,Rect rcWindow)
	{
		///x offset after (icon,text)pair has drawen(rect.left + ico.width+text.width)
		int nTextLeft=0;
		
		// The pressed background is used only when one was set; otherwise the normal patch is
		// drawn in both states.
		if(m_bPress && m_bkgndpushPatch != null)
		{
			m_bkgndpushPatch.draw(canvas, rcWindow);
		}
		else if(m_bkgndPatch != null)
		{
			m_bkgndPatch.draw(canvas, rcWindow);
		}
		// Pressed with no pressed icon falls through to the normal-icon branch. The auto-centre
		// layout applies only in that branch.
		if(m_bPress && m_buttonPushIcon !=null)
		{
			canvas.drawBitmap(m_buttonPushIcon,
					rcWindow.left+(m_bCenterX?
							(rcWindow.width() - m_buttonPushIcon.getWidth()) /2 :m_nImgOffsetX ),
					rcWindow.top + (m_bCenterY?
							(rcWindow.height() - m_buttonPushIcon.getHeight()) / 2:m_nImgOffsetY),
					null);
			// nTextLeft is the icon's left edge plus its width plus the
			// ZoomNum(16) gap. For example, left 0, offset 10 and icon width 40 give 50 plus the
			// gap. The text starts there in the centre-Y case.
			nTextLeft = rcWindow.left+(m_bCenterX 
					? (rcWindow.width() - m_buttonPushIcon.getWidth()) /2 :m_nImgOffsetX );
			nTextLeft+=m_buttonPushIcon.getWidth() + ZoomNum(16);
		}
		else if (m_buttonIconBmp != null)
		{
			// The icon's x offset is (window width minus icon width minus the width of the Rect
			// that DrawText returns minus the gap) / 2. For example, with width 300, icon 40, a
			// returned width of 120 and a gap of 20, the offset is 60 and nTextLeft becomes
			// left+120.
			if(m_balignAutoCenter){
				Rect rcText1 = new Rect(rcWindow);
				rcText1 = DrawText(canvas,rcText1,m_sName,m_nFontSize,m_nFontColor,68L,true);
				canvas.drawBitmap(m_buttonIconBmp,
						rcWindow.left+((m_bCenterX|| m_balignAutoCenter)?
								(rcWindow.width() - m_buttonIconBmp.getWidth() - rcText1.width() - ZoomNum(16)) /2 :m_nImgOffsetX ),
						rcWindow.top + (m_bCenterY?
								(rcWindow.height() - m_buttonIconBmp.getHeight()) / 2:m_nImgOffsetY),
						null);
				
				nTextLeft=rcWindow.left+((m_bCenterX|| m_balignAutoCenter)?
						(rcWindow.width() - m_buttonIconBmp.getWidth() - rcText1.width() - ZoomNum(16)) /2 :m_nImgOffsetX );
				nTextLeft+=m_buttonIconBmp.getWidth() + ZoomNum(16);
			}
			else{
				canvas.drawBitmap(m_buttonIconBmp,
						rcWindow.left+(m_bCenterX?
								(rcWindow.width() - m_buttonIconBmp.getWidth()) /2 :m_nImgOffsetX ),
						rcWindow.top + (m_bCenterY?
								(rcWindow.height() - m_buttonIconBmp.getHeight()) / 2:m_nImgOffsetY),
						null);
				
				nTextLeft=rcWindow.left+(m_bCenterX
						? (rcWindow.width() - m_buttonIconBmp.getWidth()) /2 :m_nImgOffsetX );
				nTextLeft+=m_buttonIconBmp.getWidth() + ZoomNum(16);
			}
			
		}
		
		if(m_rightbuttonIcon!=null){
			if(m_rightLinePatch!=null){
				Rect rcright = new Rect(rcWindow);
				// The nine-patch is stretched into a full-height strip along the right edge, as
				// wide as the source bitmap.
				rcright.left = rcright.right - m_rightbuttonIcon.getWidth();
				m_rightLinePatch.draw(canvas, rcright);
			}else {
				canvas.drawBitmap(m_rightbuttonIcon, rcWindow.right - m_rightbuttonIcon.getWidth(), rcWindow.top, null);
			}
		}
		
		if(m_bottomLinePatch!=null){
			Rect rcLine = new Rect(rcWindow);
			// The bottom line is drawn into a strip 2 pixels high along the window's bottom edge.
			rcLine.top = rcLine.bottom - 2;
			m_bottomLinePatch.draw(canvas, rcLine);
		}
		
		if(m_sName != null)
		{
			Rect rcText = new Rect(rcWindow);
			
			// Centre-X text ignores nTextLeft. Only the centre-Y branch starts the text after the
			// icon.
			if(m_bCenterX)
			{
				DrawText(canvas,rcText,m_sName,m_nFontSize,m_nFontColor,
						9L,true);
			}
			else if(m_bCenterY)
			{
				rcText.left = nTextLeft;
				DrawText(canvas,rcText,m_sName,m_nFontSize,m_nFontColor,
						DT_VCENTER,true);
			}
			else
			{
				// With neither centring flag, the text gets the whole window rect and does not use
				// nTextLeft.
				DrawText(canvas,rcText,m_sName,m_nFontSize,m_nFontColor,
						5L,true);
			}
		}
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Only records the new size for the base window; no images are reloaded or rescaled.
		m_wndSize.x = w;
		m_wndSize.y = h;
	}
	
	@Override
	/**
	 * clear all resouce
	 */
	public void ClearResource()
	{
		// The pressed icon, the normal icon and the right image are recycled here; the background
		// and bottom-line patches are left as they are.
		if(m_buttonIconBmp != null)
		{
			m_buttonIconBmp.recycle();
			m_buttonIconBmp = null;
		}
		if(m_buttonPushIcon != null)
		{
			m_buttonPushIcon.recycle();
			m_buttonPushIcon = null;
		}
		
		if(m_rightbuttonIcon != null)
		{
			m_rightLinePatch = null;
			m_rightbuttonIcon.recycle();
			m_rightbuttonIcon = null;
		}
		
		
	}
	
	/**
	 * Releases the current right image first, so an id of 0 or less leaves the button with none.
	 * Any other id is then loaded the same way as in the constructors.
	 */
	public void setRightBmp(int nRightResId) {
		if(m_rightbuttonIcon!=null){
			m_rightLinePatch = null;
			m_rightbuttonIcon.recycle();
			m_rightbuttonIcon = null;
		}
		try {
			
			if(nRightResId > 0)
			{
				m_rightbuttonIcon = BitmapFactory.decodeResource(m_DUIMainView.getResources(), nRightResId);
				if(m_rightbuttonIcon!=null && m_rightbuttonIcon.getNinePatchChunk()!=null)
				{
					m_rightLinePatch = new NinePatch(m_rightbuttonIcon,
									m_rightbuttonIcon.getNinePatchChunk(), null);
				}
				else
				{
					if(m_rightbuttonIcon!=null)
					{
						m_rightbuttonIcon.recycle();
						m_rightbuttonIcon = null;
					}
					m_rightbuttonIcon = LoadBitmap(m_DUIMainView.getResources(), nRightResId);
				}
			}
		} catch (Throwable e) {
			
		}
	}
}
