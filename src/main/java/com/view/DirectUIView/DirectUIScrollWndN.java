/*
 * Scrolls a DirectUI window by touch. Drags shift signed offsets at once, with elastic overshoot;
 * flings animate the offsets in timed steps; draw helpers paint an edge glow and scroll bars.
 * onScroll subtracts each gesture delta and calls CheckScrollOffset(false), which caps overshoot
 * and sets the edge flags and effect sizes that DrawEnableScrollGradient reads. onFling records
 * start offsets and a step count; OnTimer then posts MSG_DO_SCROLL, and DoScrollView advances one
 * step and clamps hard through CheckScrollOffset(true). Valid offsets run from 0 down to m_wndSize
 * minus the grid origin and size.
 */
package com.view.DirectUIView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

//水平和垂直滚动插值
//Scroll DirectUI

public abstract class DirectUIScrollWndN extends DirectUIWindowN implements DUIScrollViewInterface{

	
	/**
	 * Message code that makes mHandler run one fling step; OnTimer sends it and handleMessage acts
	 * on it.
	 */
	final static int MSG_DO_SCROLL = 3000;
	private Paint m_paint = new Paint();
	private boolean	m_bFlinging = false;
	private int	m_xOffset = 0;
	private int m_yOffset = 0;
	private float m_effectX = 0;
	private float m_effectY = 0;
	private int	m_nXbegin = 0;
	private int m_nYbegin = 0;
	private float m_distanceX = 0;
	private float m_distanceY = 0;
	private int m_nCurTime = 0;
	private boolean m_bEndTop = false;
	private boolean m_bEndLeft= false;
	private boolean m_bEndRight= false;
	private boolean m_bEndBottom = false;
	private Paint   m_GradientPaint = new Paint();
	/**
	 * Number of steps in the current fling; onFling overwrites this default with a value from 60
	 * to 120.
	 */
	private int		m_nMaxFlingTime = 10;
	private int		m_nCurrFlingTime = 0;
	private float	m_nxFlingLength = 0;
	private float	m_nyFlingLength = 0;
	
	/**
	 * Most pixels a drag may pull the content past either end, which also caps the edge glow size.
	 */
	private int		MAX_OFFSET = 100;

	private Handler mHandler = new Handler(){
	     @Override  
	     public void handleMessage(Message msg) {
	          switch (msg.what) {  
	         		case MSG_DO_SCROLL:
	         			DoScrollView();
	            		break;
	          	}                
	     }  
	};
	
	
	public DirectUIScrollWndN(DirectUIViewN MainView) {
		super(MainView);
	}
	
	/**
	 * Clamps the stored offset into the valid range without changing it; e.g. with a bound of
	 * -500, -560 reads as -500 and +30 reads as 0.
	 */
	public int GetXoffset(){
		Rect rcGrid = GetScrollViewRect();
		return (m_xOffset>0)? 0:
				(Math.abs(m_xOffset) - Math.abs(m_wndSize.x - rcGrid.left - rcGrid.width())>0)?m_wndSize.x - rcGrid.left -rcGrid.width():m_xOffset;
	}
	
	public int GetYoffset(){
		Rect rcGrid = GetScrollViewRect();
		return (m_yOffset>0)? 0:
			(Math.abs(m_yOffset) - Math.abs(m_wndSize.y - rcGrid.top - rcGrid.height())>0)?m_wndSize.y - rcGrid.top -rcGrid.height():m_yOffset;
	}
	
	public boolean IsFlinging(){return m_bFlinging;}
	
    
    /**
     * Moves one fling step. The offset is rebuilt from the fling's start offset plus
     * GetMotionNextOffset's result for this step, not added to the last value, so steps do not
     * accumulate error.
     */
    protected void DoScrollView(){
    	m_nCurrFlingTime ++;
    	int nxOffset = GetMotionNextOffset(m_nxFlingLength, m_nCurrFlingTime, m_nMaxFlingTime, 0.8);
    	int nyOffset = GetMotionNextOffset(m_nyFlingLength, m_nCurrFlingTime, m_nMaxFlingTime, 0.8);

    	int oldX = m_xOffset;
    	int oldY = m_yOffset; 
    	
    	m_xOffset = m_nXbegin + nxOffset;
    	m_yOffset = m_nYbegin + nyOffset; 
    	
    	CheckScrollOffset(true);
    	
    	// The fling ends after its last step or once clamping leaves the offset where it was, so a
    	// fling into an edge stops early.
    	if(m_nCurrFlingTime >= m_nMaxFlingTime || (oldX == m_xOffset && oldY == m_yOffset) ){
    		m_bFlinging = false;
    	}
    	
    	// Redraws when the offset moved, and once more when the fling ends.
    	if(!m_bFlinging || (oldX!=m_xOffset || oldY!=m_yOffset))
    		PostInvalidate();
    }
    
	
    /**
     * Draws a glow on each edge flagged by CheckScrollOffset, but only while the superclass's
     * m_bPress is set.
     */
    public void DrawEnableScrollGradient(Canvas canvas,Rect rcGrid){
    	
    	if(m_bPress){
	    	if(m_bEndTop){
	    		DrawTopLinearGradient(canvas,rcGrid);
	    	}
	    	
	    	if(m_bEndLeft){
	    		DrawLeftLinearGradient(canvas,rcGrid);
	    	}
	    	
	    	if(m_bEndRight){
	    		DrawRightLinearGradient(canvas,rcGrid);
	    	}
	    	
	    	if(m_bEndBottom){
	    		DrawBottomLinearGradient(canvas,rcGrid);
	    	}
    	}
    }
	
	
	
    /**
     * The oval spans 2×|m_effectY| above the grid's top edge, e.g. 120 px for an effect of 60. The
     * clip starts at the top edge, so the oval itself is cut away and only its blurred shadow can
     * reach into the grid.
     */
    private void DrawTopLinearGradient(Canvas canvas,Rect rcGrid){
    	

		RectF rcArc = new RectF(0,0,0,0);
    	rcArc.top = rcGrid.top - 2.0f*Math.abs(m_effectY);
    	rcArc.bottom = rcGrid.top;
    	rcArc.left = rcGrid.left;
    	rcArc.right = rcGrid.right;

		// save and restore keep the clip confined to this glow.
		canvas.save();
		
		canvas.clipRect(rcArc.left,rcGrid.top,rcArc.right,rcGrid.bottom);

    	m_GradientPaint.setColor(Color.rgb(10, 120,225));
    	m_GradientPaint.setShadowLayer(100, 10, 10, Color.rgb(10, 120,225));
    	canvas.drawOval(rcArc,m_GradientPaint);

    	
    	canvas.restore();	
    	
    	
    }
    
    
    private void DrawBottomLinearGradient(Canvas canvas,Rect rcGrid){
		RectF rcArc = new RectF(0,0,0,0);

    	rcArc.bottom = rcGrid.bottom + 2.0f*Math.abs(m_effectY);
    	rcArc.top = rcGrid.bottom;
    	rcArc.left = rcGrid.left;
    	rcArc.right = rcGrid.right;

		canvas.save();
		canvas.clipRect(rcArc.left,rcGrid.top,rcArc.right,rcGrid.bottom);

    	m_GradientPaint.setColor(Color.rgb(10, 120,225));
    	m_GradientPaint.setShadowLayer(100, 10, -10, Color.rgb(10, 120,225));
    	canvas.drawOval(rcArc,m_GradientPaint);

    	canvas.restore();	
    }
    
 
    /**
     * The oval's horizontal extent reaches 2×|m_effectX| past the right edge, and the clip is the
     * grid, so only the shadow, shifted left, can show.
     */
    private void DrawRightLinearGradient(Canvas canvas,Rect rcGrid){
    	

		RectF rcArc = new RectF(0,0,0,0);
    	rcArc.bottom = rcGrid.top;
    	rcArc.top = rcGrid.bottom;

    	rcArc.right = rcGrid.right + 2.0f*Math.abs(m_effectX);
    	rcArc.left = rcGrid.right;

		canvas.save();
		
		canvas.clipRect(rcGrid.left,rcGrid.top,rcGrid.right,rcGrid.bottom);
    	

    	m_GradientPaint.setColor(Color.rgb(10, 120,225));
    	m_GradientPaint.setShadowLayer(100, -10, 10, Color.rgb(10, 120,225));
    	canvas.drawOval(rcArc,m_GradientPaint);
    	
    	canvas.restore();	
    	
    }
    
    private void DrawLeftLinearGradient(Canvas canvas,Rect rcGrid){
    	
		RectF rcArc = new RectF(0,0,0,0);
    	rcArc.bottom = rcGrid.top;
    	rcArc.top = rcGrid.bottom;
    	
    	rcArc.left = rcGrid.left - 2.0f*Math.abs(m_effectX);
    	rcArc.right = rcGrid.left;
    	
		canvas.save();
		
		canvas.clipRect(rcGrid.left,rcGrid.top,rcGrid.right,rcGrid.bottom);

    	m_GradientPaint.setColor(Color.rgb(10, 120,225));
    	m_GradientPaint.setShadowLayer(100, 10, 10, Color.rgb(10, 120,225));
    	canvas.drawOval(rcArc,m_GradientPaint);

    	canvas.restore();	
    	
    }
    
    //画滚动条
    public void DrawScrollBar(Canvas canvas,Rect rcView,int nHeight,int nWidth){
    	
    	Rect rc = new Rect(rcView);
    	
        // Bar length is visible size squared over content size, computed in int arithmetic before
        // widening; e.g. 400 px visible of 1600 gives 100. nHeight and nWidth must be nonzero or
        // the int division throws.
        double nyBarHeight = rc.height()*rc.height()/nHeight;
        double nxBarHeight = rc.width()*rc.width()/nWidth;
        // Bar position scales the offset the same way: an offset of -600 gives 600×400/1600 = 150.
        double nyBarOffset = Math.abs(m_yOffset)*rcView.height()/nHeight;
        double nxBarOffset = Math.abs(m_xOffset)*rcView.width()/nWidth;
        
        
        // 其中之一为右部
        rc.top +=nyBarOffset;    	
        m_paint.setColor(Color.BLUE);
        m_paint.setAlpha(120);
        // Four adjacent 1-px lines make a 4-px-wide bar just inside the right edge; the bottom bar
        // below uses the same pattern.
        canvas.drawLine(rc.right-2, rc.top,rc.right-2 , rc.top + (int)nyBarHeight,m_paint);
        canvas.drawLine(rc.right-3, rc.top,rc.right-3 , rc.top + (int)nyBarHeight,m_paint);
        canvas.drawLine(rc.right-4, rc.top,rc.right-4 , rc.top + (int)nyBarHeight,m_paint);
        canvas.drawLine(rc.right-5, rc.top,rc.right-5 , rc.top + (int)nyBarHeight,m_paint);
        
        // 其中之一为底部
        rc.top = rcView.top;
        rc.left +=nxBarOffset;    	
        canvas.drawLine(rc.left, rc.bottom-2,rc.left + (int)nxBarHeight  , rc.bottom-2,m_paint);
        canvas.drawLine(rc.left, rc.bottom-3,rc.left + (int)nxBarHeight  , rc.bottom-3,m_paint);
        canvas.drawLine(rc.left, rc.bottom-4,rc.left + (int)nxBarHeight  , rc.bottom-4,m_paint);
        canvas.drawLine(rc.left, rc.bottom-5,rc.left + (int)nxBarHeight  , rc.bottom-5,m_paint);
        
        m_paint.setAlpha(255);
    	
    	
    }
    

	

	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Each fling starts with 60 steps from step 0; the length check below may lengthen this.
		m_nMaxFlingTime = 60;
		m_nCurrFlingTime = 0;
		
		// below about 35 degrees: horizontal only; above about 55 degrees: vertical only
		if(velocityX != 0 ){
			// tan of these angles is about 0.70 and 1.43; e.g. velocities 1000 and 500 give 0.5,
			// so the vertical part is dropped.
			double dt = Math.abs(velocityY)/Math.abs(velocityX);
			if(dt < Math.tan(0.6108652550000001)){
				velocityY = 0;
			}else if(dt > Math.tan(0.9599311150000001)){
				velocityX = 0;
			}
		}
		
		
		m_nyFlingLength = velocityY/4;
		m_nxFlingLength = velocityX/4;
		
		// The larger signed length sets the duration: above 360 px (6 px per step over 60 steps)
		// it uses length/6 steps, capped at 120. For example, 500 gives 83 steps and 1000 gives
		// 120. A negative length never passes the check and keeps 60 steps.
		if(m_nyFlingLength>m_nxFlingLength){
			if(m_nyFlingLength/m_nMaxFlingTime>6){
				m_nMaxFlingTime = (int)(m_nyFlingLength/6);
			}
			if(m_nMaxFlingTime> 120 ) m_nMaxFlingTime = 120;
		}else{
			if(m_nxFlingLength/m_nMaxFlingTime>6){
				m_nMaxFlingTime = (int)(m_nxFlingLength/6);
			}
			if(m_nMaxFlingTime> 120 ) m_nMaxFlingTime = 120;
		}
		
		// These start offsets are the base that DoScrollView adds each step's result to.
		m_bFlinging = true;
		m_nXbegin = m_xOffset;
		m_nYbegin = m_yOffset;
		
		
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	/**
	 * bAuto true snaps an out-of-range offset to its bound, as in a fling; false lets a drag
	 * overshoot up to MAX_OFFSET and records the glow size and which edge it is at.
	 */
	private void CheckScrollOffset(boolean bAuto){

		Rect rcGrid = GetScrollViewRect();
		
		if(m_xOffset>0){
			if(bAuto){
				m_xOffset = 0;
			}
			else{
				if(m_xOffset>MAX_OFFSET){
					m_xOffset = MAX_OFFSET;
				}
				m_effectX = m_xOffset;
				
				m_bEndLeft = true;
				m_bEndRight = false;	
			}
			PostInvalidate();
		}else if(m_xOffset + rcGrid.width()<m_wndSize.x-rcGrid.left){
			if(bAuto)
				m_xOffset = m_wndSize.x - rcGrid.left-rcGrid.width();
			else{
				// Overshoot beyond the bound; e.g. bound -500 and offset -560 give 60, while -650
				// gives 150, which is cut to 100 with the offset pinned at -600.
				m_effectX = Math.abs(m_xOffset) - Math.abs(m_wndSize.x - rcGrid.left - rcGrid.width());
				
				if(m_effectX > MAX_OFFSET){
					m_effectX = MAX_OFFSET;
					m_xOffset = m_wndSize.x - rcGrid.left-rcGrid.width() -MAX_OFFSET;
				}
					
				m_bEndLeft = false;
				m_bEndRight = true;
			}
			PostInvalidate();
		}else{
			m_effectX =  0;
			
			m_bEndLeft = false;
			m_bEndRight = false;
		}
		
		// The vertical axis follows the same rules, with the top edge matching the left one.
		if(m_yOffset>0){
			if(bAuto)
				m_yOffset = 0;
			else{
				if(m_yOffset>MAX_OFFSET){
					m_yOffset = MAX_OFFSET;
				}
				m_effectY = m_yOffset;
				m_bEndTop = true;
				m_bEndBottom = false;
			}
			PostInvalidate();
		}else if(m_yOffset + rcGrid.height()<m_wndSize.y-rcGrid.top){
			if(bAuto){
				m_yOffset = m_wndSize.y - rcGrid.top-rcGrid.height();
			}else{
				m_effectY = Math.abs(m_yOffset) - Math.abs(m_wndSize.y - rcGrid.top - rcGrid.height());
				
				if( m_effectY > MAX_OFFSET){
					m_effectY = MAX_OFFSET;
					m_yOffset = m_wndSize.y - rcGrid.top-rcGrid.height() -MAX_OFFSET;
				}
				
				m_bEndTop = false;
				m_bEndBottom = true;
			}
			PostInvalidate();
		}else{
			m_effectY =  0;
			
			m_bEndTop = false;
			m_bEndBottom = false;
		}
	}
	
	
	
	@Override
	public void Press(boolean bPress,float x,float y) {
		
		super.Press(bPress,x,y);
		
		// A new touch halts a running fling so the finger takes over at once.
		if(bPress){
			if(m_bFlinging){
				m_bFlinging = false;
			}
		}
		
		// Releasing the finger zeroes the glow sizes; the glow draws only while pressed anyway.
		if(!bPress){
			m_effectY = 0;
			m_effectX = 0;
		}
		
		PostInvalidate();
		
	}

	

	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		

		// The stored previous delta seeds itself on first use. A delta whose sign is the reverse
		// of the last one and whose sum with it is under 5 is treated as jitter and zeroed,
		// leaving the stored value as it was; e.g. previous 2, current -1 is zeroed, while
		// previous 8, current -3 sums to 5 and is kept.
		if(m_distanceX==0){
			m_distanceX = distanceX;
		}
		if(m_distanceY==0){
			m_distanceY = distanceY;
		}
		
		// ignore small jitter that reverses the scroll direction
		if(m_distanceX*Math.abs(distanceX) !=  Math.abs(m_distanceX)*distanceX 
				&& Math.abs(m_distanceX + distanceX)<5)
			distanceX = 0;
		else
			m_distanceX = distanceX;
		
		if(m_distanceY*Math.abs(distanceY) !=  Math.abs(m_distanceY)*distanceY 
				&& Math.abs(m_distanceY + distanceY)<5)
			distanceY = 0;
		else
			m_distanceY = distanceY;

		// below about 35 degrees: horizontal only; above about 55 degrees: vertical only
		if(distanceX != 0 ){
			double dt = Math.abs(distanceY)/Math.abs(distanceX);
			if(dt < Math.tan(0.6108652550000001)){
				distanceY = 0;
			}else if(dt > Math.tan(0.9599311150000001)){
				distanceX = 0;
			}
		}
		
		// Deltas are subtracted, so a drag toward the right or bottom makes the offsets grow
		// toward 0.
		m_xOffset -= distanceX;
		m_yOffset -= distanceY;
		
		// Drag mode lets the content overshoot with a glow instead of snapping to the bound.
		CheckScrollOffset(false);
		
		PostInvalidate();
		return true;
	}

	@Override
	public void OnTimer(int nTimer) {

		if(!m_bFlinging){
			m_nCurTime = 0;
		}else{
			m_nCurTime+=nTimer;
			
			// Time passed in nTimer builds up while flinging; each time it tops 16 it is reset and
			// one step is posted, so steps follow the timer's pace.
			if(m_nCurTime>16){
				m_nCurTime  = 0;
				mHandler.sendEmptyMessage(MSG_DO_SCROLL);
			}
		}
	}



}
