/*
 * A WebView that rewrites each touch event's x to 0 in place before the standard handling sees it.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 触摸事件的横坐标固定为0，只保留纵向位置
 *
 */
public class DGWebView extends WebView{

	public DGWebView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ev.setLocation(0.0f, ev.getY());
		return super.onTouchEvent(ev);
	}

}
