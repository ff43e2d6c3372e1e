/*
 * Turns each fling into one directional key press, so the gallery moves one item per fling
 * whatever the speed; a finger moving right sends LEFT, toward the previous item.
 */
package com.qihoo360.wallpaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class WallpaperGallery extends Gallery {

	public WallpaperGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keycode;
		if (e2.getX() > e1.getX()) {
			keycode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keycode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		this.onKeyDown(keycode, null);
		return false;
	}

}
