/*
 * Touch listener that hands every motion event on a view to the held activity's gesture detector.
 */
package app.ui.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.obmelin.ui.BaseActivity;

public final class BaseActivityTouchListener implements View.OnTouchListener {
    public final BaseActivity activity;

    public BaseActivityTouchListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The detector's result is returned as is, so true marks the event consumed and the view
        // does no further handling of it.
        return activity.gestureDetector.onTouchEvent(motionEvent);
    }
}
