/*
 * Callbacks for a list's refresh, load-more, finish, error and has-more states, as the list
 * loaders fire them.
 */
package com.obmelin.data.newmodel;

import com.android.volley.VolleyError;

public interface ListStateListener {

    void onRefresh();

    void onLoadingMore();

    void onLoadFinished();

    void onLoadError(VolleyError error);

    void onHasMore(boolean hasMore);
}
