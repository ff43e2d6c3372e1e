/*
 * Pins a header view over the top of a list. After the rows are drawn, the header is measured once
 * per appearance to the list width and stickyHeight and painted at the top; it is cleared whenever
 * the first adapter row is fully visible. While it is shown, touches that start in its band are
 * kept from the list, and a release inside the band goes to StickyHeaderAdapter.onHeaderClick().
 */
package com.qihoo360.wallpaper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class GroupListView extends ListView {
    
    private static String TAG = "GroupListView";
    
    private static final ViewGroup.LayoutParams FULL_WIDTH_PARAMS = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    
    private StickyHeaderAdapter stickyAdapter = null;
    private View stickyHeader = null;
    private Object stickyItem = null;
    private int stickyHeight = 0;
    private int headerOffset = 0;
    private boolean touchingHeader = false;
    private boolean headerLaidOut = false; 
    
    public GroupListView(Context context) {
        super(context);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(this.stickyAdapter != null) {
            // At list position 0 the added header views come first, so the first adapter row is
            // the child after them; otherwise child 0 is used.
            int firstVisChild = super.getFirstVisiblePosition() == 0 ? super.getHeaderViewsCount() : 0;
            if(super.getChildAt(firstVisChild).getTop() <= 0) {
                StickyHeaderAdapter adapter = this.stickyAdapter;
                StickyHeaderAdapter.updateHeader();
                super.getChildAt(0).getBottom();
                int height = this.stickyHeight;
            } else {
                this.stickyItem = null;
                this.stickyHeader = null;
                this.stickyHeight = 0;
                this.headerLaidOut = false;
            }
        }
        // The offset is reset every frame, so the header draws at the top and the touch band is
        // exactly stickyHeight tall.
        this.headerOffset = 0;
        if(this.stickyHeader != null) {
            int saveCount = canvas.save();
            canvas.translate(0, this.headerOffset);
            // Measure and layout happen once per header, not every frame.
            if(!this.headerLaidOut) {
                this.stickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 
                                          MeasureSpec.makeMeasureSpec(this.stickyHeight, MeasureSpec.EXACTLY));
                this.stickyHeader.layout(0, 0, getWidth(), this.stickyHeight);
                this.headerLaidOut = true;
            }
            this.stickyHeader.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }    

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        if(this.stickyHeader != null) {
            int touchY = (int) ev.getY();
            boolean hitHeader = touchY >= 0 && touchY < (this.stickyHeight+this.headerOffset);
            // After a down in the band, every event up to the release is consumed here and never
            // reaches the list.
            if(this.touchingHeader) {
                if(ev.getAction() == MotionEvent.ACTION_UP) {
                    this.touchingHeader = false;
                    if (hitHeader) {
                        StickyHeaderAdapter adapter = this.stickyAdapter;
                        ev.getX();
                        this.stickyHeader.getMeasuredWidth();
                        int offset = this.headerOffset;
                        StickyHeaderAdapter.onHeaderClick();
                        return result;
                    }
                }
                return result;
            } else if ((ev.getAction() == MotionEvent.ACTION_DOWN && hitHeader)) {
                this.touchingHeader = true;
                return result;
            }
        }
        result = super.dispatchTouchEvent(ev);
        return result;
    }

}
