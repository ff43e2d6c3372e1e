/*
 * Hosts the DirectUI view tree. Each constructor initializes the shared internetImgMgr with its
 * context and caches the instance it returns. makeMainWindow lazily builds one MainDUIView and
 * reuses it on later calls, and destroy closes the cached image manager.
 */
package com.norbelix.newwallpaper;

import android.content.Context;
import android.util.AttributeSet;

import com.dralafen.bitmapcache.internetImgMgr;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

public class MainWindow  extends DirectUIView{
	
	private MainDUIView m_mainView=null;
	private internetImgMgr m_bmpMgr=null;
	
	public MainWindow(Context context) {
		super(context);
		internetImgMgr.InitImgMgr(context);
		m_bmpMgr=internetImgMgr.GetBmpMgrInstance();
	}

	public MainWindow(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		internetImgMgr.InitImgMgr(context);
		m_bmpMgr=internetImgMgr.GetBmpMgrInstance();
	}
	
	public internetImgMgr GetImgMgr()
	{
		return m_bmpMgr;
	}
	@Override
	public DirectUIWindow makeMainWindow(DirectUIView directUIMainView) {
		if (m_mainView==null)
        {   
			m_mainView=new MainDUIView(this);
        }
        // Debug mode is switched off every time the main window is requested, not only on first
        // creation.
        SetDebugMode(false);
        return m_mainView;
	}

	public void destroy()
	{
		if (m_bmpMgr!=null)
			m_bmpMgr.close();
	}
}
