/*
 * Decides what to do with the gift page fetched for local resources. It may hand that page
 * straight to the caller, or it may fetch the followed resources, drop those already local,
 * request their gifts and merge them into the first page. The chain runs PagedLoader to
 * IdFilterCallback to IdsResultCallback to PageMergeCallback, and each link passes errors on
 * toward the caller's callback. If the first gift request fails, the same chain runs, but its
 * result goes to the caller unmerged.
 */
package com.obmelin.data.api.to.gift;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;

import java.util.List;
import java.util.Map;

final class GiftListCallback implements DataCallback<GiftListTO> {

    /**
     * The caller's callback, which PageMergeCallback also calls directly with the merged result.
     */
    final DataCallback<GiftListTO> callback;
    final Context context;
    final boolean distinctRefId;
    final int saleStatus;

    /**
     * When false, the follow-up fetch always runs, even after a full first page.
     */
    final boolean checkLocal;

    GiftListCallback(boolean checkLocal, DataCallback<GiftListTO> callback, Context context,
            boolean distinctRefId, int saleStatus) {
        this.checkLocal = checkLocal;
        this.callback = callback;
        this.context = context;
        this.distinctRefId = distinctRefId;
        this.saleStatus = saleStatus;
    }

    @Override
    public void onSuccess(GiftListTO firstPage) {
        if (checkLocal) {
            List<GiftTO> gifts = firstPage.getData();
            // More than two means three or more, so a page of two local gifts still triggers the
            // follow-up fetch.
            if (gifts != null && gifts.size() > 2) {
                callback.onSuccess(firstPage);
                return;
            }
        }

        // Too few gifts: load more resources and append their gifts to the first page.
        GiftListLoader.IdsCallback idsCallback = new IdsResultCallback(
                new PageMergeCallback(GiftListCallback.this, firstPage),
                context, distinctRefId, saleStatus, checkLocal
        );
        String url = ApiRequests.getFollowingUrl();
        Map<String, String> params = ApiRequests.buildDeviceParams(context, true);
        params.put("ps", "10");

        PagedLoader<ResourceListTO, ResourceTO> loader = new PagedLoader<ResourceListTO, ResourceTO>(context, url,
                params, ResourceListTO.class);
        loader.addCallback(new IdFilterCallback(context, idsCallback));
        loader.fetch();
    }

    @Override
    public void onError(VolleyError e) {
        // The first request failed, so there is no page to merge, and follow-up gifts or errors
        // are forwarded to the caller unchanged.
        GiftListLoader.IdsCallback idsCallback = new IdsResultCallback(new DataCallback<GiftListTO>() {
            @Override
            public void onSuccess(GiftListTO data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        }, context, distinctRefId, saleStatus, checkLocal);

        String url = ApiRequests.getFollowingUrl();
        Map<String, String> params = ApiRequests.buildDeviceParams(context, true);
        params.put("ps", "10");

        PagedLoader<ResourceListTO, ResourceTO> loader = new PagedLoader<ResourceListTO, ResourceTO>(
                context, url, params, ResourceListTO.class
        );
        loader.addCallback(new IdFilterCallback(context, idsCallback));
        loader.fetch();
    }
}
