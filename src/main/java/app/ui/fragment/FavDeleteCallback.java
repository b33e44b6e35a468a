/*
 * Handles the server reply to deleting one favorite video. An "ok" message removes the video from
 * the adapter's items, refreshes the list and switches to the empty state when nothing is left.
 * Any other message, or a network error, shows a failure toast. Both paths return early once the
 * owning fragment is no longer added, so no resources or views are touched after that.
 */
package app.ui.fragment;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.FavVideoTO;

import app.data.request.ResponseHandler;
import app.device.DeviceUtils;

public class FavDeleteCallback extends ResponseHandler<DGRespTO> {

	public final FavVideoFragment.FavVideoAdapter owner;
	public final FavVideoTO videoTO;

	public FavDeleteCallback(FavVideoFragment.FavVideoAdapter dialogOwner, Context context, FavVideoTO videoTO) {
		super(context);
		owner = dialogOwner;
		this.videoTO = videoTO;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (!owner.fragment.isAdded()) {
			return;
		}
		DeviceUtils.showShortToast(owner.context, owner.fragment.getResources().getString( R.string.favorite_remove_failed ));
	}

	@Override
	public void onResponse(DGRespTO result) {
		if (!owner.fragment.isAdded()) {
			return;
		}
		if ("ok".equals(result.getMsg())) {
			DeviceUtils.showShortToast(owner.context, owner.fragment.getResources().getString( R.string.fav_video_del_suc ));
			// List.remove matches with equals on the FavVideoTO passed to the constructor; if no
			// item matches, nothing is removed but the toast and refresh still run.
			owner.items.remove(videoTO);
			owner.notifyDataSetChanged();
			if (owner.getCount() <= 0) {
				// nothing left: switch the list to its empty state
				owner.fragment.listLayout.stateView.setState(0);
			}
		} else {
			DeviceUtils.showShortToast(owner.context, owner.fragment.getResources().getString( R.string.fav_video_del_fail ));
		}
	}
}
