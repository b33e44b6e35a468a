package app.comment;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method shared by the comment texts: a tap on a {@link TouchableSpan} (user name, link)
 * calls its onSpanClick; other touches are handled as by LinkMovementMethod.
 */
public class LinkMovementHelper extends LinkMovementMethod {

    private static LinkMovementHelper instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementHelper();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                if (x <= layout.getLineRight(line)) {
                    int off = layout.getOffsetForHorizontal(line, x);
                    TouchableSpan[] spans = buffer.getSpans(off, off, TouchableSpan.class);
                    if (spans.length > 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            spans[0].onSpanClick(widget);
                        }
                        return true;
                    }
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
