/*
 * Window base bound to a DirectUIViewN host: focus, touch hooks, preferences, DPI zoom and handler
 * messages are all forwarded to that host. It also gives DirectUIWindowBase the host's view,
 * activity and window rectangle.
 */
package com.view.DirectUIView;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;

public class DirectUIWindowN extends DirectUIWindowBase {
	
	
	/**
	 * Every forwarding method here goes through this host, so it must be set.
	 */
	protected DirectUIViewN 		m_DUIMainView = null;
	
	public DirectUIWindowN(DirectUIViewN MainView)
	{
		m_DUIMainView = MainView;
	}

	/**
	 * Both HookTouchEvent overloads store the view in the same host field.
	 */
	public void HookTouchEvent(DirectUIWindowN view)
	{
		m_DUIMainView.m_hookKeyView = view; 
	}
	

	public SharedPreferences getConfigProperties() {
		
		return m_DUIMainView.m_Context.getSharedPreferences ( "config", 0 );
	}
	
	//设定此窗口为焦点窗口，如果子窗口中的某个窗口设定成焦点窗口，则系统会将自动转换为子窗口做为焦点窗口
	public void SetFocus(){
		m_DUIMainView.m_keybordView = this;
	}
	
	public int ZoomByDpi( int x ) {
		return m_DUIMainView.ZoomByDpi( x );
	}

	public int ZoomNum( int nNum ) {
		return m_DUIMainView.ZoomNum( nNum );
	}
	
	/**
     * 通过主视图的Handler发送空消息
     */
    public void SendEmptyMessage(int what) {
    	m_DUIMainView.m_Handler.sendEmptyMessage(what);
    }

    /**
     * 通过主视图的Handler发送消息
     */
    public void SendMessage (Message msg) {
    	m_DUIMainView.m_Handler.sendMessage(msg);
    }
    
    //绘制的view 所有控件的主窗口
	@Override
	public View GetView() {
		return m_DUIMainView;
	}

	@Override
	public Activity GetActivity() {
		// The host's context must be an Activity, or the cast throws.
		return  (Activity) m_DUIMainView.m_Context;
	}

	@Override
	public Rect GetViewRect() {
		return m_DUIMainView.GetWindowRect();
	}
	   
	 @Override
	public void HookTouchEvent(DirectUIWindowBase view)
	{
		m_DUIMainView.m_hookKeyView = view; 
	}

}
