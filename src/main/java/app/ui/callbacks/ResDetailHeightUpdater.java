package app.ui.callbacks;

import com.obmelin.ui.ResDetailActivity;

/**
 * Runnable that sets the collapsing toolbar's minimum height to the header layout's measured
 * height. It must run after layout, because the measured height is 0 before the first measure
 * pass.
 */
public final class ResDetailHeightUpdater implements Runnable {
    public final ResDetailActivity activity;

    public ResDetailHeightUpdater(ResDetailActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        activity.collapsingToolbar.setMinimumHeight(activity.headerLayout.getMeasuredHeight());
    }
}
