/*
 * Click handler for a ranking list activity. When a request is set, a click shows the list's
 * loading view and starts the request again; with a null request, the click does nothing.
 */
package app.original;

import android.view.View;

import app.data.request.TypedRequest;

import com.obmelin.original.OrgGameRankListActivity;

public class ActivityRefreshClickListener implements View.OnClickListener {

    public final OrgGameRankListActivity activity;
    public final TypedRequest task;

    public ActivityRefreshClickListener(OrgGameRankListActivity activity, TypedRequest task) {
        super();
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onClick(View view) {

        if (task != null) {
            activity.listLayout.loadingView.showLoading();
            task.load();
        }
    }
}
