/*
 * Handles the server reply to removing a favourite video. Callbacks that arrive after the fragment
 * is detached are dropped. A network error, or any message other than "ok", shows a failure toast.
 * On "ok" the video is removed from the adapter's items, the list is redrawn, and the state view
 * switches to state 0 once no rows remain.
 */
package app.ui.fragment;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.FavVideoTO;

import app.data.request.ResponseHandler;
import app.ui.list.BaseListAdapter;
import app.device.DeviceUtils;

public class FavVideoRemoveRequest extends ResponseHandler<DGRespTO> {

  public final FavVideoFragment.FavVideoAdapter adapter;
  public final FavVideoTO video;

  public FavVideoRemoveRequest(FavVideoFragment.FavVideoAdapter adapter, Context context, FavVideoTO video) {
    super(context);
    this.adapter = adapter;
    this.video = video;
  }

  @Override
  public void onErrorResponse(VolleyError e) {
    // Fragment.getResources needs an attached fragment and throws otherwise, so the callback
    // returns early instead of building the toast.
    if (!adapter.fragment.isAdded()) return;
    DeviceUtils.showShortToast(adapter.context, adapter.fragment.getResources().getString(R.string.favorite_remove_failed));
  }

  @Override
  public void onResponse(DGRespTO resp) {

    if (!adapter.fragment.isAdded()) return;
    if ("ok".equals(resp.getMsg())) {
      DeviceUtils.showShortToast(adapter.context,
          adapter.fragment.getResources().getString(R.string.remove_video_success));
      BaseListAdapter baseAdapter = adapter;
      baseAdapter.items.remove(video);
      adapter.notifyDataSetChanged();
      if (adapter.getCount() <= 0) {
        adapter.fragment.listLayout.stateView.setState(0);
      }
    }
    else {
      DeviceUtils.showShortToast(adapter.context, adapter.fragment.getResources().getString(R.string.remove_video_faild));
    }
  }
}
