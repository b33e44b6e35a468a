/*
 * Contract for list and spinner adapters backed by a remote query: listeners hear query state
 * changes, loadMore fetches more by request id, retry and refresh have matching readiness checks,
 * and the last response code and message are exposed along with show and pause hooks.
 */
package com.obmelin.data.widget;

import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

public interface DiguaAdapter extends ListAdapter, SpinnerAdapter {

    public void registerOnQueryStateChangeListener(OnQueryStateChangeListener listener);

    public void unregisterOnQueryStateChangeListener(OnQueryStateChangeListener listener);

    public boolean loadMore(int requestId, boolean force);

    public boolean isQueryDone();

    public boolean isLoadingMore();

    public boolean hasMore();

    public boolean hasData();

    public boolean hasError();

    public boolean retry();

    public boolean refresh();

    public boolean isReadyToLoadMore();

    public boolean isReadyToRetry();

    public boolean isReadyToRefresh();

    public int getResponseCode();

    public String getResponseMessage();

    public void onShow();

    public void onPause();

}
