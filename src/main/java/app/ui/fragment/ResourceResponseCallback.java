/*
 * Stores a paged resource response into a ResourceListOwner and asks it to redraw. Both success
 * and error set the owner's loaded flag before refreshUi is called. Responses for a detached owner
 * are dropped.
 */
package app.ui.fragment;

import android.content.Context;

import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;

import java.util.List;

public class ResourceResponseCallback extends ResponseHandler<DGPageableTO<ResourceListTO, ResourceTO>> {
    public final ResourceListOwner fragment;

    public ResourceResponseCallback(final ResourceListOwner fragment, final Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final DGPageableTO<ResourceListTO, ResourceTO> resourceListTODGPageableTO) {
        super.onResponse(resourceListTODGPageableTO);
        if (this.fragment.getActivity() == null) {
            return;
        }
        this.fragment.loaded = true;
        final List<ResourceTO> list;
        if (resourceListTODGPageableTO == null) {
            list = null;
        } else {
            list = resourceListTODGPageableTO.getList();
        }
        // A null response stores null, so refreshUi must cope with a null list.
        this.fragment.resources = list;
        this.fragment.refreshUi();
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        if (this.fragment.getActivity() == null) {
            return;
        }
        this.fragment.loaded = true;
        // On error the previous resources are kept, and only the loaded flag changes before the
        // redraw.
        this.fragment.refreshUi();
    }
}
