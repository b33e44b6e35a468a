package com.obmelin.ui.widget.slidelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scrolling container that reports how far it has been slid, as a fraction of its height, so a
 * screen can fade its toolbar (OverLayerActivity).
 */
public class SlideLayout extends ScrollView {
    public SlideListener slideListener;

    public SlideLayout(Context context) {
        super(context);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (slideListener != null && getHeight() > 0) {
            slideListener.setSlideAlpha((float) t / getHeight());
        }
    }

    public interface SlideListener {
        void setSlideAlpha(float pos);
    }
}
