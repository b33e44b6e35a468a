/*
 * Routes taps on ClickableSpan text in a TextView. On down and up events it turns the touch point
 * into a character offset and checks for a span there. A hit consumes the event, and the span's
 * onClick fires only on the up event. Every other event, and any touch on a line's last character
 * or end, returns false.
 */
package app.ui;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 处理{@link ClickableSpan}的{@code onClick}事件
 */
public class ClickableLinkMovementMethod extends LinkMovementMethod {

    public static ClickableLinkMovementMethod instance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Padding is subtracted and scroll added so x and y are in layout coordinates, which
            // getLineForVertical and getOffsetForHorizontal expect.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line =  layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // If a line ends at offset 10, an offset of 9 or 10 returns false here, so the last
            // character of a line never triggers a span.
            if (off + 1 >= layout.getLineEnd(line)) {
                return false;
            }
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                }
                return true;
            }
        }

        // 返回false 则抛给系统处理
        return false;
    }
}
