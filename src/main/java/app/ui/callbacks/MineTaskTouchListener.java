package app.ui.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.obmelin.ui.MineTaskDetailActivity;

/**
 * On the first tab, touches also go to the screen's swipe-back gestures; the pager still gets
 * every touch.
 */
public class MineTaskTouchListener implements View.OnTouchListener {
    public final MineTaskDetailActivity activity;

    public MineTaskTouchListener(MineTaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.pager.getCurrentItem() == 0 && activity.gestureDetector != null) {
            activity.gestureDetector.onTouchEvent(event);
        }
        return false;
    }
}
