/*
 * Handles the resource detail reply. An error shows the state view and hides the content. A reply
 * with a non-empty list binds its first item to the activity. An empty or missing list shows the
 * load error.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceDetailListTO;
import com.obmelin.ui.ResDetailActivity;

import app.data.request.ResponseHandler;

/**
 * 资源回调
 */
public class ResDetailCallback extends ResponseHandler<DGBaseTO<ResourceDetailListTO>> {

    public final ResDetailActivity activity;

    public ResDetailCallback(final ResDetailActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        super.onErrorResponse(error);
        if (activity.hasDestroyed()) return;

        // The state view is made visible and the content hidden, so only the error is on screen.
        activity.stateView.showError(error);
        activity.stateView.setVisibility(View.VISIBLE);
        activity.showContent(false);
    }

    @Override
    public void onResponse(final DGBaseTO<ResourceDetailListTO> resDetail) {
        super.onResponse(resDetail);
        if (activity.hasDestroyed()) return;

        final ResourceDetailListTO rd = resDetail.getData();
        if (rd != null && rd.getList() != null && rd.getList().size() > 0) {
            // Only the first list entry is used; any others are ignored.
            activity.resource = rd.getList().get(0);
            ResDetailActivity.bindResource(activity);
        } else {
            activity.showLoadError();
        }
    }
}
