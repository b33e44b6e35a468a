package com.obmelin.adapter;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;

/**
 * Holds back the delivery of loaded images while a list flings and redraws the rows once it comes
 * to rest, so fast scrolling does not stutter on bitmap binding.
 */
public final class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private static final int NORMAL_DELAY_MS = 100;
    private static final int FLING_DELAY_MS = 1000;

    private final BaseAdapter adapter;
    private final ImageLoader imageLoader;
    private boolean paused;

    public PauseOnScrollListener(BaseAdapter adapter, ImageLoader imageLoader) {
        this.adapter = adapter;
        this.imageLoader = imageLoader;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            paused = true;
            imageLoader.setBatchedResponseDelay(FLING_DELAY_MS);
        } else if (paused) {
            paused = false;
            imageLoader.setBatchedResponseDelay(NORMAL_DELAY_MS);
            if (scrollState == SCROLL_STATE_IDLE && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
