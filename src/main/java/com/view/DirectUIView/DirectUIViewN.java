/*
 * Hosts a tree of DirectUIWindowBase windows inside one Android View and routes drawing, touch,
 * keys, handler messages and timer ticks to them. Subclasses supply the main window through
 * makeMainWindow, which onSizeChanged calls once and appends to the root list; until then every
 * traversal finds no roots. Drawing walks roots in list order and clips each child to its parent's
 * visible rectangle, while hit testing walks roots in reverse, so the last-drawn root is tried
 * first. A background thread started in the constructor ticks every window every 2 ms until
 * detach, and the nested handler passes messages depth-first until one window claims them. A
 * DirectUIViewInput found in the hosting Activity is placed over a given rectangle for text entry.
 */
package com.view.DirectUIView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.qihoo360.wallpaper.R;

import java.util.Vector;

/**
 * run() prepares a Looper for the calling thread and then ticks DispatchTimer with 2 in a loop
 * that has no exit condition; the constructor instead starts DrawThread, whose loop ends on
 * detach.
 */
public abstract class DirectUIViewN extends View implements Runnable{
	private final boolean m_bInit = false;		///初始化完成 

	/**
	 * Static, so it is shared by all instances and filled once, on the first ZoomByDpi call, from
	 * the hosting Activity's default display.
	 */
	protected static DisplayMetrics m_metrics = null;
	float m_clickX = 0, m_clickY = 0;	///记录点击的时候X坐标
	private final Canvas m_canvas = null;
	private final Matrix m_Matrix = new android.graphics.Matrix();
	public DirectUIViewHandler m_Handler = null;
	public Context m_Context = null;

	
	private final Rect m_rcClient = new Rect(0,0,0,0);		///窗体
	private int m_nMaxFps = 60;		///最大FPS
	public DirectUIWindowBase m_mainView = null;
	/**
	 * Top-level windows. They are drawn first to last, so later entries paint over earlier ones,
	 * and hit-tested last to first to match.
	 */
	private final Vector<DirectUIWindowBase> m_RootView = new Vector<DirectUIWindowBase>();
	/**
	 * Volatile so the tick thread sees the false written by onDetachedFromWindow on the UI thread
	 * and leaves its loop.
	 */
	public volatile boolean m_threadFlag = false;
	/**
	 * Window that owns the current gesture. It is chosen on each down event and kept for the
	 * scroll, fling, tap and up events that follow.
	 */
	private DirectUIWindowBase m_touchView = null;
	/**
	 * Reference screen height for ZoomNum; sizes are scaled by the actual height divided by this
	 * value.
	 */
	private int m_nZoomBase = 762;
	/**
	 * When set, receives every key-down; otherwise onKeyDown reports the key as unhandled.
	 */
	public DirectUIWindowBase m_keybordView = null;
	/**
	 * When set, takes every gesture in place of the window under the finger.
	 */
	public DirectUIWindowBase m_hookKeyView = null;
	public DirectUIViewInput m_InputEditView = null;
	public int m_nScreenWidth = 0, m_nScreenHeight = 0;

	private GestureDetector m_GestureDetector = null;
	public boolean DEBUG = false;

	public DirectUIViewN(Context context){
		super(context);
		m_Context = context;
		InitDirectUIView();
	}

	public DirectUIViewN(Context context, AttributeSet attrs){
		super(context, attrs);
		m_Context = context;
		InitDirectUIView();
	}

	public void SetDebugMode(boolean bDebug){
		DEBUG = bDebug;
	}
	
	@Override
	public void run(){
		int nTime = 2;
		Looper.prepare();
		while (true){
			try{
				Thread.sleep(nTime);
				DispatchTimer(nTime);
			} catch (Exception e){
			}
		}
	}
	@Override
	public void setFocusable(boolean bFocus){
		super.setFocusable(bFocus);
		// Only a loss of focus does anything here. Any pressed touch or hook window is released
		// with the fixed point -10000, -10000 instead of a real touch position, and postInvalidate
		// asks for a redraw from whatever thread this runs on.
		if (!bFocus){
			if ((m_touchView != null) && m_touchView.m_bPress) {
				m_touchView.Press(false, -10000, -10000);
			}
			if ((m_hookKeyView != null) && m_hookKeyView.m_bPress) {
				m_hookKeyView.Press(false, -10000, -10000);
			}
			this.postInvalidate();
		}
	}
	private void InitDirectUIView(){
		// Created on the constructing thread, so its messages are handled on that thread's Looper.
		m_Handler = new DirectUIViewHandler();
		fpsMaker.setNowFPS(System.nanoTime());
		fpsMaker.makeFPS();
		setWillNotCacheDrawing(false);
		setFocusable(true);
		m_threadFlag = true;
		// Mirrors the setFocusable override, so a window pressed when focus moves away mid-touch
		// is released even though no up event will reach it.
		setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v,boolean hasFocus){
				if (!hasFocus){
					if ((m_touchView != null) && m_touchView.m_bPress) {
						m_touchView.Press(false, -10000, -10000);
					}
					if ((m_hookKeyView != null) && m_hookKeyView.m_bPress) {
						m_hookKeyView.Press(false, -10000, -10000);
					}
					DirectUIViewN.this.postInvalidate();
				}
			}
		});
		///////////////////////////////////////////////////////////////////////////////
		m_GestureDetector = new GestureDetector(new GestureDetector.OnGestureListener(){
			@Override
			public boolean onDown(MotionEvent event){
				///x 用来记录按下和抬起
				m_clickX = event.getX();
				m_clickY = event.getY();
				// A hook window takes the whole gesture. Otherwise the topmost visible window
				// under the point takes it, and null leaves the gesture with no target.
				if (m_hookKeyView != null){
					m_touchView = m_hookKeyView;
				}
				else
				{
					m_touchView = HitTest(event.getX(), event.getY());
				}
				if (m_touchView != null){
					m_touchView.onDown(event);
					m_touchView.Press(true, event.getX(), event.getY());
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY){
				if (m_touchView != null){
					m_touchView.onFling(e1, e2, velocityX, velocityY);
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent event){
				if (m_touchView != null){
					m_touchView.onLongPress(event);
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY){
				if (m_touchView != null){
					m_touchView.onScroll(e1, e2, distanceX, distanceY);
				}
				return true;
			}

			@Override
			public void onShowPress(MotionEvent event){
				if (m_touchView != null){
					m_touchView.onShowPress(event);
				}
			}

			@Override
			public boolean onSingleTapUp(MotionEvent event){
				if (m_touchView != null){
					m_touchView.onSingleTapUp(event);
				}
				return false;
			}
		});
		///////////////////////////////////////////////////////////////////////////////
		this.setLongClickable(true);
		this.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event){
				// Every event goes to the detector first, so onDown has set m_touchView before the
				// up or cancel handling below. The detector's return value is ignored.
				m_GestureDetector.onTouchEvent(event);
				int nAction = event.getAction();
				// A normal lift releases the press at the real lift point.
				if (nAction == MotionEvent.ACTION_UP){
					if (m_touchView != null){
						m_touchView.Press(false, event.getX(), event.getY());
					}
				}
				else if ((nAction == MotionEvent.ACTION_CANCEL) || (nAction == MotionEvent.ACTION_OUTSIDE)){
					if ((m_touchView != null) && m_touchView.m_bPress){
						m_touchView.Press(false, -10000, -10000);
						DirectUIViewN.this.postInvalidate();
					}
				}
				// Always consumes the event, so the view keeps receiving the rest of the gesture.
				return true;
			}
		});
		// The tick thread starts in the constructor and calls DispatchTimer(2) about every 2 ms
		// off the UI thread, until the view leaves its window. Any exception is swallowed so the
		// ticks keep coming.
		new Thread(new DrawThread()).start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Ends the DrawThread loop. The thread is started only in the constructor, so attaching
		// the view again does not restart ticks.
		m_threadFlag = false;
	}

///////////////////////////////////////////////////////////////////////////////
	public void SetMaxFps(int nMaxFps) {
		m_nMaxFps = nMaxFps;
	}
	public int GetMaxFps(){
		return m_nMaxFps;
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if (m_keybordView != null){
			return m_keybordView.onKeyDown(keyCode, event);
		}

		return false;
	}

///////////////////////////////////////////////////////////////////////////////
	///FPS显示
	Fpsmaker fpsMaker = new Fpsmaker();

	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// The main window's rectangle is read so the debug FPS text can be placed in it. It is
		// null until onSizeChanged has created the main window, and in that case the text is
		// skipped.
		Rect rc = m_mainView != null ? m_mainView.GetWindowRect() : null;
		DrawDirectUI(canvas, this.m_rcClient);
		if (DEBUG){
			fpsMaker.makeFPS();
			if (m_mainView != null){
				m_mainView.DrawText(canvas, rc, fpsMaker.getFPS() + " 帧每秒", 24, Color.rgb(0xFF, 0, 0), 5, true);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh){
		// m_rcClient covers the whole view and is the clip that DrawDirectUI receives on every
		// frame.
		m_rcClient.left = 0;
		m_rcClient.top = 0;
		m_rcClient.right = w;
		m_rcClient.bottom = h;
		m_nScreenHeight = h;
		m_nScreenWidth = w;
		// The spinner bitmap is static, so it is loaded once and shared by every instance for
		// DrawLoading.
		if (m_Bitmap == null){
			m_Bitmap = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.spinner)).getBitmap();
		}
		// The main window is made and appended to the roots only on the first size change; later
		// size changes just resize it to fill the view.
		if (m_mainView == null){
			m_mainView = makeMainWindow(this);
			m_RootView.add(m_mainView);
		}
		m_mainView.SetWindowRect(0, 0, w, h);
	}

	/**
	 * Called once, from onSizeChanged, with this view so the window can reach its host.
	 */
	public abstract DirectUIWindowBase makeMainWindow(DirectUIViewN countView);

	public Rect GetWindowRect(){
		// Returns a copy, so callers cannot change the client rectangle used for drawing.
		return new Rect(m_rcClient);
	}

	public DirectUIWindowBase HitTest(float x, float y){
		DirectUIWindowBase retView = null;
		// Hidden roots are skipped, and the first non-null result of a root's own HitTest is
		// returned.
		for (int i = m_RootView.size() - 1; i >= 0; i--){
			if (m_RootView.get(i).IsWindowVisible()){
				retView = m_RootView.get(i).HitTest(x, y);
				if (retView != null) {
					return retView;
				}
			}
		}
		return null;
	}

	///处理按钮事件，后效果
	public boolean DispatchTouchEvent(MotionEvent event){
		return false;
	}
	DirectUIWindowBase GetMainDirectUIView(){
		return m_mainView;
	}

	///按照z顺序绘制完成Button效果
	public void DrawChildsFinish(DirectUIWindowBase childView, Canvas canvas, Rect rc) {
		Rect rcTmp;
		Rect rcSrc = new Rect(rc);
		int iCnt;
		try {
			// Holds each window's m_Lock while finishing it and its subtree, so a child's lock is
			// always taken inside its parent's.
			synchronized (childView.m_Lock) {
				if (childView.IsWindowVisible()) {
					rcTmp = new Rect(rcSrc);
					// Unlike DrawChilds, every window gets the parent's rectangle unclipped, and
					// children are finished after their parent. Any Throwable silently ends the
					// pass for this subtree.
					childView.DrawFinish(canvas, rcTmp);
					iCnt = childView.GetChildCount();
					for (int i = 0; i < iCnt; i++) {
						DrawChildsFinish(childView.GetChild(i), canvas, rcSrc);
					}
				}
				return;
			}
		} catch (Throwable e) {
		}
	}

	public void DrawChilds(DirectUIWindowBase childView, Canvas canvas, Rect rc){
		Rect rcTmp;
		Rect rcSrc = new Rect(rc);
		Rect duiRc = childView.GetWindowRect();
		Rect tmpRc = new Rect(duiRc);
		// intersect changes tmpRc in place and returns false when there is no overlap, so hidden
		// windows and windows fully outside the parent's clip are skipped along with their
		// children. Example: clip 0,0,100,100 and window 50,50,200,200 draw with 50,50,100,100,
		// which also becomes the children's clip.
		if (childView.IsWindowVisible() && tmpRc.intersect(rcSrc)){
			rcTmp = new Rect(tmpRc);
			childView.Draw(canvas, rcTmp);
			int iCnt = childView.GetChildCount();
			for (int i = 0; i < iCnt; i++){
				DrawChilds(childView.GetChild(i), canvas, tmpRc);
			}
		}
	}

	public void DrawDirectUI(Canvas canvas, Rect rc){
		int iCnt = m_RootView.size();
		Rect rcTmp;
		rcTmp = new Rect(rc);
		// The shared paint is set up through the main window on the first frame drawn after the
		// main window exists.
		if ((m_mainView != null) && (DirectUIWindowBase.m_Paint == null)){
			m_mainView.InitPaint();
		}

		for (int i = 0; i < iCnt; i++){
			if (m_RootView.get(i).IsWindowVisible()){
				DrawChilds(m_RootView.get(i), canvas, rcTmp);
			}
		}
	}

	public void DispatchChildTimer(DirectUIWindowBase childView, int nTimer) {
		// Ticks depth-first, each child before its own children. A Throwable from any window stops
		// the rest of this window's children for this tick.
		int iCnt = childView.GetChildCount();
		try {
			for (int i = 0; i < iCnt; i++) {
				childView.GetChild(i).OnTimer(nTimer);
				DispatchChildTimer(childView.GetChild(i), nTimer);
			}
		} catch (Throwable e) {

		}
	}

	public void DispatchTimer(int nTimer) {
		// Roots are ticked whether or not they are visible, each followed by its whole subtree. An
		// exception from a root itself goes up to the caller, which in DrawThread drops the rest
		// of that tick.
		int iCnt = m_RootView.size();
		for (int i = 0; i < iCnt; i++) {
			m_RootView.get(i).OnTimer(nTimer);
			DispatchChildTimer(m_RootView.get(i), nTimer);
		}
	}

	protected static Bitmap m_Bitmap = null;

	public void DrawLoading(Canvas canvas, Rect rc, int angleB){
		try {
			m_Matrix.reset();
			// Rotates the spinner by angleB degrees about its center. The rotated copy can be
			// larger than the source, so centering uses the copy's own size.
			m_Matrix.setRotate(angleB, (m_Bitmap.getWidth() / 2), (m_Bitmap.getHeight() / 2));
			Bitmap bitmap = Bitmap.createBitmap(m_Bitmap, 0, 0, m_Bitmap.getWidth(), m_Bitmap.getHeight(), m_Matrix, true);
			m_Matrix.reset();
			m_Matrix.setTranslate(rc.centerX() - bitmap.getWidth() / 2, rc.centerY() - bitmap.getHeight() / 2);
			try {
				canvas.drawBitmap(bitmap, m_Matrix, null);
			} catch (Throwable e) {

			}
			m_Matrix.reset();
			// The identity check keeps the shared static spinner from being recycled if
			// createBitmap returns the source itself; only a separate temporary copy is freed.
			if ((bitmap != m_Bitmap) && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		} catch (Exception e){
		}
	}

	public int ZoomByDpi(int x) {
		// DIP values are scaled by the display density, for example 10 at density 2.0 gives 20.
		// The cast requires m_Context to be an Activity.
		if (m_metrics == null) {
			m_metrics = new DisplayMetrics();
			if (m_Context != null) {
				((Activity) m_Context).getWindowManager().getDefaultDisplay().getMetrics(m_metrics);// 取得窗口管理
			}
		}
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x, m_metrics);
	}

	public int GetZoomNumBase() {
		return m_nZoomBase;
	}
	public void SetZoomNumBase(int nZoomBase) {
		m_nZoomBase = nZoomBase;
	}

	public int ZoomNum(int nOrg) {
		// Scales by current height over the base and truncates toward zero. With base 762 and
		// height 1524, 10 becomes 20; with height 800 it stays 10, since 10.49 is truncated. Equal
		// heights return nOrg unchanged.
		if (m_nScreenHeight != m_nZoomBase) {
			double x = m_nScreenHeight;
			double y = m_nZoomBase;
			nOrg = (int) (nOrg * x * 10000 / y / 10000);
		}
		return nOrg;
	}
	public boolean isInputEditShow(){
		if (m_InputEditView == null)
			return false;
		return m_InputEditView.isShow();
	}
	public void HideInputEdit(){
		if (m_InputEditView != null) {
			// Zero-size params at the origin collapse the edit box as well as hiding it, and the
			// soft keyboard is dismissed using the edit box's window token.
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
			m_InputEditView.setVisibility(View.INVISIBLE);
			m_InputEditView.enableShow(false);
			m_InputEditView.setLayoutParams(params);
			//隐藏软键盘
			InputMethodManager input = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(m_InputEditView.getWindowToken(), 0);
		}
	}
	public EditText GetInputEdit(){
		return m_InputEditView;
	}
	public void showkeybord(boolean bKeybord){
		InputMethodManager input = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if ((input == null) || (m_InputEditView == null))
			return;
		if (bKeybord){
			// toggleSoftInput flips the keyboard's current state, so passing true while the
			// keyboard is already shown hides it.
			input.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			input.hideSoftInputFromWindow(m_InputEditView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	public void ShowInputEdit(Rect rc, boolean bKeybord){
		try{
			if (m_InputEditView == null) {
				// Looked up once by its id in the hosting Activity's layout and then cached. The
				// cast requires m_Context to be an Activity, and any failure is swallowed by the
				// catch below, so nothing is shown.
				m_InputEditView = (DirectUIViewInput) ((Activity) m_Context).findViewById(R.id.directuinput);
			}
			if (m_InputEditView != null) {
				///检查位置
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(rc.width(), rc.height(), rc.left, rc.top);
				m_InputEditView.setText("");
				m_InputEditView.setVisibility(View.VISIBLE);
				m_InputEditView.enableShow(true);
				m_InputEditView.setLayoutParams(params);
				m_InputEditView.setVisibility(View.VISIBLE);
				m_InputEditView.invalidate();
				m_InputEditView.setFocusable(true);
				m_InputEditView.requestFocus();
				InputMethodManager input = (InputMethodManager) this.m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (bKeybord) {
					input.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					input.hideSoftInputFromWindow(m_InputEditView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}catch (Throwable e){
			
		}
	}
	///////////////////////////////////////////////////////////////////////////////////////////
	class DirectUIViewHandler extends Handler{
		public DirectUIViewHandler(){
			super();
		}

		public DirectUIViewHandler(Looper looper){
			super(looper);
		}

		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			DispatchMessage(msg);
		}

		private boolean DispatchMessage(Message msg){
			// Offers the message to each root and then to its descendants depth-first. The first
			// window whose OnHandleMessage returns true ends the search, so later windows never
			// see the message.
			int iCnt = m_RootView.size();
			for (int i = 0; i < iCnt; i++){
				if (m_RootView.get(i).OnHandleMessage(msg)) {
					return true;
				}
				if (DispatchMessageChilds(m_RootView.get(i), msg)) {
					return true;
				}
			}
			return false;
		}

		private boolean DispatchMessageChilds(DirectUIWindowBase directUIWindow, Message msg) {
			int iCnt = directUIWindow.GetChildCount();
			for (int i = 0; i < iCnt; i++) {
				if (directUIWindow.GetChild(i).OnHandleMessage(msg)) {
					return true;
				}
				if (DispatchMessageChilds(directUIWindow.GetChild(i), msg)) {
					return true;
				}
			}
			return false;
		}
	}
	private class DrawThread implements Runnable{
		/**
		 * Sleep length in milliseconds, also passed to OnTimer, so windows receive 2 on every tick
		 * even when dispatching makes a tick take longer.
		 */
		int nTime = 2;

		@Override
		public void run(){
			// Checked once per tick, so the thread exits within about one tick after
			// onDetachedFromWindow clears the flag.
			while (m_threadFlag){
				try{
					Thread.sleep(nTime);
					DispatchTimer(nTime);
				} catch (Exception e){
				}
			}
		}
	}
}
