/*
 * Turns the filtered ids into a gift request whose result or error goes to the given DataCallback,
 * which is either a PageMergeCallback or the forwarding callback built in
 * GiftListCallback.onError.
 */
package com.obmelin.data.api.to.gift;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obmelin.data.newmodel.DataCallback;

final class IdsResultCallback implements GiftListLoader.IdsCallback {

    final DataCallback<GiftListTO> callback;
    final Context context;
    final boolean distinctRefId;
    final int saleStatus;

    final boolean checkLocal;

    IdsResultCallback(DataCallback<GiftListTO> callback, Context context, boolean distinctRefId,
            int saleStatus, boolean checkLocal) {
        this.callback = callback;
        this.context = context;
        this.distinctRefId = distinctRefId;
        this.saleStatus = saleStatus;

        this.checkLocal = checkLocal;
    }

    @Override
    public void onIdsReady(String ids) {
        // An empty id string sends no request and reports a new GiftListTO as success instead.
        if (TextUtils.isEmpty(ids)) {
            callback.onSuccess(new GiftListTO());
        } else {
            GiftListLoader.requestGifts(context, distinctRefId, saleStatus, ids, callback);
        }
    }

    @Override
    public void onError(VolleyError e) {
        callback.onError(e);
    }
}
