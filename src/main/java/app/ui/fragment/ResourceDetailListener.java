/*
 * Handles a resource detail list response for a ResourceListOwner: success and error both mark the
 * owner loaded and redraw its views, unless the owner's activity is gone.
 */
package app.ui.fragment;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceDetailTO;

import app.data.request.ResponseHandler;

import java.util.List;

public class ResourceDetailListener extends ResponseHandler<DGBaseTO<List<ResourceDetailTO>>> {
    public final ResourceListOwner owner;

    public ResourceDetailListener(ResourceListOwner owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (owner.getActivity() == null) {
            return;
        }
        // On error, details keep their earlier value; only loaded changes before updateViews.
        owner.loaded = true;
        owner.updateViews();
    }

    @Override
    public void onResponse(DGBaseTO<List<ResourceDetailTO>> response) {
        super.onResponse(response);
        if (owner.getActivity() == null) {
            return;
        }
        owner.loaded = true;
        // A null response sets details to null, so updateViews sees the owner as loaded but with
        // no data.
        owner.details = response == null ? null : response.getData();
        owner.updateViews();
    }
}
