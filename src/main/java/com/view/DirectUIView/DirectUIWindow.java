/*
 * Base class for a lightweight window tree drawn inside one host DirectUIView. Each window keeps a
 * position relative to its parent, a size, a visibility flag and a list of children. Screen
 * rectangles are built by walking up the parent chain to the host, and HitTest walks down the tree
 * to find the deepest visible window under a point. Focus, touch hooks, repaints, preferences, DPI
 * zoom and messages are passed on to the host view. The event and drawing callbacks here do
 * nothing or return false, for subclasses to override, and static helpers load and scale bitmaps
 * from resources or files.
 */
package com.view.DirectUIView;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.util.Vector;

//window view  此类没有实现GestureDetector
public class DirectUIWindow {
	
	/**
	 * Bit flags combined with OR in DrawText's uFormat; DT_LEFT and DT_TOP are zero, so they stand
	 * for a format with no other alignment bit set.
	 */
	public  static final long		DT_LEFT			=	0x00000000l;		//从左边开始显示
	public  static final long		DT_CENTER		=	0x00000001l;		//水平居中显示
	public  static final long		DT_RIGHT		=	0x00000002l;		//从右边开始显示
	public	static final long		DT_TOP			=	0x00000000l;		//从顶端开始显示
	public	static final long		DT_VCENTER		=	0x00000004l;		//垂直居中( 只对单行显示 )
	public  static final long		DT_BOTTOM		=	0x00000008l;		//从底端开始显示( 只针对单行显示 )
	public  static final long		DT_WORDBREAK	=	0x00000010l;		//自动换行
	public  static final long		DT_SINGLELINE	=	0x00000020L;		//单行显示
	public  static final long		DT_CALCULATE	=	0x00000040L;

	//只计算区域不绘制
	
	public static final int TIME_SPACE = 2;
	
	/**
	 * Guards m_childs while AddChild and RemoveChild change it.
	 */
	public Object m_Lock = new Object();
	
	/**
	 * One Paint shared by every window; DrawText creates it on first use and sets color, size,
	 * alignment and shadow again on each call.
	 */
	protected static Paint m_Paint = null;
	
	/**
	 * Children in insertion order; HitTest treats later entries as lying on top.
	 */
	protected Vector<DirectUIWindow>		m_childs = new Vector<DirectUIWindow>();
	/**
	 * Last point given to Press, in the event's coordinates; GetPressPoint hands out a copy.
	 */
	protected Point                 m_dragPt = new Point(0,0);
	protected boolean				m_bPress = false;
	/**
	 * Offset from the parent's top-left, or from the host's when there is no parent; GetWindowRect
	 * adds these offsets up the chain.
	 */
	public Point					m_topLeft = new Point(0,0);
	/**
	 * Width is held in x and height in y.
	 */
	public Point					m_wndSize = new Point(0,0);
	protected Point					m_ViewSize = new Point(0, 0);
	protected Point					m_OffsetPt = new Point(0, 0);
	protected boolean				m_bVisible = true;
	protected double				m_nFlingG = 80;		//梯度 
	protected double 				m_nSpeedX = 0;		//水平方向加速度
	protected double				m_nSpeedY = 0;  	//垂直方向加速度
	protected DirectUIWindow		m_ParentView = null;
	protected boolean				m_bInvalidate = false;
	protected DirectUIView 		m_DUIMainView = null;

	public DirectUIWindow(DirectUIView MainView)
	{
		m_DUIMainView = MainView;
	}
	
	public void OnVisibleChanged(){
		
	}
	
	public void DoClick(DirectUIWindow view){
		return;
	}
	
	public void HookTouchEvent(DirectUIWindow view)
	{
		// The host keeps this view so it can route touches to it.
		m_DUIMainView.m_hookKeyView = view; 
	}
	
	public boolean PtInRect(Rect rc,int x,int y){
		// Edges are inclusive, so a point exactly on the right or bottom edge counts as inside.
		if(x < rc.left || x > rc.right)return false;	
		if(y < rc.top || y > rc.bottom)return false;
		
		return true;
	}
	
	
	
	/**
	 * Only raises the flag read by IsInValidate; unlike Press it does not ask the host to repaint.
	 * Both overloads set the same flag.
	 */
	public void PostInvalidate(){
	   m_bInvalidate = true;
	}
	
	public void PostInvalidate(Rect rc){
		   m_bInvalidate = true;
	}
	
	public boolean IsPressed(){
		return m_bPress;
	}
	
	public Point GetPressPoint(){
		return new Point(m_dragPt);
	}

	public SharedPreferences getConfigProperties() {
		
		return m_DUIMainView.m_Context.getSharedPreferences ( "config", 0 );
	}
	
	//设定此窗口为焦点窗口，如果子窗口中的某个窗口设定成焦点窗口，则系统会将自动转换为子窗口做为焦点窗口
	public void SetFocus(){
		m_DUIMainView.m_keybordView = this;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return  false;
	}
	
	
	/**
	 * Records where and whether the window is pressed, then asks the host view to repaint.
	 */
	public void Press(boolean bPress,float x,float y)
	{
		m_dragPt.x = (int)x;
		m_dragPt.y = (int)y;
		m_bPress   = bPress;
		m_DUIMainView.postInvalidate();
	}


		
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
		
		  
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Children are tried from last to first, so the most recently added child wins where siblings
	 * overlap, and a child can be hit even outside this window's rectangle. An invisible window
	 * returns null for itself and its whole subtree. Example: a visible parent with children A
	 * then B both under the point returns B's result.
	 */
	DirectUIWindow HitTest(float x , float y)
	{
		Rect rc = GetWindowRect();
		int  iCnt = GetChildCount();
		
		if(IsWindowVisible()){
		
		
			for(int i = iCnt - 1 ; i >= 0 ; i--){
				DirectUIWindow pRetView = GetChild(i).HitTest(x,y);
				if(pRetView != null){
					return pRetView;
				}
			}
		
		
			if(!PtInRect(rc,(int)x,(int)y)){
				return null;
			}
		
			return this;
		}
		
		return null;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
 
		return false;
	}
	
	public void onSizeChanged(int w, int h, int oldw, int oldh){
		return;
	}
	
	public void Draw( Canvas canvas , Rect rc )
	{	
		return;
	}

	// 所有控件都绘制完成后，这里可重置静态建的字体
	public void DrawFinish(Canvas canvas, Rect rc) {
		return;
	}

	/**
	 * Draws text at a baseline derived from rc and uFormat and returns the rectangle computed for
	 * the last line handled. With DT_CALCULATE the rectangle is computed but nothing is drawn, and
	 * null text returns null. The host's context must be an Activity, because the display metrics
	 * come from its window manager.
	 */
	public Rect DrawText(Canvas canvas, Rect rc, String sText, int nFontSize,
			int color, long uFormat, boolean bSingleLine) {
		Rect rc1;
		if (sText == null) {
			return null;
		}
		String sText1 = null;
		String sText2 = null;
		try {
			// When bSingleLine is false and the split gives more than six pieces, pieces 1 to 5
			// form the first line and pieces 6 onward the second; otherwise the whole text is one
			// line. Any error here is swallowed.
			String[] sArrs = (" " + sText).split("|");
			if (sArrs != null && sArrs.length > 6 && bSingleLine == false) {
				sText1 = String.format("%s%s%s%s%s", sArrs[1], sArrs[2], sArrs[3],
						sArrs[4], sArrs[5]);
				sText2 = String.format("%s", sArrs[6]);
				for (int j = 7; j < sArrs.length; j++) {
					sText2 += sArrs[j];
				}
			} else {
				sText1 = sText;
			}

		} catch (Throwable e2) {
		}

		if (m_Paint == null) {
			m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.SUBPIXEL_TEXT_FLAG);

			m_Paint.setAntiAlias(true);

			// filter of the bitmap graphic
			m_Paint.setFilterBitmap(true);
			m_Paint.setSubpixelText(true);
		}

		m_Paint.setColor(color);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) m_DUIMainView.m_Context).getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		// The size is in sp, so it scales with display density and the user's font scale.
		m_Paint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, nFontSize, dm));

		if ((DT_CENTER & uFormat)!= 0) {
			m_Paint.setTextAlign(Paint.Align.CENTER);
		} else if ((DT_RIGHT & uFormat)!= 0) {
			m_Paint.setTextAlign(Paint.Align.RIGHT);
		} else {
			m_Paint.setTextAlign(Paint.Align.LEFT);
		}

		Paint.FontMetrics fontMetrics = m_Paint.getFontMetrics();

		float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;

		// y1 is the baseline offset from rc.top. Example for DT_VCENTER: rc height 100, font
		// height 30 and fontMetrics.bottom 6 give 100 - 35 - 6 = 59.
		float y1 = (fontTotalHeight) / 3;
		if ((DT_VCENTER & uFormat) != 0) {
			y1 = rc.height() - (rc.height() - fontTotalHeight) / 2
					- fontMetrics.bottom;
		} else if ((DT_BOTTOM & uFormat) != 0) {
			y1 = rc.height() - fontMetrics.bottom - 2;
		} else if ((DT_TOP & uFormat) != 0) {
			y1 = 2;
		}

		// 设置阴影
		m_Paint.setShadowLayer(3, 3, 3, 0x131517);

		if ((DT_CENTER & uFormat) != 0) {
				if((DT_CALCULATE & uFormat) == 0){
			canvas.drawText(sText1, rc.left + rc.width() / 2, rc.top + y1,
					m_Paint);
				}
			// The result is centered on rc with the measured text width and starts one font height
			// below the baseline.
			rc1 = new Rect();
			rc1.left = (int) (rc.left + rc.width() / 2 - m_Paint
					.measureText(sText1) / 2);
			rc1.top = (int) (rc.top + y1 + fontTotalHeight);
			rc1.right = (int) (rc1.left + m_Paint.measureText(sText1));
			rc1.bottom = (int) (rc1.top + fontTotalHeight);
		} else {
			// A right-aligned line ends at rc.right.
			if((DT_CALCULATE & uFormat) == 0){
				canvas.drawText(sText1, (DT_RIGHT & uFormat) != 0 ? rc.right : rc.left, rc.top + y1, m_Paint);
			}
			rc1 = new Rect();
			rc1.left = rc.left;
			rc1.top = (int) (rc.top + y1 + fontTotalHeight);
			rc1.right = (int) (rc.left + m_Paint.measureText(sText1));
			rc1.bottom = (int) (rc1.top + fontTotalHeight);
		}
		// The second line goes one font height plus 4 pixels lower and is shifted right by half
		// the width the first line leaves free in rc. It is drawn left-aligned as a single line,
		// so it is not split again, and its rectangle becomes the result.
		if (sText2 != null) {
			Rect nRc = new Rect(rc);
			nRc.top += (fontTotalHeight + 4);
			nRc.left += (rc.width() - (int) m_Paint.measureText(sText1)) / 2;
			rc1 = DrawText(canvas, nRc, sText2, nFontSize, color, 0, true);
		}

		return rc1;
	}

	/**
	 * Changes only the position; the size stays and onSizeChanged is not called.
	 */
	public void MoveWindow(int x , int y){
		m_topLeft.x = x;
		m_topLeft.y = y;
	}
	
	public void SetWindowRect(int x , int y ,int w, int h ){
		m_topLeft.x = x;
		m_topLeft.y = y;
		m_wndSize.x = w;
		m_wndSize.y = h;
		// The old width and height are always passed as 0.
		onSizeChanged(w ,h, 0 , 0);
	}
	
	public boolean IsWindow(){
		return true;
	}
	
	public boolean IsInValidate(){
		return m_bInvalidate;
	}
	
	public boolean IsWindowVisible()
	{
		// A subclass whose IsWindow returns false counts as hidden whatever m_bVisible holds.
		if(!IsWindow()){return false;}

		return m_bVisible;
	}
	
	public void SetVisible(boolean bVisible)
	{
		m_bVisible = bVisible;
		
		// Runs even when the value does not change.
		OnVisibleChanged();
	}
	
	public  int  GetChildCount(){
		return m_childs.size();
	} 
	
	public  DirectUIWindow GetChild(int nAt){
		// Negative indexes are not checked and make Vector throw.
		if(nAt >= GetChildCount()){
			return null;
		}
		return m_childs.get(nAt);
	}
	//ptInScreen 转换成子窗口相对坐标
	public Point ScreenToClient(Point ptInScreen){
		// Example: a window whose screen rectangle starts at (50,80) maps screen point (70,100) to
		// (20,20).
		Rect rcWin = GetWindowRect();
		Point pt = new Point(0, 0);
		pt.x = ptInScreen.x - rcWin.left;
		pt.y = ptInScreen.y - rcWin.top;
		return pt;
	}
	
	/**
	 * Keeps the width and height and moves only the origin into this window's coordinates.
	 */
	public Rect  ScreenToClient(Rect rc){
		int nWidth = rc.width();
		int nHeight = rc.height();
		Rect rcWin = GetWindowRect();
		rcWin.left = rc.left - rcWin.left;
		rcWin.top = rc.top - rcWin.top;
		rcWin.right = rcWin.left + nWidth;
		rcWin.bottom = rcWin.top + nHeight;
		
		return rcWin;
	}
	
	//加入子窗口
	public void AddChild(DirectUIWindow wnd)
	{
		// There is no duplicate check: adding the same window twice lists it twice.
		synchronized(m_Lock){
			wnd.m_ParentView = this;
			m_childs.add(wnd);
		}
	}
	
	//释放window
	public void RemoveChild(DirectUIWindow view)
	{
		int i;
		if(view != null){
			// Hidden first so OnVisibleChanged runs. Only the last entry matching by reference is
			// removed, and the child's m_ParentView stays set.
			view.SetVisible(false);
		}
		synchronized(m_Lock){
			for( i = m_childs.size() - 1 ; i >= 0 ; i--){
				if(m_childs.get(i) != view){continue;}
				m_childs.remove(i);
				break;
			}

		}
	}
	
	//得到父窗口
	public DirectUIWindow GetParent()
	{
		return m_ParentView;
	}
	//获得窗口相对于屏幕左上角坐标
	public Rect GetWindowRect()
	{
		// Each level adds its offset to its parent's screen rectangle, so the size comes only from
		// m_wndSize. Example: host at (0,100), parent offset (10,20), own offset (5,5) and size
		// 40x30 give left 15, top 125, right 55, bottom 155.
		Rect rc;
		if(m_ParentView != null){
			rc = m_ParentView.GetWindowRect();
		}else{
			rc = m_DUIMainView.GetWindowRect();
		}
		
		rc.top += m_topLeft.y;
		rc.left += m_topLeft.x;
		
		rc.right = rc.left + m_wndSize.x;
		rc.bottom = rc.top + m_wndSize.y;
		return rc;
	}
	// 获取当前控件的绘制客户区
	public Rect GetClientRect(){
		// The origin is always (0,0), so this is the window size in local coordinates.
		return new Rect(0, 0, m_wndSize.x, m_wndSize.y);
	}
	public void OnTimer(int nTimer)
	{
		return;
	}
	
	public void ClearResource(){
		return ;
	}
	
	public int ZoomByDpi( int x ) {
		return m_DUIMainView.ZoomByDpi( x );
	}

	public int ZoomNum( int nNum ) {
		return m_DUIMainView.ZoomNum( nNum );
	}
	
	/**
	 * Decodes the resource, scales it to exactly nWidth by nHeight and recycles the decoded bitmap
	 * when scaling made a new one. Returns null if decoding yields null, and the unscaled bitmap
	 * if scaling throws.
	 */
	public static Bitmap LoadBitmapEx( Resources r , int id, int nWidth, int nHeight ) {
		
		Bitmap b = null;
		
		try {
			b = BitmapFactory.decodeResource( r , id );
			
			if( b == null ) {
				return null;
			}
			
		} catch( Exception e ) {
			return b;
		} catch( Throwable t ) {
			return b;
		}
		
		Bitmap IMG = null;
		
		try {
			
			IMG = Bitmap.createScaledBitmap(b, nWidth, nHeight, true);
			
			if( IMG == b ) {
				return IMG;
			}
			
			try {
				b.recycle();
			} catch( Throwable t ) {
			};
			
		} catch( Exception e ) {
			return b;
		} catch( Throwable t ) {
			return b;
		}
		
		return IMG;
	}
	
	public Bitmap LoadBitmap( Resources r , int id ) {
		
		Bitmap b = null;
		Bitmap IMG = null;
		
		try {
			
			b = BitmapFactory.decodeResource( r , id );
			
			if( b == null ) {
				return null;
			}
			
			// A zoom of 100 for 100 means the decoded bitmap is used as it is.
			if( this.ZoomNum( 100 ) == 100 ) {
				return b;
			}
			
			// Each dimension goes through the host's ZoomNum.
			IMG = Bitmap.createScaledBitmap( b , this.ZoomNum( b.getWidth() ), this.ZoomNum( b.getHeight() ), true);
			
			if( IMG == b ) {
				return IMG;
			}
			
			b.recycle();
			
		} catch( Exception e ) {
			return b;
		} catch( Throwable t ) {
			return b;
		}
		
		return IMG;
	}

	/**
	 * Example: a 4000x3000 image asked for 1000x1000 gives ratios 4 and 3, so 3. An image within
	 * the request, or a ratio of 0, gives 1. reqWidth and reqHeight must be nonzero when the image
	 * is larger, or the integer division throws.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	       
		int inSampleSize = 1;
		
	    if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
	
	        final int widthRatio = options.outWidth / reqWidth;
	        final int heightRatio = options.outHeight / reqHeight;
	
	        // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
	        // 一定都会大于等于目标的宽和高。
	        inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
	
	    }
	    
	    if( inSampleSize < 1 ) {
	    	inSampleSize = 1;
	    }
	    
	    return inSampleSize;
	}
	
	/**
	 * Decodes a file downsampled towards the given bounds; a 0 bound means no downsampling.
	 * Returns null for a null or missing file.
	 */
	public static Bitmap getBitmapFromFile( File dst ,int max_width, int max_height ) {
		
		if( dst == null || !dst.exists() ) {
			return null;
		}
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
    
		// This pass only fills opts with the dimensions; no pixels are decoded.
		BitmapFactory.decodeFile( dst.getPath(), opts );
		
		if( max_width == 0 || max_height == 0 ) {
			max_width = opts.outWidth;
			max_height = opts.outHeight;
		}
		
		opts.inSampleSize = computeSampleSize(opts, max_width, max_height );
		if( opts.inSampleSize <= 1 ) {
			opts.inSampleSize = 1;
		}
	    
	    opts.inJustDecodeBounds = false;
	    
	    opts.inInputShareable = true;
	    opts.inPurgeable = true;
	    
	    try {
			return BitmapFactory.decodeFile( dst.getPath() , opts );
		} catch ( Throwable t ) {
			t.printStackTrace();
		}
    
		// Reached only if the first full decode threw. It runs garbage collection and finalization
		// to free memory, then retries with RGB_565 pixels, which take two bytes each. Returns
		// null if the retry also fails.
		try
		{
			for (int i = 0; i < 20; i++) { // 做回收动作 以此来恢复
				System.gc();
				System.runFinalization();
			}

			opts.inPreferredConfig = Bitmap.Config.RGB_565; // 尝试使用16位的识别来处理图片 
			return BitmapFactory.decodeFile( dst.getPath() , opts );
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return null;
	}
	
	/**
     * 通过主视图的Handler发送空消息
     */
    public void SendEmptyMessage(int what) {
    	// The host's m_Handler must already be set.
    	m_DUIMainView.m_Handler.sendEmptyMessage(what);
    }

    /**
     * 通过主视图的Handler发送消息
     */
    public void SendMessage (Message msg) {
    	m_DUIMainView.m_Handler.sendMessage(msg);
    }
    
     /**
      * By default it handles nothing and returns false.
      */
     public boolean OnHandleMessage(Message msg) {
    	return false;
    }
}
