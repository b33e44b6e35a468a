/*
 * Touch listener that feeds touches to the activity's gesture detector while the view pager shows
 * its first page.
 */
package app.ui.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.obmelin.ui.BaseManageActivity;

public class BaseManageTouchListener implements View.OnTouchListener {
    public final BaseManageActivity activity;

    public BaseManageTouchListener(BaseManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.viewPager.getCurrentItem() == 0) {
            activity.getGestureDetector().onTouchEvent(event);
        }
        // Returning false leaves the event unconsumed, so the view still handles it normally.
        return false;
    }
}
