/*
 * Builds a gift list for the device in two steps: first the gifts for resources of installed apps,
 * then, through GiftListCallback, the gifts for followed resources the device does not have. Local
 * resource ids come from the installed-app and resource stores and are joined into a
 * comma-separated string that requestGifts sends as channelId. IdsResultCallback also calls
 * requestGifts, passing the filtered ids of followed resources. IdFilterCallback calls
 * getLocalResourceIds again to do that filtering.
 */
package com.obmelin.data.api.to.gift;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.dao.ResourceStore;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.mgmt.domain.PackageRecord;
import com.obmelin.mgmt.domain.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GiftListLoader {

    /**
     * Receives the comma-separated ids left after filtering, or an error from the request that
     * produced them.
     */
    interface IdsCallback {

        void onIdsReady(String ids);

        void onError(VolleyError e);
    }

    public static void loadGifts(final Context context, final boolean distinctRefId,
            final int saleStatus, final boolean checkLocal,
            final DataCallback<GiftListTO> callback) {
        DataCallback<GiftListTO> callbackWrapper = new GiftListCallback(
                checkLocal, callback, context, distinctRefId, saleStatus
        );
        String resIds = getLocalResourceIds(context);
        // With no local ids, no gift request is sent; a new GiftListTO goes to the wrapper as the
        // first page, and the wrapper's checks decide on the follow-up fetch.
        if (TextUtils.isEmpty(resIds)) {
            callbackWrapper.onSuccess(new GiftListTO());
        } else {
            requestGifts(context, distinctRefId, saleStatus, resIds, callbackWrapper);
        }
    }

    static void requestGifts(Context context, boolean distinctRefId,
            int saleStatus, String resIds, DataCallback<GiftListTO> callback) {
        Map<String, String> params = ApiRequests.buildSaleListParams();
        params.put("channelId", resIds);
        params.put("distinctRefId", String.valueOf(distinctRefId));
        params.put("saleStatus", String.valueOf(saleStatus));
        params.put("ps", String.valueOf(Integer.MAX_VALUE));

        PagedLoader<GiftListTO, GiftTO> loader = new PagedLoader<GiftListTO, GiftTO>(
                context, ApiRequests.getPointsUrl(), params, GiftListTO.class
        );
        loader.addCallback(callback);
        loader.fetch();
    }

    // Comma-separated resource ids of the installed apps whose resource type is 5.
    static String getLocalResourceIds(Context context) {
        List<PackageRecord> packages = InstalledAppDao.getInstalledApps(context, false);
        if (packages.size() == 0) {
            return "";
        }

        List<Resource> resources = new ArrayList<Resource>();
        for (PackageRecord pkg : packages) {
            // Only the first stored resource of each package is checked, and packages with no
            // stored resources are skipped.
            List<Resource> contains = ResourceStore.getByPackage(context, pkg.getPackageName());
            if (contains != null && contains.size() > 0 &&
                    5L == contains.get(0).getResourceTypeId()) {
                resources.add(contains.get(0));
            }
        }

        int resourceCount = resources.size();
        if (resourceCount == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // A comma goes before every id except the first, so ids 3 and 8 give "3,8".
        for (int i = 0; i < resourceCount; i++) {
            Resource installedResource = resources.get(i);
            if (i == 0) {
                builder.append(installedResource.getResourceId());
            } else {
                builder.append(",").append(installedResource.getResourceId());
            }
        }
        return builder.toString();
    }
}
