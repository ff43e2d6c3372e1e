/*
 * Runs a SurfaceView that draws a tree of DirectUIWindow objects from its own render thread and
 * feeds them timers, touch, key and handler messages. onSizeChanged builds the main window once
 * through the subclass's makeMainWindow and makes it the first root. surfaceCreated starts a loop
 * that locks the canvas, draws every visible root in two passes (Draw, then DrawFinish), posts the
 * frame, advances timers by the elapsed milliseconds and sleeps to hold the frame cap. Touches go
 * through a GestureDetector to the window picked on the down event, key events go to
 * m_keybordView, and handler messages go to the first window that accepts them. Helpers also scale
 * sizes to the screen and show or hide a floating EditText with the soft keyboard.
 */
package com.view.DirectUIView;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.qihoo360.wallpaper.R;

import java.util.Vector;

/*
* 直接操作UI的View
*/
public abstract class DirectUIView extends SurfaceView implements SurfaceHolder.Callback,Runnable 
{
    //加载动画用的图
    protected static Bitmap m_Bitmap = null;
    //屏幕密度
	protected static DisplayMetrics m_metrics = null;
	/**
	 * Static, so all instances share them; surfaceCreated and onSizeChanged set them, and ZoomNum
	 * reads the height.
	 */
	public static int m_nScreenWidth = 0;
	public static int m_nScreenHeight = 0;
	/**
	 * Ensures onSizeChanged builds the main window only on the first size it sees.
	 */
	private boolean m_bInit = false;
	/**
	 * The last down position, recorded by the gesture listener's onDown.
	 */
	float m_clickX = 0;
	float m_clickY = 0;

	//Surfaceview 下面使用的变量
    private SurfaceHolder               m_holder = null;
    /**
     * Holds the canvas locked for the current frame; it is used only inside surfaceViewDraw,
     * between lockCanvas and unlockCanvasAndPost.
     */
    private Canvas                      m_canvas = null;
    //做图片旋转和偏移用的
    private Matrix m_Matrix = new Matrix();
    //消息提示
    public DirectUIViewHandler m_Handler = null;
	/**
	 * ZoomByDpi and ShowInputEdit cast this to Activity, so it must be one for those calls.
	 */
	public Context m_Context = null;
	//view客户区
	private Rect m_rcClient = new Rect(0, 0, 0, 0);
	//刷新帧数
	private int m_nMaxFps = 60;
	//公用变量
	//主视图
	public DirectUIWindow m_mainView = null;
	//存放所有最顶层View,用于画图
	private Vector<DirectUIWindow> m_RootView = new Vector<DirectUIWindow>();
	//安卓线程布尔变量
	public volatile boolean    m_threadFlag = false;
	// The render loop that runs; one that a newer surface replaced ends.
	private volatile Thread    m_renderThread = null;
	//被按住的View
	private DirectUIWindow     m_touchView = null;
	//标准分辨率
	private int    m_nZoomBase = 762;
	//键盘显示出来，需要做的View
	public DirectUIWindow m_keybordView = null;
	/**
	 * When set, it takes every touch-down in place of hit testing, so one window gets all
	 * gestures.
	 */
	public DirectUIWindow m_hookKeyView = null;
	//记录输入框Edit
	public  DirectUIViewInput m_InputEditView = null;
	//自定义的手势识别
	private GestureDetector m_GestureDetector = null;
	
	/******************构造函数***************************************/
	public DirectUIView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		m_Context = context;
		
		// Runs after m_Context is set, because the setup and later input calls read it.
		InitDirectUIView();
	}

	public DirectUIView(Context context) {
		super(context);
		m_Context = context;
		InitDirectUIView();
	}
	
	/**
	 * Shared by both draw paths; its rate is drawn in the corner only when DEBUG is on.
	 */
	Fpsmaker  fpsMaker  = new Fpsmaker();
	//SurfaceView版的绘图方法
	@SuppressLint("WrongCall") 
	public boolean surfaceViewDraw() 
	{

		try 
		{
			
			// Until onSizeChanged builds the main window there is nothing to draw. Returning true
			// still lets run tick timers (over no roots) and sleep.
			if(m_mainView == null)
			{
				return true;
			}
			
			// Read before locking; it is used only as the area for the debug FPS text.
			Rect rc = m_mainView.GetWindowRect();
			// 获得画布对象，开始对画布画画
			m_canvas = m_holder.lockCanvas(null);
			// lockCanvas gives null when no surface is ready; false makes run retry at once
			// without ticking timers.
			if( m_canvas == null )
			{
				return false;
			}
			// Clears to black, because a locked canvas need not keep the previous frame's pixels.
			m_canvas.drawRGB( 0, 0, 0 ); 
			//在 SurfaceView 的画布上添加要绘制的动画 
			DrawDirectUI( m_canvas, m_rcClient );
			
			fpsMaker.makeFPS();
			if( DEBUG && m_mainView != null )
			    m_mainView.DrawText( m_canvas, rc, fpsMaker.getFPS() +" 帧每秒", 24, Color.rgb( 255, 0 , 0 ), 5L ,true  );
		}
		catch(Exception e)
		{
			// Any drawing exception is logged and reported as a failed frame; the finally block
			// still posts the canvas.
			Log.d("surfaceview", "error"  );
		    e.printStackTrace();
		    return false;
		}
		finally 
		{
			// Posting in finally means a frame whose drawing threw is still submitted, so the
			// surface is not left locked.
			if (m_canvas != null) 
			{
				// 解锁画布，提交画好的图像
				try
				{
					m_holder.unlockCanvasAndPost( m_canvas);
				}
				catch( Throwable e )
				{
				}
			}
		}
		
		return true;
	}
	//调试
	public boolean         DEBUG = false;
	public void  SetDebugMode( boolean bDebug )
	{
		DEBUG = bDebug;
	}

	//安卓的线程 都要求自己实现这个
	@Override
	public void run() 
	{
		// Integer frame budget: at 60 fps, 1000/60 gives 16 ms. It is read once per loop, so
		// SetMaxFps only affects later loops, and the rate must be positive.
		int nMaxSleep = 1000/m_nMaxFps;
		long lastTick = System.currentTimeMillis();
		
		// Ends when surfaceDestroyed clears the flag or when surfaceCreated has made a newer
		// thread the current render thread.
		while( m_threadFlag && m_renderThread == Thread.currentThread() )
		{
			long startTime = System.currentTimeMillis();
			
			//开始绘图
			boolean bRet = surfaceViewDraw();
			
			
      		long endTime = System.currentTimeMillis();
      		// Timers and the frame cap apply only after a drawn frame; when drawing fails the loop
      		// retries at once, without sleeping or ticking timers, and the next tick covers that time.
      		if( bRet )
      		{
      			//这里修正动画帧数
      			DispatchTimer( (int)( endTime - lastTick ) );
      			// Timers receive the time since the last drawn frame, including its sleep. For
      			// example, a 6 ms draw plus a 10 ms sleep makes the next tick about 16 ms plus the
      			// next draw time.
      			lastTick = endTime;
      			
        		//频率控制相关处理
        		if( endTime-startTime <  nMaxSleep )
        		{
        			try 
        			{
        				// This sleeps for the rest of the budget. For example, a 6 ms draw under a
        				// 16 ms budget sleeps 10 ms. The next timer tick counts this sleep too.
        				Thread.sleep(nMaxSleep-(endTime-startTime));
        			} 
        			catch (InterruptedException e) 
        			{
        				// An interrupt only cuts the sleep short; the loop goes on.
        				e.printStackTrace();
        			}
        		}
      		}
		}
		
	}
	
	  //安卓层 初始化
	  private void  InitDirectUIView()
	  {
		    //消息句柄
			m_Handler = new DirectUIViewHandler();
			
			// Seeds the counter with the current time so the first measured rate starts from
			// construction.
			fpsMaker.setNowFPS( System.nanoTime() );
			fpsMaker.makeFPS();
			
		    m_holder = getHolder();
		    m_holder.addCallback(this);
		    
		    m_holder.setType(SurfaceHolder.SURFACE_TYPE_GPU); 
		    
		    // 获取焦点
		    this.setFocusable(true);  
		    
            // Set before any surface exists; surfaceCreated sets it again for each new render
            // loop.
            this.m_threadFlag = true;
            // m_mainView is still null here, so this returns at once without locking a canvas.
            surfaceViewDraw();
            
            // The window chosen in onDown becomes m_touchView and receives the rest of that
            // gesture's callbacks.
            m_GestureDetector = new GestureDetector( new GestureDetector.OnGestureListener() 
    		{
			    //单击事件处理
				@Override
				public boolean onDown(MotionEvent e)
				{
					 m_clickX = e.getX();
					 m_clickY = e.getY();
					
					 if( m_hookKeyView != null )
					 {
                   	     m_touchView = m_hookKeyView;
                   }
                   else
					{
                   	   m_touchView = HitTest( e.getX(),e.getY() );
                   }
						
                   //模拟点击
                   if( m_touchView != null )
                   {
                   	  m_touchView.onDown(e);
                   	  m_touchView.Press( true , e.getX(),e.getY() );
                   }
                   // The return value has no effect on the view, since the touch listener below
                   // ignores the detector's result.
                   return false;
				}
			    //手快速晃
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) 
				{
					//模拟手势
                    if( m_touchView != null )
                   	   m_touchView.onFling(e1, e2, velocityX, velocityY);
					// m_touchView stays set after the gesture ends and changes only on the next
					// onDown.
					return false;
				}
				
				@Override
				public void onLongPress(MotionEvent e) 
				{
					if( m_touchView != null )
                       m_touchView.onLongPress(e);
				}
				
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) 
				{
					if( m_touchView != null )
                       m_touchView.onScroll(e1, e2, distanceX, distanceY);
					// Scroll reports itself as handled, unlike the other callbacks that return a
					// boolean.
					return true;
				}
				
				@Override
				public void onShowPress(MotionEvent e) 
				{
					if( m_touchView != null )
                        m_touchView.onShowPress(e);	
				}
				
				@Override
				public boolean onSingleTapUp(MotionEvent e) 
				{
					if( m_touchView != null )
					{
						m_touchView.onSingleTapUp(e);
					}
					return false;
				}
			});
            
            setLongClickable(true); 
            // Every event is passed to the detector, and the listener returns true so the view
            // keeps getting the full event stream.
            setOnTouchListener(new View.OnTouchListener() {
    			
    			@Override
    			public boolean onTouch(View v, MotionEvent event) 
    			{
    				m_GestureDetector.onTouchEvent(event);
    				// Only an exact ACTION_UP releases the press that onDown started on the same
    				// window.
    				if( event.getAction() == MotionEvent.ACTION_UP )
    				{
    					 if( m_touchView !=null )
                    		m_touchView.Press( false, event.getX(), event.getY() );
                    }
                    return true;
    			}
    		});
            
	  }
	  
	  //设置最大帧数
	  public  void  SetMaxFps( int nMaxFps )
	  {
		  // Takes effect only when a render loop next starts, because run reads the budget on
		  // entry.
		  m_nMaxFps = nMaxFps;
	  }
	  
	  public int GetMaxFps()
	  {
		  return m_nMaxFps;
	  }
	  
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) 
	  {
		// With no keyboard view set, false leaves the key to the normal Android handling.
		if( m_keybordView != null )
		    return m_keybordView.onKeyDown(keyCode, event);
		return false;
	  }
	  
	  @Override
      public void surfaceCreated(SurfaceHolder holder) 
      {
		  // Refreshes the shared static size from the view each time a surface appears.
		  m_nScreenWidth = getWidth();
	      m_nScreenHeight = getHeight();
		  // Each surface creation starts a new render loop, and an older one ends; surfaceDestroyed
		  // clears the flag so that loop ends.
		  m_threadFlag = true;
		  // One render thread per surface creation; the field names the loop that may keep
		  // running.
		  m_renderThread = new Thread(this);
		  m_renderThread.start();
      }
      
      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
      {
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) 
      {
    	  // The loop sees this at its next check, so a frame already in progress still finishes.
    	  m_threadFlag = false;
      }
      
      @Override
      public void onDraw(Canvas canvas1) 
      {
    		super.onDraw(canvas1);
    		// Draws the same window tree onto the given canvas without clearing it first.
    		Rect rc = m_mainView.GetWindowRect();
    	
 			DrawDirectUI( canvas1, m_rcClient );
 			
 			fpsMaker.makeFPS();
 			if( DEBUG && m_mainView != null )
 			    m_mainView.DrawText( canvas1, rc, fpsMaker.getFPS() +" FPS", 24, Color.rgb( 255, 0 , 0 ), 5L ,true  );
    	}

	
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
    {
		// 初始化各种管理器
    	if( m_mainView == null && !m_bInit)
    	{
    		m_bInit = true;
    		
    		m_rcClient.left  = 0;
        	m_rcClient.top   = 0 ;
        	m_rcClient.right = w;
        	m_rcClient.bottom= h;
        	
        	m_nScreenHeight = h;
    	    m_nScreenWidth = w;
    		
        	// Loads the spinner bitmap that DrawLoading rotates; DrawLoading needs this to have
        	// run first.
        	m_Bitmap = ((BitmapDrawable) getResources().getDrawable( R.drawable.spinner)).getBitmap();
        	
        	// The main window is the first root, so it is drawn first and hit-tested last.
        	m_mainView = makeMainWindow( this );
        	m_RootView.add(m_mainView);
        	
        	m_mainView.SetWindowRect( 0, 0 , w, h );
    	}
	}
      
    public Rect  GetWindowRect()
	{
	       // Returns a copy, so callers cannot change the client rectangle.
	       return new Rect( m_rcClient );
	}
    
    //查找点击位置的View
    public DirectUIWindow HitTest( float x, float y  )
    {  
    	 // Goes backwards so the last added, topmost root is tested first; hidden roots are
    	 // skipped, and the first window found wins.
    	 for( int i=m_RootView.size()-1; i >= 0; i-- )
    	 {
    	   //判断自身是否隐藏
    	   if(!m_RootView.get(i).IsWindowVisible())
    	   {
    	         continue;
    	   }
   		     DirectUIWindow  retView = m_RootView.get(i).HitTest(x,y);
   		           
   		     if( retView != null )
   		         return retView;
    	 }
		   
		 return null;
    }
    
    //点击穿透
	public boolean DispatchTouchEvent( MotionEvent e)
	{   
		// Always reports the touch as not handled.
		return false;	
	}
    //======================================视图绘图函数======================
    
    DirectUIWindow      GetMainDirectUIView()
    {
    	return m_mainView;
    }
   
    /**********************************各种绘图代码*****************************************************************************************/
    //子视图绘图
    public void  DrawChildsFinish( DirectUIWindow  childView, Canvas canvas, Rect rc )
    { 
    	 // Second pass: each node's DrawFinish gets the same unclipped rectangle, and its children
    	 // get it too rather than their own bounds.
    	 Rect rcSrc = new Rect(rc);
    	
    	 try
    	 {	 
    	 	// Each node's lock is held while it and all its descendants finish drawing, so the
    	 	// locks nest down the tree; any throwable ends that subtree quietly.
    	 	synchronized ( childView.m_Lock )
    	 	{
	    		if (!childView.IsWindowVisible()) 
		     	{
		            return;
		     	}
	    		
	    		Rect rcChild =  new Rect( rcSrc );
	    		// Each call gets a fresh copy, so a DrawFinish that changes its rectangle cannot
	    		// affect siblings.
	    		childView.DrawFinish(  canvas, rcChild );
	    		
	    		int iCnt = childView.GetChildCount();
	    		for( int i= 0; i< iCnt; i++ )
	    		{   
	    			DrawChildsFinish(  childView.GetChild(i), canvas, rcSrc );
	    		}
    		}
    	 }
    	 catch(Throwable e)
    	 {
    		 
    	 }
    }
    
    //子视图绘图
    public void  DrawChilds( DirectUIWindow  childView, Canvas canvas, Rect rc )
    { 
    	 // First pass: each window is clipped to its parent's area. For example, a parent area of
    	 // (0,0,100,100) and a child at (50,50,150,150) give (50,50,100,100) for the child and its
    	 // children.
    	 Rect rcSrc = new Rect(rc);
    		
    	 Rect duiRc = childView.GetWindowRect();
    	
    	 //特殊
    	 Rect tmpRc = new Rect( duiRc );
    		
    	 // intersect shrinks tmpRc in place and returns false when there is no overlap; then the
    	 // whole subtree is skipped.
    	 if(!childView.IsWindowVisible() || !tmpRc.intersect(rcSrc))
    	 {
    			return;
    	 }
		    
    	 Rect rcChild =  new Rect( tmpRc );
    		
    	 childView.Draw(  canvas, rcChild );
    	 int iCnt = childView.GetChildCount();
    	 for( int i= 0; i< iCnt; i++ )
    	 {   
    		DrawChilds(  childView.GetChild(i), canvas, tmpRc );
    	 }
    }
    
    //BITMAP来绘制UI框
    public void   DrawDirectUI( Canvas canvas, Rect rc )
	{
          //循环画出
          int iCnt = m_RootView.size();
          
          Rect rcTmp = new Rect(rc);
          
          // All roots finish their Draw pass before any DrawFinish runs, so finish output is drawn
          // over everything from the first pass.
          for( int i=0; i < iCnt; i++ )
	      {
	    	  if (!m_RootView.get(i).IsWindowVisible()) 
	     	  {
	              continue;
	     	  }
		    
			  DrawChilds( m_RootView.get(i), canvas, rcTmp );
		  }
          
          for( int i=0; i < iCnt; i++ )
	      {
	    	  if (!m_RootView.get(i).IsWindowVisible()) 
	     	  {
	              continue;
	     	  }
		    
	    	  DrawChildsFinish( m_RootView.get(i), canvas, rcTmp );
		  }
	} 
  
  
    //分配定时器
    public void  DispatchChildTimer( DirectUIWindow childView, int nTimer )
    {
    	 //子孩子
         int iCnt = childView.GetChildCount();
         
         // Depth-first: each child gets OnTimer, then its own subtree. A throwable stops the
         // remaining siblings at that level, while the parent's loop continues.
         for( int i=0; i < iCnt; i++ )
         {
        	  try
        	  {
        		  childView.GetChild(i).OnTimer( nTimer );
        		  DispatchChildTimer( childView.GetChild(i), nTimer );
        	  }
        	  catch(Throwable e )
        	  {
        		  break;
        	  }
         }
    }
    		
	public void   DispatchTimer( int nTimer )
	{
	         // Called from the render loop after each drawn frame, so OnTimer runs on the render
	         // thread.
	         int iCnt = m_RootView.size();
	         
	         for( int i=0; i < iCnt; i++ )
	         {
	        	 m_RootView.get(i).OnTimer(nTimer);
	        	 
	        	 DispatchChildTimer( m_RootView.get(i), nTimer );
	         }
	}

    
    //绘制旋转的加载图
	public void DrawLoading(Canvas  c,Rect rc, int angleB )
    {
		 // The bitmap is rotated about its centre into a new bitmap, which is larger for angles
		 // that are not multiples of 90. That result is then centred on rc.
		 m_Matrix.reset();
		 m_Matrix.setRotate(angleB, m_Bitmap.getWidth()/2, m_Bitmap.getHeight()/2);
		 Bitmap bitmap = Bitmap.createBitmap(m_Bitmap, 0, 0, m_Bitmap.getWidth(), m_Bitmap.getHeight(),m_Matrix, true);
		 m_Matrix.reset();
		    
		 m_Matrix.setTranslate( rc.centerX()-bitmap.getWidth()/2, rc.centerY()-bitmap.getHeight()/2);
		 c.drawBitmap(bitmap, m_Matrix, null); 
		 m_Matrix.reset();
		    
		 // createBitmap can return the source itself when the matrix does nothing, as at angle 0,
		 // so only a real copy is recycled.
		 if (bitmap != m_Bitmap && !bitmap.isRecycled())
		 {
		       bitmap.recycle();
		 }
     }
    
   //根据手机像素密度计算表以数字
    public int   ZoomByDpi( int x )
    {
    	// The metrics are fetched once and cached in a static, so all instances share the first
    	// display's values.
    	if( m_metrics == null )
    	{
    		m_metrics = new DisplayMetrics();
    		((Activity)m_Context).getWindowManager().getDefaultDisplay().getMetrics( m_metrics );
    	}
    	
		// Converts dp to pixels and truncates. For example, at density 2.0, 10 becomes 20, and at
		// 1.5, 7 becomes 10.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x, m_metrics);
	}
    
    //m_nZoomBase 需要在具体countView里面 指定
    public  int GetZoomNumBase()
    {
    	return m_nZoomBase;
    }
    
    public  void SetZoomNumBase( int  nZoomBase  )
    {
    	m_nZoomBase =  nZoomBase;
    }
    
    //根据手机分辨率 控制控件大小，按屏幕高度与 m_nZoomBase 的比例换算
    public int   ZoomNum( int  nOrg  )
    {
    	// Scales by screen height over the base height and truncates. For example, with base 762,
    	// height 1524 turns 100 into 200 and height 1280 turns 100 into 167; a height of 0 gives
    	// 0.
    	if( m_nScreenHeight != m_nZoomBase )
    	{
    		double x = m_nScreenHeight;
    		double y = m_nZoomBase;
    		nOrg = (int)(nOrg * x * 10000.0 / y / 10000.0);
    	}
    	
    	return nOrg;
    }
    
	public boolean isInputEditShow()
	{
		// With no input view found yet, the edit counts as hidden.
		if( m_InputEditView == null )
			return false;
		
		return m_InputEditView.isShow();
	}
   
	public void  HideInputEdit()
	{
		if( m_InputEditView != null )
		{
	        // Hiding shrinks the edit to zero size at the origin, marks it not shown, and closes
	        // the soft keyboard.
	        AbsoluteLayout.LayoutParams  params =
	        		new AbsoluteLayout.LayoutParams( 0,0,0,0 );
	        m_InputEditView.setVisibility(View.INVISIBLE);
	        m_InputEditView.enableShow(false);
	        m_InputEditView.setLayoutParams(params);
	        
	        InputMethodManager input = (InputMethodManager) m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        // 隐藏软键盘
	        input.hideSoftInputFromWindow(  m_InputEditView.getWindowToken(),0);   
		}
	}
	
	public EditText  GetInputEdit()
	{
		return m_InputEditView;
	}
	
	public  void   showkeybord( boolean bKeybord )
	{
		InputMethodManager input = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if( input == null || m_InputEditView == null )
			return;
		
		 // toggleSoftInput flips the keyboard's current state, so a true request while it is
		 // already open closes it.
		 if( bKeybord )
		   input.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   
	     else
         // 隐藏软键盘
	     input.hideSoftInputFromWindow(  m_InputEditView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);   
	}
    
	//是否显示键盘
	public void   ShowInputEdit( Rect rc, boolean bKeybord )
	{
		try
		{
	        if( m_InputEditView == null )
	        {
	        	// The edit is looked up once, by id, from the Activity's layout and kept; it must
	        	// be a DirectUIViewInput.
	        	m_InputEditView = (DirectUIViewInput) ((Activity)m_Context).findViewById(R.id.directuinput);
	        }
	        
	        if( m_InputEditView != null )
	        {
		        //动态设置位置
		        AbsoluteLayout.LayoutParams  params =
		        		new AbsoluteLayout.LayoutParams( rc.width(), rc.height(), rc.left, rc.top );
		        
		        // Each show clears the old text and places the edit exactly over rc.
		        m_InputEditView.setText("");
		        m_InputEditView.setVisibility(View.VISIBLE);
		        m_InputEditView.enableShow(true);
		        m_InputEditView.setLayoutParams(params);
	        }
	        
	        m_InputEditView.setVisibility(View.VISIBLE);
            m_InputEditView.invalidate();
            m_InputEditView.setFocusable(true);
            // Focus moves to the edit so the soft keyboard types into it.
            m_InputEditView.requestFocus();
            
            InputMethodManager input = (InputMethodManager) m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if( bKeybord )
               input.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   
            else
            // 隐藏软键盘
            input.hideSoftInputFromWindow(  m_InputEditView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);   
        }
        catch( Throwable e )
        {
        }
		
	}
    /**
     * Called once, from onSizeChanged with this view; the result becomes m_mainView and the first
     * root.
     */
    public abstract DirectUIWindow makeMainWindow( DirectUIView countView  );
    
    
    
	/*************消息传递********************************/
	class DirectUIViewHandler extends Handler 
	{
		/**
		 * Without a Looper, the handler binds to the constructing thread's Looper, so messages are
		 * handled on the thread that built the view.
		 */
		public DirectUIViewHandler() 
		{
			super();
		}

		public DirectUIViewHandler(Looper L) 
		{
			super(L);
		}

		@Override
		public void handleMessage(Message msg)
		{
			//检查子孙
			super.handleMessage(msg);
			// Offers the message to the tree in pre-order, root by root, and stops at the first
			// window whose OnHandleMessage returns true.
			DispatchMessage( msg );
		}
		
		private boolean DispatchMessage(Message msg)
		{
			int iCnt = m_RootView.size();
            
            for( int i=0; i < iCnt; i++ )
	        {
			      if( m_RootView.get(i).OnHandleMessage(msg) )
			      {
			            return true;
			      }
			      else
	              {
		                if( DispatchMessageChilds( m_RootView.get(i), msg ) )
		                {
		                	 return true;
		                }
	              }
			}
			return false;
		}
		
		private boolean  DispatchMessageChilds( DirectUIWindow  directUIWindow, Message msg )
	    {
			int iCnt = directUIWindow.GetChildCount(); 
			for( int i= 0; i< iCnt; i++ )
		    {   
				if( directUIWindow.GetChild(i).OnHandleMessage(msg) )
				{
				     return true;
				}
				
				if( DispatchMessageChilds( directUIWindow.GetChild(i), msg ) )
				{
			          return true;
				}
		    }
			
			return false;
		}
	};
	
	/***************************启动线程调用frame**********************************************************/
	private class  DrawThread implements Runnable    //线程实现类   
	{
        /**
         * Sleeps nTime milliseconds and then ticks all timers by that fixed amount, forever,
         * ignoring every exception.
         */
        int  nTime = 2;
        @Override
        public void run() 
        {  
        	//每隔nTime毫秒调用一次动画函数
        	while( true )
        	{
	            try
	            {
	            	Thread.sleep(nTime);
	            	DispatchTimer(nTime);
	            }
	            catch( Exception e )
	            {
	            	
	            }  
        	}
        }		
	};
}
