/*
 * Makes a TextView whose links respond to taps while other touches can pass to its parent. When
 * fixConsumeEnabled is set, onTouchEvent clears touchConsumed, lets TextView run its movement
 * method, and returns only what that method flagged. LinkTouchHandler is the movement method that
 * raises the flag when a DOWN or UP lands on a ClickableSpan. TouchMovementFactory hands out one
 * shared handler, and setTextViewHTML fills the view with parsed HTML whose link spans the handler
 * can hit.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewFixTouchConsume extends TextView {

    /**
     * Reset at the start of every event and set by LinkTouchHandler only when the touch hits a
     * link.
     */
    public boolean touchConsumed;
    public boolean fixConsumeEnabled = true;

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchConsumed = false;
        boolean consumed = super.onTouchEvent(event);
        // Returning false for non-link touches makes Android pass the event on to the parent; with
        // the flag off, TextView's own result is kept.
        return fixConsumeEnabled ? touchConsumed : consumed;
    }

    /** Hands out the shared LinkTouchHandler, created on first use. */
    public static final class TouchMovementFactory {
        /**
         * Creates the handler on the first call and returns that same instance afterwards.
         */
        public static LinkTouchHandler create() {
            if (LinkTouchHandler.instance == null) {
                LinkTouchHandler.instance = new LinkTouchHandler();
            }
            return LinkTouchHandler.instance;
        }
    }

    public static class LinkTouchHandler extends LinkMovementMethod {
        public static LinkTouchHandler instance;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Only DOWN and UP are hit-tested; MOVE and other actions go straight to Touch at the
            // end for scrolling.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                //点击文本的坐标
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts view coordinates to layout coordinates: a touch at x=120 with 20 px
                // total left padding and scrollX 30 gives 120 - 20 + 30 = 130.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                //获取对应的行
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // An empty range at off returns the spans covering that character; when several
                // overlap, only the first is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        //执行点击方法
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        //设置对应的点击的span是什么
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).touchConsumed = true;
                    }
                    return true;
                } else {
                    // When no link is hit, any link highlight is dropped and Touch may still
                    // scroll. Returning false means the view does not claim the event.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * Null or empty input sets empty text; otherwise the HTML is parsed and copied into a
     * SpannableStringBuilder before being shown.
     */
    public void setTextViewHTML(String text) {
        if (!TextUtils.isEmpty(text)) {
            Spanned sequence = Html.fromHtml(text);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sequence);
            setText(spannableStringBuilder);
        } else {
            setText("");
        }

    }
}
