/*
 * Response callback that casts the reply to DGBaseTO, treats its data as a list and hands every
 * element to the host fragment's category adapter, then redraws the list.
 */
package app.ui.fragment;

import app.data.request.ResponseCallback;
import app.ui.list.CategoryTabAdapter;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;

import java.util.List;

/**
 * Appends the next page of category items to host.categoryAdapter. Errors are ignored.
 */
public class AppendResponseListener implements ResponseCallback {
public final GameVideoFragment host;

public AppendResponseListener(GameVideoFragment host) {

  this.host = host;
}

@Override
public void onResponse(Object object) {
  DGBaseTO response = (DGBaseTO)object;
  if (response != null) {
    CategoryTabAdapter adapter = host.categoryAdapter;
    List data = (List) response.getData();
    // A null or empty page leaves the adapter untouched, so an exhausted category list triggers no
    // redraw.
    if (data != null && data.size() != 0) {
      adapter.categories.addAll(data);
      adapter.notifyDataSetChanged();
    }
  }
}

@Override
public void onErrorResponse(VolleyError error) {
	}
}
