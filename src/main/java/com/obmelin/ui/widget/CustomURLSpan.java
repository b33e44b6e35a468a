/*
 * URL span that draws its link in textColor without an underline and hands clicks to a listener
 * when one was given; without a listener it falls back to URLSpan's own click handling.
 */
package com.obmelin.ui.widget;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

public class CustomURLSpan extends URLSpan {
    /**
     * 點擊回調
     */
    public OnURLSpanClickListener mOnURLSpanClickListener;
    /**
     * url 字體顏色
     */
    public int textColor = 0xffff9900;

    public CustomURLSpan(String url, OnURLSpanClickListener onURLSpanClickListener) {
        super(url);
        mOnURLSpanClickListener = onURLSpanClickListener;
    }

    @Override
    public void onClick(View widget) {
        if (mOnURLSpanClickListener != null) {
            mOnURLSpanClickListener.onURLClicked(getURL());
        } else {
            super.onClick(widget);
        }
    }

    /**
     * Takes effect the next time the text is drawn, since updateDrawState reads the field at draw
     * time.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call sets the link color and the underline first, and both are overridden
        // right after it.
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }

    public interface OnURLSpanClickListener {
        public void onURLClicked(String url);
    }
}
