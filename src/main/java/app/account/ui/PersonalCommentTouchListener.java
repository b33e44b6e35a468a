/*
 * Touch listener that passes events to the activity's gesture detector only while the first pager
 * page is shown. It always returns false, so the touched view still handles each event itself.
 */
package app.account.ui;

import android.view.MotionEvent;
import android.view.View;

import com.obmelin.account.center.PersonalCommentActivity;

public class PersonalCommentTouchListener implements View.OnTouchListener {

    public final PersonalCommentActivity activity;

    public PersonalCommentTouchListener(PersonalCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.viewPager.getCurrentItem() == 0) {
            activity.getGestureDetector().onTouchEvent(event);
        }
        return false;
    }
}
