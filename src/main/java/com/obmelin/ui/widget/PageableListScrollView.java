package com.obmelin.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll view of a post page whose list pages in more rows when the user scrolls to the bottom.
 */
public class PageableListScrollView extends NestedScrollView {
    public OnScrollToBottomListener onScrollToBottomListener;

    public PageableListScrollView(Context context) {
        super(context);
    }

    public PageableListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageableListScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        this.onScrollToBottomListener = listener;
    }

    /** Scrolls by (dx, dy) over the given milliseconds; nested scroll parents are not told. */
    public void smoothScrollBy(final int dx, final int dy, int duration, boolean withNestedScroll) {
        final int startX = getScrollX();
        final int startY = getScrollY();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                scrollTo(startX + (int) (dx * f), startY + (int) (dy * f));
            }
        });
        animator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        if (onScrollToBottomListener != null && child != null && t > oldt
                && t + getHeight() >= child.getMeasuredHeight()) {
            onScrollToBottomListener.onScrollToBottom();
        }
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom();
    }
}
