/*
 * Runnable that only makes the detail activity's content layout visible, so whoever posts or runs
 * it decides when the content appears.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.ResDetailActivity;

public final class ResDetailShowRunnable implements Runnable {
    public final ResDetailActivity activity;

    public ResDetailShowRunnable(ResDetailActivity resDetailActivity) {
        this.activity = resDetailActivity;
    }

    @Override
    public final void run() {
        activity.contentLayout.setVisibility(View.VISIBLE);
    }
}
