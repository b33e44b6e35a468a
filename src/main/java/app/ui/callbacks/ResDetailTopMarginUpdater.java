package app.ui.callbacks;

import android.view.ViewGroup;

import com.obmelin.ui.ResDetailActivity;

/**
 * Runs after layout with the header video shown: the video starts below the header, and the
 * collapsed bar keeps the header's height.
 */
public final class ResDetailTopMarginUpdater implements Runnable {
    public final ResDetailActivity activity;

    public ResDetailTopMarginUpdater(ResDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int headerHeight = activity.headerLayout.getMeasuredHeight();
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) activity.topLayout.videoPlayer.getLayoutParams();
        lp.topMargin = headerHeight;
        activity.topLayout.videoPlayer.setLayoutParams(lp);
        activity.collapsingToolbar.setMinimumHeight(headerHeight);
    }
}
