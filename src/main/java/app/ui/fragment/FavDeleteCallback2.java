/*
 * Handles the server reply to a request that removes one favorite video from the favorites
 * adapter. A reply whose message is "ok" shows a removed toast, drops the video from the adapter's
 * items and refreshes the list. Any other reply shows a not-in-favorites toast, and a network
 * error shows a removal-failed toast. Every path first returns if the fragment is no longer added,
 * because reading resources from a detached androidx Fragment throws.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.res.Resources;

import app.data.request.ResponseHandler;
import app.device.DeviceUtils;
import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.FavVideoTO;

public class FavDeleteCallback2 extends ResponseHandler<DGRespTO> {
    public final FavoriteVideoFragment.FavoriteVideoAdapter holder;
    public final FavVideoTO favVideo;

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (!this.holder.fragment.isAdded()) {
            return;
        }
        FavoriteVideoFragment.FavoriteVideoAdapter videoAdapter = this.holder;
        Context context = videoAdapter.context;
        FavoriteVideoFragment.FavoriteVideoAdapter videoAdapter1 = this.holder;
        String string = videoAdapter1.fragment.getResources().getString(R.string.favorite_remove_failed);
        DeviceUtils.showShortToast(context, string);
    }

    @Override
    public void onResponse(DGRespTO response) {
        if (!this.holder.fragment.isAdded()) {
            return;
        }

        String userMsg = response.getMsg();
        Context context = null;
        String successMessage = "ok";
        // Only a message exactly equal to "ok" counts as removed. Calling equals on the literal
        // means a null message goes to the else branch instead of throwing.
        if (successMessage.equals(userMsg)) {
            context = this.holder.context;
            Resources fragmentResources = this.holder.fragment.getResources();
            int successString = R.string.favorite_removed;
            String successStringValue = fragmentResources.getString(successString);
            DeviceUtils.showShortToast(context, successStringValue);
            // remove(Object) drops the first item equal to favVideo. If no item matches, the list
            // is unchanged but still refreshed.
            this.holder.items.remove(this.favVideo);
            this.holder.notifyDataSetChanged();

            // Once the list is empty, the list layout shows its empty state.
            if (this.holder.getCount() <= 0) {
                this.holder.fragment.listLayout.stateView.setState(0);
            }
        } else {
            context = this.holder.context;
            Resources fragmentResources = this.holder.fragment.getResources();
            int successString = R.string.favorite_not_in;
            String failureStringValue = fragmentResources.getString(successString);
            DeviceUtils.showShortToast(context, failureStringValue);
        }

    }

    /**
     * The context goes to the base response handler. The adapter and the video are kept for
     * whichever callback fires.
     */
    public FavDeleteCallback2(FavoriteVideoFragment.FavoriteVideoAdapter videoAdapter, Context context, FavVideoTO favVideoTO) {
        super(context);
        this.holder = videoAdapter;
        this.favVideo = favVideoTO;
    }
}
