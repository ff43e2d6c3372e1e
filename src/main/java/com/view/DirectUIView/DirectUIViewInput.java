/*
 * A system EditText that also carries a show flag, set through enableShow and read through isShow;
 * the flag starts false and only records the state, changing nothing about the view.
 */
package com.view.DirectUIView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/*
* DirectUI 界面借用的系统输入框，记录它当前是否显示
*/
public class DirectUIViewInput extends EditText
{
	private boolean m_bShow = false;

	/**
	 * The (Context, AttributeSet) constructor is the one Android uses when it inflates the view
	 * from a layout.
	 */
	public DirectUIViewInput(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void enableShow( boolean bShow )
	{
		m_bShow = bShow;
	}

	public boolean isShow()
	{
		return m_bShow;
	}
}
