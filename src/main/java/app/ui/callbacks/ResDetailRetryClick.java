/*
 * Retry handler that reloads the detail data from the activity's current intent and puts the
 * loading view into its visible loading state; each tap starts a new load.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.ResDetailActivity;

public final class ResDetailRetryClick
implements View.OnClickListener {
    public final ResDetailActivity activity;

    public ResDetailRetryClick(ResDetailActivity resDetailActivity) {
        this.activity = resDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.loadData(activity.getIntent());
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingView.showLoading();
    }
}
