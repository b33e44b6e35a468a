/*
 * Turns a page of followed resources into the comma-separated ids of those not already among the
 * local resource ids, and hands that string to an IdsCallback. The local ids are read again from
 * GiftListLoader.getLocalResourceIds when the page arrives.
 */
package com.obmelin.data.api.to.gift;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.DataCallback;

import java.util.List;

final class IdFilterCallback implements DataCallback<ResourceListTO> {

    final Context context;
    final GiftListLoader.IdsCallback callback;

    IdFilterCallback(Context context, GiftListLoader.IdsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ResourceListTO data) {
        // An empty list delivers an empty id string to the callback.
        List<ResourceTO> resources = data.getResList();
        int resCount = resources.size();
        if (resCount == 0) {
            callback.onIdsReady("");
            return;
        }

        StringBuilder builder = new StringBuilder();
        String localIds = GiftListLoader.getLocalResourceIds(context);
        // With no local ids, followIds stays null and every resource id is kept.
        String[] followIds = !TextUtils.isEmpty(localIds) ? localIds.split(",") : null;

        // Keep only the ids that are not among the local resource ids.
        for (int i = 0; i < resCount; i++) {
            ResourceTO resource = resources.get(i);
            // oldie stays true unless the id matches a local id, and the ids are compared as
            // strings.
            boolean oldie = true;
            if (followIds != null) {
                for (int j = 0; j < followIds.length; j++) {
                    if (followIds[j].equals(String.valueOf(resource.getId()))) {
                        oldie = false;
                        break;
                    }
                }
            }
            if (oldie) {
                builder.append(",").append(resource.getId());
            }
        }

        String ids = builder.toString();
        if (!TextUtils.isEmpty(ids)) {
            // Each kept id was appended with a leading comma, so the first character is dropped:
            // kept ids 7 and 12 give ",7,12" and then "7,12". If every id is filtered out, the
            // empty string is passed on.
            ids = ids.substring(1);
        }
        callback.onIdsReady(ids);
    }

    /**
     * Errors are passed on, so the downstream callback hears of a failed request.
     */
    @Override
    public void onError(VolleyError e) {
        callback.onError(e);
    }
}
