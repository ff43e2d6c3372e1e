/*
 * Draws a top bar panel holding a return button and a search button, of which only one is visible
 * at a time, plus a title taken from a category id. SetId turns the id into a label that Draw
 * renders to the right of the return button when it shows, onSizeChanged places both buttons, and
 * DoClick passes their clicks up to the parent window.
 */
package com.norbelix.newwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.qihoo360.wallpaper.R;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

public class topbar extends DirectUIButtonPanel
{
	public DirectUIButton m_btnReturn;
	public DirectUIButton m_btnEdit;
	public DirectUIButton m_btnFinish;
	public DirectUIButton m_btnDelete;
	public DirectUIButton m_btnSearch;
	private String m_sId;
	private Bitmap 		  m_nameBmp = null;
	
	public topbar( DirectUIView MainView, int nResId)
	{
		super(MainView, nResId);
		m_btnReturn = new DirectUIButton( MainView, R.drawable.ic3, R.drawable.ic3_p, 0, 0);
		m_btnSearch = new DirectUIButton( MainView, R.drawable.search, R.drawable.search_p, 0, 0);
		m_btnReturn.CenterIcoY();
		m_btnSearch.CenterIcoX();
		AddChild( m_btnReturn);
		AddChild(m_btnSearch);
		// The bar starts in search mode; ShowReturnBtn switches between the two buttons.
		m_btnReturn.SetVisible(false);
	}
	
	public static String GetClsidName(String sId)
	{
		String sRet = sId;
		// Stays -1000 when the id is not numeric, which matches no case, so the input string comes
		// back unchanged; numbers without a case also return the original string.
		int nId = -1000;
		try
		{
			nId = Integer.parseInt(sId);
		}
		catch (Exception e)
		{
			
		}
		
		switch (nId)
		{
			case -1:
				sRet = "最IN";
				break;
				
			case 6:
				sRet = "美女";
				break;
				
			case 9:
				sRet = "风景";
				break;
				
			case 10:
				sRet = "炫酷";
				break;
				
			case 11:
				sRet = "明星";
				break;
				
			case 14:
				sRet = "萌宠";
				break;
				
			case 15:
				sRet = "小清新";
				break;
				
			case 16:
				sRet = "体育";
				break;
				
			case 26:
				sRet = "动漫";
				break;
				
			case 30:
				sRet = "情感";
				break;
				
			case 32:
				sRet = "纹理";
				break;
		}
		
		return sRet;
	}
	public void ShowReturnBtn( boolean bShowReturn)
	{
		m_btnReturn.SetVisible( bShowReturn);
		if ( bShowReturn)
		{
			m_btnSearch.SetVisible(false);
		}
		else
		{
			m_btnSearch.SetVisible(true);
		}
	}
	public void SetId( String sId)
	{
		m_sId = GetClsidName(sId);
	}
	@Override
	public void Draw( Canvas canvas, Rect rc)
	{
		Rect rcBtn = m_btnReturn.GetWindowRect();
		Rect rcWin = GetWindowRect();
		super.Draw(canvas, rc);
		if ( m_nameBmp != null)
		{
			canvas.drawBitmap( m_nameBmp, rc.left, rc.top, null);
		}
		else
		{
			Rect rcTxt = new Rect( rc);
			if ( m_btnReturn.IsWindowVisible())
			{
				// Shifts the title past the return button: with the panel at left 0 and the
				// button's right edge at 50, the text starts at 50 plus ZoomNum(20).
				rcTxt.left += rcBtn.right - rcWin.left + ZoomNum(20);
			}
			else
				rcTxt.left += ZoomNum(20);
			DrawText(canvas, rcTxt, m_sId, 24, Color.WHITE, DT_VCENTER, true);
		}
	}
	
	@Override
	public void DoClick( DirectUIWindow obj)
	{
		if ( obj == m_btnReturn)
		{
			GetParent().DoClick( m_btnReturn);
		}
		else if ( obj == m_btnSearch)
		{
			GetParent().DoClick(m_btnSearch);
		}
	}
	
	@Override
	public void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		m_wndSize.x = w;
		m_wndSize.y = h;
		// The return button hugs the left edge, centred vertically; the search button sits in the
		// top-right corner.
		m_btnReturn.SetWindowRect( 0, ( h - ZoomNum(70)) / 2, ZoomNum(50), ZoomNum(70));
		m_btnSearch.SetWindowRect( w - ZoomNum(70), 0, ZoomNum(70), ZoomNum(70));
	}
	@Override
	public void ClearResource()
	{
		
	}
	
	public boolean IsReturnBtnVisible()
	{
		return m_btnReturn.IsWindowVisible();
	}
	
	public String GetId()
	{
		return m_sId;
	}
}
