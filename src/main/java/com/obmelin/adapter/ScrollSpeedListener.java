/*
 * Measures list scroll speed as the rate at which the first visible item changes, and stores it in
 * scrollSpeed.
 */
package com.obmelin.adapter;

import android.widget.AbsListView;

public final class ScrollSpeedListener implements AbsListView.OnScrollListener {

    private int lastFirstVisibleItem = 0;

    private long lastTime = 0;

    private double scrollSpeed = 0.0;

    private long now;

    private long elapsed;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (lastFirstVisibleItem != firstVisibleItem) {
            now = System.currentTimeMillis();
            elapsed = now - lastTime;
            // Items per second from the gap since the last change: 250 ms elapsed gives 1 / 250 *
            // 1000 = 4.0.
            scrollSpeed = (double) 1 / elapsed * 1000;
            lastFirstVisibleItem = firstVisibleItem;
            lastTime = now;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

}
