/*
 * Draws a tab indicator: a row of equal-width image slots where only the first slot shows the
 * selected drawable, and moves that row sideways by scrolling this frame. buildTabs must run
 * first, since it sets the tabCount that startSmoothScroll divides by and creates the container
 * that applyPadding walks. Animations started on the scroller are advanced frame by frame in
 * computeScroll, while scrollByOffset moves the row directly.
 */
package com.qihoo360.wallpaper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.util.Logger;

public class ScollTitleIndicatorLayout extends
		android.widget.FrameLayout {
	private final Context context;
	private int tabCount = 0;
	/**
	 * Public, so other classes can reach the running animation; computeScroll applies its current
	 * position each frame.
	 */
	public Scroller scroller;

	private LinearLayout container;
	LinearLayout.LayoutParams itemParams;

	public ScollTitleIndicatorLayout(Context context) {
		this(context, null, 0);
	}
	public ScollTitleIndicatorLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScollTitleIndicatorLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		this.context = context;
	}

	private void applyPadding() {
		for (int i = 0; i < container.getChildCount(); i++) {
			View childView = container.getChildAt(i);
			int w = childView.getMeasuredWidth();
			// Splits each child's width into 2*tabCount+2 parts and pads both sides by one part; a
			// 300 px child with two tabs gets 300/6 = 50 px each side.
			int padding = w/(2*tabCount+2);
			Logger.debug("ScollTitleIndicatorLayout", "childView padding="+padding);
			childView.setPadding(padding, 0, padding, 0);
		}
	}

	public final void scrollByOffset(int offset) {
		scrollBy(offset, 0);
		invalidate();
	}

	public final void startSmoothScroll(int direction, int duration, boolean forwardTab) {
		int startX = getScrollX();
		// One tab's width; tabCount must be nonzero here.
		int width = getMeasuredWidth()/tabCount;
		Logger.debug("ScollTitleIndicatorLayout", "width="+width);
		
		// Every branch works out to dx = -(width*direction + startX), so the row ends at scrollX =
		// -width*direction, shifted right by direction tabs. Example: 600 px over 3 tabs gives
		// width 200; direction 2 from startX -100 gives dx -300 and an end of -400.
		int dx;
		if (forwardTab) {
			if (width*direction > -startX) {
				dx = -(width*direction - -startX);
			} else {
				dx = -startX - width*direction;
			}
		} else {
			dx = -(width*direction + startX);
		}
		scroller.startScroll(startX, 0, dx, 0, duration);
		invalidate();
	}

	private int selectedResId = -1;
	public final void buildTabs(int tabCount) {
		this.tabCount = tabCount;
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		
		Logger.debug("ScollTitleIndicatorLayout", "resId="+selectedResId);
		
		// A custom selected drawable fills the slot height; otherwise slots wrap their content.
		if(selectedResId>0){
			itemParams = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT,1);
		}else{
			itemParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1);
		}

		// Slot 0 carries the indicator image and the rest stay empty, so the image shows under one
		// tab only.
		for (int i = 0; i < this.tabCount; i++) {
			if (i == 0) {
				int resId = selectedResId>0?selectedResId:R.drawable.tp_tab_selected_center;
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(resId);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				container.addView(imageView, itemParams);
			} else {
				ImageView imageView = new ImageView(context);
				imageView.setImageBitmap(null);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				container.addView(imageView, itemParams);
			}
		}
				
		// Each slot has width 0 and weight 1, so with weightSum tabCount every slot gets
		// 1/tabCount of the row.
		container.setWeightSum(this.tabCount);
		container.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(container, containerParam);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Logger.debug("ScollTitleIndicatorLayout", " w\u00D7h=" + w + "\u00D7" + h
				+ "<---->oldw\u00D7oldh:" + oldw + "\u00D7" + oldh);
		super.onSizeChanged(w, h, oldw, oldh);
		// Padding is applied only in the two-tab layout, using the children's widths from the
		// latest measure pass.
		if (tabCount == 2) {
			applyPadding();
		}
	}
}
