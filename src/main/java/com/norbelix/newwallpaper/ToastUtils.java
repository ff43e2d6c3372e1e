/*
 * Shows long-lived messages through one shared Toast that is created on first use and then reused
 * by updating its text and duration, so a new message replaces the one on screen rather than
 * queueing behind it.
 */
package com.norbelix.newwallpaper;

import android.content.Context;
import android.text.Html;
import android.widget.Toast;

public class ToastUtils {

	private static Toast toast;
	private static Context context;

	private static Context getContext() {
		return wallPaper360App.instance != null ? wallPaper360App.instance
				.getApplicationContext() : null;
	}

	/**
	 * 
	 * @param context
	 *            context
	 * @param text
	 *            显示的内容
	 */
	public static void showToast(Context context, String text) {
		// The text is parsed as HTML, so markup in it is rendered rather than shown literally.
		CharSequence msg = Html.fromHtml(text);
		if (toast == null) {
			/** 当前尚未初始化Toast */
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
		} else {
			/** 已经初始化过Toast了，则更新其文本就可以了 */
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}

	public static void showToast(int resId, int toastTime) {
		// Any failure, including one from Toast itself, is swallowed, so callers never see an
		// exception.
		try {
			// The application context is cached on first success; while the app instance is null,
			// the call does nothing.
			if (context == null) {
				context = getContext();
				if (context == null) {
					return;
				}
			}
			if (toast == null) {
				/** 当前尚未初始化Toast */
				toast = Toast.makeText(context, resId, toastTime);
			} else {
				/** 已经初始化过Toast了，则更新其文本就可以了 */
				toast.setText(resId);
				toast.setDuration(toastTime);
			}
			toast.show();
		} catch (Throwable t) {
		}
	}
}
