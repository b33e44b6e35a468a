/*
 * Loads a list page by page. Each response is a PagerTO that appends its own entries to items, and
 * the params for the next request are advanced from that pager. Reading items through getItem near
 * the end triggers the next page. refresh and forceRefresh reset the params to the first page and
 * mark the next response to replace the list. Results go first to DataCallbacks, then to the
 * optional LoadStateListener for whole-screen states, then to the ListStateListener for list
 * states.
 */
package com.obmelin.data.newmodel;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.request.GsonClassRequest;
import com.obmelin.data.api.to.PagerTO;
import app.ui.ToastHelper;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PagedLoader<T extends PagerTO, E> extends BaseModel<T> implements Response.Listener {

    /**
     * The last response, null before the first one. Its page counts drive canLoadMore and
     * loadMore.
     */
    protected T pager;

    /**
     * Holds objects of mixed types; getItems and getItem cast them to E unchecked.
     */
    protected ArrayList<Object> items = new ArrayList<Object>();

    private Class<T> responseClass;

    private ListStateListener listStateListener;

    private LoadStateListener loadStateListener;

    /**
     * Callers can turn hasMore off through setHasMore. refreshing marks that the next response
     * replaces items.
     */
    protected boolean hasMore = true;
    protected boolean refreshing = false;

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Object resp) {
        deliverPager((T) resp);
    }

    public PagedLoader(Context context, String url, Map<String, String> params, Class<T> responseClass) {
        super(context, url, params);

        this.responseClass = responseClass;
    }

    /**
     * The byte argument only selects this overload; pages start at 0 instead of 1.
     */
    public PagedLoader(Context context, String url, Map<String, String> params, Class<T> responseClass, byte zeroBasedPages) {
        super(context, 0, url, params);

        this.responseClass = responseClass;
        hasMore = true;
    }

    public final void setListStateListener(ListStateListener listStateListener) {
        this.listStateListener = listStateListener;
    }

    public final T getPager() {
        return pager;
    }

    @SuppressWarnings("unchecked")
    public final List<E> getItems() {

        return (List<E>) items;
    }

    @SuppressWarnings("unchecked")
    public final E getItem(int position) {
        // Reading an item may queue the next page as a side effect.
        loadMoreIfNeeded(position);

        return (E) items.get(position);
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final void setLoadStateListener(LoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    public final void loadMoreIfNeeded(int position) {
        if (canLoadMore(pager)) {
            // Loads when the position is among the last three items. With 20 items, position 18
            // gives 21 > 20 and loads, while position 17 does not. Nothing loads before the first
            // response, since canLoadMore needs a pager.
            if (position + 3 > items.size() && params != null && !loading) {
                if (listStateListener != null) {
                    listStateListener.onLoadingMore();
                }

                // Params are advanced before load, so the queued request asks for the following
                // page.
                params = ApiRequests.putNextPageParams(params, pager);

                load(params);
            }
        } else {
            // With no more pages, the listener hears hasMore at the third item from the end, or on
            // every read when the list holds no more than a page.
            boolean hasMore = items.size() > DiguaApp.getPageSize();
            boolean shouldNotify = !hasMore || position == items.size() - 3;
            if (shouldNotify && listStateListener != null) {
                listStateListener.onHasMore(hasMore);
            }
        }
    }

    protected boolean canLoadMore(PagerTO pager) {
        // Example: page 2 of 5 allows more; page 5 of 5 does not.
        return hasMore && pager != null && pager.getCurrentPage() < pager.getTotalPage();
    }

    @Override
    public final void deliverResult(Object result) {
        super.deliverResult(result);

        if (loadStateListener != null) {
            if (items.size() == 0) {
                loadStateListener.onEmpty(emptyType);
            } else {
                loadStateListener.onLoadEnd();
            }
        }

        if (listStateListener != null) {
            // Told onLoadingMore before onLoadFinished whenever another page is available.
            if (canLoadMore(pager)) {
                listStateListener.onLoadingMore();
            }

            listStateListener.onLoadFinished();
        }
    }

    public final int getCount() {
        return items.size();
    }

    @Override
    protected final void deliverError(VolleyError error) {
        super.deliverError(error);

        if (items.size() == 0 && loadStateListener != null) {
            loadStateListener.onLoadFailed(error);
        }

        if (listStateListener != null) {
            // Unlike ListLoader, the list listener hears of every error, after onLoadFinished,
            // whether or not items exist.
            listStateListener.onLoadFinished();
            listStateListener.onLoadError(error);
        }
    }

    /**
     * Acts only as a retry. When online, it loads the current params only if the last request
     * failed, and otherwise does nothing. When offline, it shows a toast and reports a
     * NoConnectionError to the list listener.
     */
    public final void loadData() {
        if (NetworkUtil.isNetworkAvailable(DiguaApp.getInstance())) {
            if (hasError()) {
                if (items.size() == 0) {
                    if (loadStateListener != null) {
                        loadStateListener.onLoadStart();
                    }
                } else {
                    if (listStateListener != null) {
                        listStateListener.onLoadingMore();
                    }
                }
                load(params);
            }
        } else {
            ToastHelper.getInstance(DiguaApp.getInstance().getApplicationContext()).show(R.string.no_data_connection);
            if (listStateListener != null) {
                listStateListener.onLoadFinished();
                listStateListener.onLoadError(new com.android.volley.NoConnectionError());
            }
        }
    }

    /**
     * Signals onLoadStart for an empty list and onLoadingMore otherwise, then queues the request.
     * If a request is already loading, load or reload drops the call even though the listener has
     * been told.
     */
    public final void fetch() {
        if (items.size() == 0) {
            if (loadStateListener != null) {
                loadStateListener.onLoadStart();
            }
        } else {
            if (listStateListener != null) {
                listStateListener.onLoadingMore();
            }
        }
        // First-page params or a missing network use reload, so the first page is always requested
        // with the refresh flag set.
        if (NetworkUtil.isNetworkAvailable(context) && !ApiRequests.isFirstPage(params)) {
            load(params);
        } else {
            reload(params);
        }
    }

    public void pullRefresh() {
        refresh();
    }

    public final void refresh() {
        if (NetworkUtil.isNetworkAvailable(DiguaApp.getInstance())) {
            // Set before fetch so the coming response clears the old items. If a request is
            // already loading, fetch is dropped but the flag stays set for the next response.
            refreshing = true;
            if (params != null) {
                params = ApiRequests.putFirstPageParams(params);
            }
            fetch();
        } else {
            ToastHelper.getInstance(context).show(R.string.no_data_connection);
            if (listStateListener != null) {
                listStateListener.onLoadFinished();
                listStateListener.onLoadError(new com.android.volley.NoConnectionError());
            }
        }
    }

    public final void forceRefresh() {
        if (NetworkUtil.isNetworkAvailable(DiguaApp.getInstance())) {
            refreshing = true;
            // cancel stops the request in flight and resets loading, so the fetch below is not
            // dropped.
            cancel();
            loading = false;
            if (params != null) {
                params = ApiRequests.putFirstPageParams(params);
            }
            fetch();
        } else {
            // When offline, only a toast is shown; unlike refresh, no listener is told.
            ToastHelper.getInstance(DiguaApp.getInstance()).show(R.string.no_data_connection);
        }
    }


    @Override
    protected final Request<T> createRequest(Map<String, String> params, boolean refresh) {
        GsonClassRequest<T> request =
                new GsonClassRequest<T>(getPage(), url, this, this, params, requestManager
                        .getApiContext(), responseClass);
        request.setRefresh(refresh);
        request.setOffline(!NetworkUtil.isNetworkAvailable(context));
        return request;
    }

    @SuppressWarnings("unchecked")
    public void deliverPager(T result) {
        this.pager = result;

        if (pager != null) {
            // A refresh or a first-page response replaces the list; other pages are appended after
            // the existing items.
            if (refreshing) {
                refreshing = false;
                items.clear();
            }

            if (ApiRequests.isFirstPage(params)) {
                items.clear();
            }

            pager.addToList(items);
        }

        // Runs even for a null pager and before any callback, so subclasses can adjust items
        // first.
        onItemsUpdated(items);
        deliverResult(result);
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void onItemsUpdated(List<Object> items) {

    }

    public final boolean loadMore() {
        // Uses the pager's page counts directly, ignoring hasMore and any canLoadMore override.
        boolean canLoadMore =
                pager != null && pager.getCurrentPage() < pager.getTotalPage();

        if (canLoadMore && params != null && !loading) {
            if (listStateListener != null) {
                listStateListener.onLoadingMore();
            }

            params = ApiRequests.putNextPageParams(params, pager);

            load(params);
        }

        if (!canLoadMore) {
            boolean hasMore = items.size() > DiguaApp.getPageSize();
            if (listStateListener != null) {
                listStateListener.onHasMore(hasMore);
            }
        }
        
        // True while another page exists, even when no request was queued because one was loading
        // or params were null.
        return canLoadMore;
    }

    /**
     * Changes to items through these methods notify no listener; notifyEmptyState can report an
     * emptied list.
     */
    public final void clearItems() {
        items.clear();
    }
    
    public final void removeFirstItem() {
        items.remove(0);
    }
    
    public final void addFirstItem(Object obj) {
        items.add(0, obj);
    }
    
    public final void addItem(Object obj) {
        items.add(obj);
    }
    
    public final void notifyEmptyState() {
        if (loadStateListener != null && items.size() == 0) {
            loadStateListener.onEmpty(emptyType);
        }
    }
}
