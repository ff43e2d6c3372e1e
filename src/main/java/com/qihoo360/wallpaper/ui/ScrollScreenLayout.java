/*
 * Horizontal pager: children sit side by side and the view scrolls by multiples of its own width
 * to show one page. Dragging scrolls between the first and last page and reports each step to the
 * listener scaled down by the page count. On release the pager either flings one page or snaps to
 * the nearest one. Page moves animate through the scroller, which computeScroll advances each
 * frame, and currentPage changes when an animation starts, before the listener is told.
 */
package com.qihoo360.wallpaper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.qihoo360.wallpaper.util.Logger;

public class ScrollScreenLayout extends ViewGroup {

	private int initialPage = 0;
	private Scroller scroller;

	private float lastX;
	private float lastY;
	
	private PageChangeListener listener;
	private VelocityTracker velocityTracker;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Stays REST until a horizontal move passes the touch slop or a finger lands while the
	 * scroller is still moving.
	 */
	private int dragState = TOUCH_STATE_REST;
	private int touchSlop;

	private int currentPage;
	private int targetPage;
	
	public static boolean scrollEnabled = true;

	public ScrollScreenLayout(Context context) {
		this(context, null, 0);
	}
	
	public ScrollScreenLayout(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public ScrollScreenLayout(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		scroller = new Scroller(context);
		currentPage = initialPage;
		targetPage = currentPage;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	private void dispatchPageChange(int duration, boolean samePage) {
		if (listener != null) {
			listener.onPageChanged(duration, samePage); 
		}
	}
	
	private void notifyScrollDelta(int xDelta) {
		if (listener != null) {
			// Scales page scroll to a 1/childCount step with the sign flipped: with 3 pages a 90
			// px drag to the right (xDelta -90) reports +30. Integer division drops deltas smaller
			// than the page count.
			listener.onScrolled(-(xDelta / getChildCount())); 
		}
	}
	
	/**
	 * 当前屏的页卡顺序位置
	 */
	public final int getCurrentPage() {
		return currentPage;
	}
	
	public final void setTargetPage(int targetPage) {
		this.targetPage = targetPage;
	}

	public final void setListener(PageChangeListener l) {
		this.listener = l;
	}

	public final void setCurrentPage(int someCurrent) {
		// Clamped to [0, childCount-1]. samePage tells whether it was the current page already.
		int tmp = Math.max(0, Math.min(someCurrent, getChildCount() - 1));
		boolean samePage = currentPage == tmp;
		currentPage = tmp;
		// Jumps without animation; before layout getWidth() is 0, so the scroll stays at 0
		// although currentPage changes.
		scrollTo(getWidth() * currentPage, 0);
		dispatchPageChange(0, samePage);
	}

	public final void smoothScrollToPage(int p) {
		int whichPage = Math.max(0, Math.min(p, getChildCount() - 1));
		boolean samePage = whichPage == currentPage; // 是否“滚动到”自己
		// Already resting exactly on the page: no animation starts and the listener is not called.
		if (getScrollX() != (whichPage * getWidth())) { 
			int delta = (whichPage * getWidth()) - getScrollX();
			int duration;
			// Neighbouring pages take 1000 ms and page 2 to 6 takes 2000 ms. Other jumps take 1.5
			// ms per pixel on views 720 px or wider and 2 ms otherwise, e.g. 720 px wide from page
			// 0 to 3 is 2160 px, 3240 ms.
			if (Math.abs(whichPage-currentPage) == 1) {
				duration = 1000;
			} else if (whichPage == 6 && currentPage == 2) {
				duration = 2000;
			}else {
				float multiply = (getMeasuredWidth()>=720? 1.5f : 2.0f);
				duration = (int) (multiply * Math.abs(delta));
			}
			Logger.debug("ScrollScreenLayout", "duration="+duration);
			scroller.startScroll(getScrollX(), 0, delta, 0, duration);
			currentPage = whichPage;
			dispatchPageChange(duration, samePage);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	
    	int action = ev.getAction();
    	
    	if(action == MotionEvent.ACTION_MOVE && dragState != TOUCH_STATE_REST){
    		return true;
    	}
    	
    	float x = ev.getX();
    	float y = ev.getY();
    	
    	switch (action) {

		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			// A finger landing on a moving pager counts as a drag, so the next move is taken over
			// at once.
			dragState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
		break;

		case MotionEvent.ACTION_MOVE:
			int xMoved = (int) Math.abs(lastX - x);
			int yMoved = (int) Math.abs(lastY - y);
			
		    // Integer division gives 0 only while yMoved < xMoved, so the move must be more
		    // horizontal than vertical: 20 px across and 15 down qualifies, 25 down does not.
		    if(xMoved > touchSlop && (yMoved/xMoved)<=0){
		    	dragState = TOUCH_STATE_SCROLLING;
		    }
		break;
		    
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			dragState = TOUCH_STATE_REST;
		break;

		}
    	
    	// Moves are only intercepted once a drag was detected on an earlier event
    	return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Page arithmetic elsewhere uses getWidth(), so it assumes each child is as wide as this
		// view; GONE children take no space.
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
			
	}
	
	@Override
	 protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		 super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Stopping the animation lets a touch catch the page where it is.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (lastX - x);
			lastX = x;
			lastY = y;

			// A finger moving left scrolls toward later pages, clamped at the last page's offset:
			// at width 720 with 3 pages, scrollX 1400 and deltaX 50 scroll only 40.
			if (deltaX > 0) {
				if (getScrollX() < getWidth() * (getChildCount() - 1)) {
					int availableDelta = getWidth() * (getChildCount() - 1) - getScrollX();
					int allowedDelta = Math.min(deltaX, availableDelta);
					scrollBy(allowedDelta, 0);
					notifyScrollDelta(allowedDelta); 
				}

			} else {
				if (getScrollX() != 0) {
					int availableDelta = getScrollX();
					int allowedDelta = Math.min(-deltaX, availableDelta);
					scrollBy(-allowedDelta, 0);
					notifyScrollDelta(-allowedDelta); 
				}
			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocity = velocityTracker;
			// Velocity is in px per second; a positive value means the finger moved right, which
			// goes to the previous page.
			velocity.computeCurrentVelocity(1000);
			int velocityX = (int) velocity.getXVelocity();
			if ((velocityX > 350)
					&& (currentPage > 0)) {
				targetPage = currentPage;
				smoothScrollToPage(currentPage-1);
			} else if ((velocityX < -350)
					&& (currentPage < (getChildCount() - 1))) {
				targetPage = currentPage;
				smoothScrollToPage(currentPage+1);
			} else {
				final int screenWidth = getWidth();
				// Adding half a width rounds to the nearest page: scrollX 1000 at width 720 gives
				// 1360/720 = 1.
				smoothScrollToPage((getScrollX() + (screenWidth / 2)) / screenWidth);
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}

			dragState = TOUCH_STATE_REST;
			break;
		}
		// Every event is consumed so the whole gesture keeps arriving here.
		return true;
	}

}
