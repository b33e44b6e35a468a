/*
 * Handles the resource-list reply for apps attached to an article in OriginalDetailActivity. Each
 * returned resource is looked up by id in the caller's map; matches get the resource attached and
 * are collected in server order. The detail's apps are then replaced and the content is rendered.
 * On error the apps are set to null and the content is still rendered. Nothing happens after the
 * activity is destroyed.
 */
package app.original.detail;

import android.content.Context;

import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.OriginalAppTO;
import com.obmelin.data.api.to.OriginalDetailTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.original.detail.OriginalDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OriginalAppsListener extends ResponseHandler<DGBaseTO<List<ResourceTO>>> {
    public final OriginalDetailActivity activity;
    public final OriginalDetailTO detail;
    /**
     * Raw map from resource id to OriginalAppTO, so lookups are cast.
     */
    public final HashMap resourceMap;

    public OriginalAppsListener(OriginalDetailActivity activity, Context context,
                                HashMap resourceMap, OriginalDetailTO detail) {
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
        detail.setApps(null);
        activity.renderContent(detail);
    }

    @Override
    public void onResponse(DGBaseTO<List<ResourceTO>> response) {
        if (activity.hasDestroyed()) {
            return;
        }
        List<OriginalAppTO> apps = new ArrayList<>();
        List<ResourceTO> resources = response.getData();
        // Null or empty data gives an empty list, not null. Resources with no matching app are
        // skipped.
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
        activity.renderContent(detail);
    }
}
