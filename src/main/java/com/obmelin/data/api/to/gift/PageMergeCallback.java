/*
 * Merges the followed-resource gift page into the first page and reports the result to the
 * caller's callback held by GiftListCallback.
 */
package com.obmelin.data.api.to.gift;

import com.android.volley.VolleyError;
import com.obmelin.data.newmodel.DataCallback;

import java.util.List;

final class PageMergeCallback implements DataCallback<GiftListTO> {

    final GiftListCallback listCallback;
    final GiftListTO firstPage;

    PageMergeCallback(GiftListCallback listCallback, GiftListTO firstPage) {
        this.listCallback = listCallback;
        this.firstPage = firstPage;
    }

    @Override
    public void onSuccess(GiftListTO followedPage) {
        List<GiftTO> firstPageGifts = firstPage.getData();
        if (firstPageGifts == null) {
            // Calling listCallback.callback rather than listCallback keeps the merged page from
            // starting the follow-up fetch again.
            listCallback.callback.onSuccess(followedPage);
        } else {
            // The first page's own list is extended in place, and the first page is what the
            // caller receives.
            firstPageGifts.addAll(followedPage.getData());
            listCallback.callback.onSuccess(firstPage);
        }
    }

    @Override
    public void onError(VolleyError e) {
        listCallback.callback.onError(e);
    }
}
