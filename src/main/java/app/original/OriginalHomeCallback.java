/*
 * Receives the home fragment's recommended-items response and turns it into the header gallery's
 * pager adapter.
 */
package app.original;

import app.ui.list.OriginalPagerAdapter;
import app.data.request.ResponseCallback;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.OriginalTO;

import java.util.List;

public class OriginalHomeCallback implements ResponseCallback {

  public final OriginalHomeFragment fragment;

  public OriginalHomeCallback(OriginalHomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(Object response) {
    List<OriginalTO> list = (List<OriginalTO>) response;
    // A null list, or a fragment no longer attached, leaves the gallery as it is. Otherwise a new
    // adapter is built on the child fragment manager and replaces any earlier one.
    if (fragment.isAdded() && list != null) {
      fragment.topAdapter = new OriginalPagerAdapter(fragment.getChildFragmentManager(), list);
      fragment.topLayout.setAdapter(fragment.topAdapter);
    }
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // On error, an existing gallery adapter is refreshed and its indicator redrawn;
    // with none yet, nothing happens.
    if (fragment.topAdapter != null) {
      fragment.topAdapter.notifyDataSetChanged();
      fragment.topLayout.indicator.refresh();
    }
  }
}
