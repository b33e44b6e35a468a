/*
 * Handles the reply to the resource-list request that DetailResponseListener2 sends for the apps
 * attached to an article shown in OriginalDetailNewActivity. Each returned resource is matched by
 * id to an app from the map built by that caller, then attached to it and collected in the order
 * the server returns them. The detail then gets that list and the activity renders it. On error
 * the detail's apps are set to null and the detail is rendered anyway. Both paths do nothing once
 * the activity is destroyed.
 */
package app.original.detail;

import android.content.Context;

import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.OriginalAppTO;
import com.obmelin.data.api.to.OriginalDetailTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.original.detail.OriginalDetailNewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppResourceNewListener extends ResponseHandler<DGBaseTO<List<ResourceTO>>> {
    public final OriginalDetailNewActivity activity;

    public final OriginalDetailTO detail;

    /**
     * Raw map from resource id to OriginalAppTO, filled by the caller, so lookups need a cast.
     */
    public final HashMap resourceMap;

    public AppResourceNewListener(OriginalDetailNewActivity activity, Context context, HashMap resourceMap,
                                  OriginalDetailTO detail) {
        super(context);
        this.activity = activity;
        this.resourceMap = resourceMap;
        this.detail = detail;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.hasDestroyed()) {
            return;
        }
        this.detail.setApps(null);
        this.activity.renderDetail(this.detail);
    }

    @Override
    public void onResponse(DGBaseTO<List<ResourceTO>> response) {
        if (activity.hasDestroyed()) {
            return;
        }
        List<OriginalAppTO> apps = new ArrayList<OriginalAppTO>();
        List<ResourceTO> resources = response.getData();
        // Null or empty data leaves the list empty rather than null. Resources whose id has no
        // entry in the map are dropped.
        if (resources != null && !resources.isEmpty()) {
            for (ResourceTO resource : resources) {
                if (resource == null) {
                    continue;
                }
                OriginalAppTO app = (OriginalAppTO) resourceMap.get(resource.getId());
                if (app != null) {
                    app.setResource(resource);
                    apps.add(app);
                }
            }
        }
        detail.setApps(apps);
        activity.renderDetail(detail);
    }
}
