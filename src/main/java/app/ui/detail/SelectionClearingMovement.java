/*
 * Link movement for text views that, after the normal link handling, removes the text selection
 * when the finger lifts, so a tapped link does not stay highlighted; the superclass result is
 * still returned.
 */
package app.ui.detail;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class SelectionClearingMovement extends LinkMovementMethod {
    public SelectionClearingMovement() {
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean value = super.onTouchEvent(widget, buffer, event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Selection.removeSelection(buffer);
        }
        return value;
    }
}
