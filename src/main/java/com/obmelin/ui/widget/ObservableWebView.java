/*
 * Reports each scroll offset change of a WebView to one ScrollListener after the WebView has
 * handled it; the getter and setter share that single field, and a null listener turns reports
 * off.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
    public ScrollListener scrollCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollListener getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollCallback != null)
            scrollCallback.onScrolled(x, y, oldX, oldY);
    }

    /**
     * Replaces any earlier callback.
     */
    public void setOnScrollChangedCallback(
            final ScrollListener onScrollChangedCallback) {
        this.scrollCallback = onScrollChangedCallback;
    }

    public interface ScrollListener {
        /**
         * Values are the new and old horizontal and vertical scroll origins in pixels.
         */
        void onScrolled(int horizontalOrigin, int verticalOrigin,
                        int oldHorizontalOrigin, int oldVerticalOrigin);
    }
}
