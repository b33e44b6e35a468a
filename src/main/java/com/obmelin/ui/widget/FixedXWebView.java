/*
 * Passes each touch event on to the WebView with its x coordinate forced to 0 and its y coordinate
 * unchanged.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public final class FixedXWebView extends WebView {

    public FixedXWebView(final Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.setLocation(0, event.getY());
        return super.onTouchEvent(event);
    }
}
