/*
 * Keeps a TextView scrollable while letting taps on ClickableSpans fire. Each down or up event is
 * mapped to a character offset and consumed when a span covers that offset; other events and
 * misses return the scrolling behaviour's own result.
 */
package app.ui.detail;

import android.graphics.Rect;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableSpanMovementMethod extends ScrollingMovementMethod {

    public static MovementMethod sharedInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // The scrolling parent always sees the event first, so scroll state updates even when a
        // span takes the tap.
        boolean res = super.onTouchEvent(widget, buffer, event);

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates by removing padding and then
            // adding scroll; a tap at y=40 with 10 padding and 100 scroll hits layout y=130.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            int end = layout.getLineEnd(line);
            Rect bound = new Rect();
            layout.getLineBounds(line, bound);

            // The point must lie inside the line's bounds, and the offset must be at least two
            // before the line end, so the line's last character is not matched.
            if (bound.contains(x, y) && off + 1 < end) {
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length > 0) {
                    // The down event is consumed too, so the gesture stays here, but onClick runs
                    // only on the up event.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    }
                    return true;
                }
            }
        }
        return res;
    }
}
