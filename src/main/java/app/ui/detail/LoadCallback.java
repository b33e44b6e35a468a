/*
 * Callbacks a list screen implements to learn of loading, errors, the empty style, and the results
 * of whole or paged data loads.
 */
package app.ui.detail;

import com.android.volley.VolleyError;

public interface LoadCallback {

	void onLoading();

	void setEmptyStyle(int emptyStyle);

	void onError(VolleyError error);

	void onDataLoaded(boolean success, boolean hasMore);

	void onPageLoaded(int offset, boolean success, boolean hasMore);
}
