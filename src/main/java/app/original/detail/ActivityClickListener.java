/*
 * Reloads the detail page on click: each click calls the activity's static loadContent with the
 * activity and its current isVideoNews flag, so a retry keeps the page's video or non-video mode.
 */
package app.original.detail;

import android.view.View;

import com.obmelin.original.detail.OriginalDetailActivity;

/**
 * Click listener for loading content when page is clicked.
 */
public class ActivityClickListener implements View.OnClickListener {
    public final OriginalDetailActivity activity;

    public ActivityClickListener(OriginalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        OriginalDetailActivity.loadContent(activity, activity.isVideoNews);
    }
}
