/*
 * Shows toasts through one shared instance and drops a repeat of the same text or resource id
 * within 1000 ms of the last time it was shown. The last-shown times are kept in a map that is
 * never pruned, so it grows by one entry for each distinct message.
 */
package com.dorrevik.sharesdk.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

public class ToastUtil {
	private static ToastUtil toast;
	public Context context;
	private HashMap<Object, Long> map = new HashMap<Object, Long>();

	private ToastUtil(Context context) {
		this.context = context;
	}
	/**
	 * The context from the first call is kept for good, and contexts passed later are ignored.
	 */
	public static ToastUtil getInstance(Context context){
		if(toast==null){
			toast = new ToastUtil(context);
		}
		return toast;
	}
	/**
	 * 设置显示的string
	 *
	 * @param text
	 */
	public void makeText(String text) {
		makeText(text, Toast.LENGTH_LONG);
	}

	public void makeText(String text, int time) {
		// 屏蔽1秒中内相同字符串多次显示
		if ((map.get(text) == null)
				|| (System.currentTimeMillis() - map.get(text) > 1000)) {

			Toast.makeText(context, text, time).show();

			map.put(text, System.currentTimeMillis());
		}
	}

	public void makeText(int resId) {
		makeText(resId, Toast.LENGTH_LONG);
	}

	public void makeText(int resId, int time) {
		// 屏蔽1秒中内相同字符串多次显示
		if ((map.get(resId) == null)
				|| (System.currentTimeMillis() - map.get(resId) > 1000)) {

			Toast.makeText(context, resId, time).show();

			map.put(resId, System.currentTimeMillis());
		}

	}
}
