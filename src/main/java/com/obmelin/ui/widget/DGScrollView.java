/*
 * A ScrollView that reports two things to one listener: whether the viewport has reached the
 * bottom of its first child, checked on every scroll change, and whether that child is taller than
 * the view, checked once on a measure pass. Without a listener nothing is reported.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class DGScrollView extends ScrollView {


    private ScrollListener listener = null;

    private boolean measured = false;

    public DGScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DGScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DGScrollView(Context context) {
        this(context, null);
    }


    public final void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener!=null && getChildCount()>0) {
            View view = getChildAt(0);
            int viewHeight = view.getHeight();
            // For example, a child 1500 tall in a view 600 tall reports true at scrollY 900 (900 +
            // 600 = 1500) and false at 899; the state is sent on every scroll change, even if it
            // has not changed.
            if (getScrollY() + getHeight() >= viewHeight) {
                listener.onBottomStateChanged(true);
            } else {
                listener.onBottomStateChanged(false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Passes with zero height are skipped, and after the first report the flag latches, so a
        // child that grows later, or a listener set afterwards, gets no new report; with no child
        // it reports false.
        if(false == measured && listener != null && this.getMeasuredHeight()>0){
            if(getChildCount()>0 && this.getMeasuredHeight()<this.getChildAt(0).getMeasuredHeight()){
                listener.onScrollableChanged(true);
            }else{
                listener.onScrollableChanged(false);
            }
            measured = true;
        }
    }




    public interface ScrollListener {

        void onBottomStateChanged(boolean state);

        void onScrollableChanged(boolean scrollable);

    }

}
