/*
 * Handles the server reply to removing one favorite forum entry from FavForumAdapter's list, and
 * reports the outcome with a toast. On success the entry is removed, the list is redrawn, and the
 * empty state appears once no rows remain. A failed result only shows a toast, and a null response
 * does nothing.
 */
package app.ui.fragment;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.FavForumTO;

import app.device.DeviceUtils;
import app.data.request.ResponseHandler;

public class FavForumDeleteCallback extends ResponseHandler<DGRespTO> {
    public final FavForumFragment.FavForumAdapter adapter;
    public final FavForumTO favForum;

    public FavForumDeleteCallback(FavForumFragment.FavForumAdapter adapter, Context context, FavForumTO favForum) {
        super(context);
        this.adapter = adapter;
        this.favForum = favForum;
    }

    @Override
    public void onResponse(DGRespTO response) {
        // Returns before any resource is read, because reading resources needs the fragment to be
        // attached.
        if (!adapter.fragment.isAdded()) return;
        if (null != response) {
            if (response.isSuccess()) {
                DeviceUtils.showShortToast(adapter.context, adapter.fragment.getResources().getString(R.string.favorite_cancel_success));
                // remove drops the first element equal to this entry, and getCount then decides on
                // the empty state; for example, removing the only row gives 0 and shows state 0.
                adapter.items.remove(favForum);
                adapter.notifyDataSetChanged();
                if (adapter.getCount() <= 0) {
                    adapter.fragment.listLayout.loadingView.showState(0);
                }
            } else {
                DeviceUtils.showShortToast(adapter.context, adapter.fragment.getResources().getString(R.string.favorite_cancel_failed));
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // As in onResponse, the error is dropped once the fragment is detached, before resources are read.
        if (!adapter.fragment.isAdded()) return;
        DeviceUtils.showShortToast(adapter.context, adapter.fragment.getResources().getString(R.string.data_update_failed_prompt));
    }
}
