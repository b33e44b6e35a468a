/*
 * A TextView whose touch events go only to its movement method, with the text passed as a
 * Spannable.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class EllipsizeCommentTvShare extends TextView {

    public EllipsizeCommentTvShare(Context context) {
        super(context);
    }

    public EllipsizeCommentTvShare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeCommentTvShare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 触摸事件只交给 MovementMethod 处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Needs a movement method set and text stored as a Spannable. Otherwise this call fails
        // with a null or cast error.
        return getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
    }

}
