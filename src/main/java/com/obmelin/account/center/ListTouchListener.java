/*
 * Sends every touch on the restore list to the activity's gestureDetector, and reports the touch
 * as consumed exactly when the detector does.
 */
package com.obmelin.account.center;

import android.view.MotionEvent;
import android.view.View;

final class ListTouchListener implements View.OnTouchListener {
    final CloudRestoreActivity activity;

    ListTouchListener(CloudRestoreActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        return this.activity.gestureDetector.onTouchEvent(event);
    }
}
