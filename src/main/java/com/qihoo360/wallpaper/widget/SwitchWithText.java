/*
 * Two-state switch with two labels: state 1 shows the first background and colours the first label
 * with activeColor. Any other state shows the second background and colours the second label, and
 * the other label goes black. The constructor reads the starting state, backgrounds and texts from
 * attributes; toggle flips the state and tells the listener, which must be set before the first
 * toggle.
 */
package com.qihoo360.wallpaper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.StyleableAttrs;

public class SwitchWithText extends LinearLayout {

	private Drawable stateOneBackground;
	private Drawable stateTwoBackground;
	private TextView stateOneText;
	private TextView stateTwoText;
	TabSwitchListener listener;

	/**
	 * Each switch keeps its own state.
	 */
	private int currentState = 1;

	int activeColor;
	
	public SwitchWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
		activeColor = context.getResources().getColor(R.color.green);
		// Attributes are read by index: 0 the starting state (default 1), 1 and 2 the backgrounds,
		// 3 and 4 the texts, all before recycle.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.switchWithText);
		currentState = a.getInteger(0, 1);
		stateOneBackground = a.getDrawable(1);
		stateTwoBackground = a.getDrawable(2);
		String stateOneString = a.getString(3);
		String stateTwoString = a.getString(4);
		a.recycle();
		
		((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.switch_with_text, this);
		stateOneText = (TextView) findViewById(R.id.state1); 
		stateTwoText = (TextView) findViewById(R.id.state2); 
		
		stateOneText.setText(stateOneString);
		stateTwoText.setText(stateTwoString);
		
		if(currentState ==1){
			setBackgroundDrawable(stateOneBackground);
			stateOneText.setTextColor(activeColor);
			stateTwoText.setTextColor(Color.BLACK);
		}else{
			setBackgroundDrawable(stateTwoBackground);
			stateOneText.setTextColor(Color.BLACK);
			stateTwoText.setTextColor(activeColor);
		}
	}
	
	public final void toggle() {
		if (currentState == 1) {
			setBackgroundDrawable(stateTwoBackground);
			stateTwoText.setTextColor(activeColor);
			stateOneText.setTextColor(Color.BLACK);
			currentState = 2;
		} else {
			setBackgroundDrawable(stateOneBackground);
			stateOneText.setTextColor(activeColor);
			stateTwoText.setTextColor(Color.BLACK);
			currentState = 1;
		}
		// Called on every toggle, so setListener must have run first.
		listener.onStateChanged(currentState);
	}
	
	
	public final void setListener(TabSwitchListener l){
		this.listener = l;
	}
	
	
	public final void setTexts(String text1, String text2){
		stateOneText.setText(text1);
		stateTwoText.setText(text2);
	}
}
