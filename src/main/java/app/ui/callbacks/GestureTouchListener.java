/*
 * Forwards each touch on the view to the activity's gesture detector and returns its result as
 * whether the event was consumed.
 */
package app.ui.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.obmelin.ui.BaseWebActivity;

/**
 * 手势触摸监听
 */
public final class GestureTouchListener implements View.OnTouchListener {
    public final BaseWebActivity activity;

    public GestureTouchListener(final BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return activity.gestureDetector.onTouchEvent(event);
    }

}
