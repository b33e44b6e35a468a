/*
 * Handles the rank-list response for OrgGameRankListActivity. On success, the activity's resId is
 * marked viewed, and tracker listeners are notified only when markViewed returns true. If the
 * activity is not destroyed and has an adapter, each resource gets its outline from idToName by
 * id, the list replaces the adapter's data, and loading is finished. On error, the list layout
 * shows the error unless the activity is destroyed.
 */
package app.original;

import android.content.Context;

import app.data.request.ResponseHandler;
import app.ui.ViewedNewsTracker;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.original.OrgGameRankListActivity;

import java.util.List;

public class RankListResponseListener extends ResponseHandler<DGBaseTO<List<ResourceTO>>> {

  public final OrgGameRankListActivity activity;

  public RankListResponseListener(OrgGameRankListActivity activity, Context context) { super(context); this.activity = activity; }

  @Override public void onResponse(DGBaseTO<List<ResourceTO>> response) {
    super.onResponse(response);
    ViewedNewsTracker tracker = ViewedNewsTracker.getInstance(activity);
    // Listeners are notified only when markViewed returns true for this id.
    if (tracker.markViewed(activity.resId))
      tracker.notifyViewed(activity.resId);
    if (!activity.hasDestroyed() && activity.adapter != null) {
      List<ResourceTO> list = response.getData();
      // A null data list leaves the adapter and the loading state unchanged.
      if (list != null) {
        for (ResourceTO res : list) {
          // Null entries are skipped here but stay in the list handed to the adapter.
          if (res == null)
            continue;
          long id = res.getId();
          res.setOutline(activity.idToName.get(id));
        }
        activity.adapter.resources = list;
        activity.adapter.notifyDataSetChanged();
        activity.listLayout.finishLoading(false, true);
      }
    }
  }

  @Override public void onErrorResponse(VolleyError error) {
    super.onErrorResponse(error);
    if (!activity.hasDestroyed()) {
      activity.listLayout.showError(error);
    }
  }

}
