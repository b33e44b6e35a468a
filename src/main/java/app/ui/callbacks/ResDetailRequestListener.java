/*
 * Handles the resource detail response. The ResponseHandler base runs first, and the activity is
 * only touched if it has not been destroyed. On an error the view shows the error state and the
 * favorite icon is set to false.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.ResDetailActivity;

import app.data.request.ResponseHandler;

/**
 * Handles the resource detail response: binds the resource, or shows the error state.
 */
public class ResDetailRequestListener extends ResponseHandler<DGBaseTO<ResourceDetailTO>> {
    public final ResDetailActivity activity;

    public ResDetailRequestListener(ResDetailActivity activity, Context ctx) {
        super(ctx);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (!activity.hasDestroyed()) {
            activity.loadingView.showError(error);
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.updateFavoriteIcon(false);
        }
    }

    @Override
    public void onResponse(DGBaseTO<ResourceDetailTO> response) {
        super.onResponse(response);
        // A null response returns before the activity's resource is replaced, so a resource loaded
        // earlier is kept.
        if (response == null || activity.hasDestroyed()) return;
        activity.resource = response.getData();
        // An id of 0 is treated the same as missing data, a load error rather than a bind.
        if (activity.resource == null || activity.resource.getId().longValue() == 0L) {
            activity.showLoadError();
        } else {
            ResDetailActivity.bindResource(activity);
        }
    }
}
