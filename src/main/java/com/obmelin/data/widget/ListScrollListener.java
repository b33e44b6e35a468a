package com.obmelin.data.widget;

import android.widget.AbsListView;

/**
 * Scroll listener for the paged list pages: when the list nears its end it asks the adapter for
 * the next batch of items.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {

    private static final int LOAD_MORE_COUNT = 20;

    private final DiguaDataAdapter<?> adapter;

    public ListScrollListener(DiguaDataAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (adapter == null || totalItemCount == 0) {
            return;
        }
        int lastVisible = firstVisibleItem + visibleItemCount;
        if (lastVisible >= totalItemCount - visibleItemCount) {
            adapter.loadMore(LOAD_MORE_COUNT, lastVisible >= totalItemCount);
        }
    }
}
