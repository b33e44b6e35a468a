package com.obmelin.ui.widget;

import com.android.volley.VolleyError;

/**
 * A list container that shows the state of its paged load: loading, loaded, empty or failed.
 */
public interface ListLoadStateView {
    void showError(VolleyError error);

    void showLoadingState(boolean loading, boolean isCompleted);

    void showLoadState(int loadedCount, boolean loading, boolean isCompleted);

    void setEmptyStyle(int style);

    void showEmptyState();
}
