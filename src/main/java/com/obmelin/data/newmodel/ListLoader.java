/*
 * Loads a whole list of T with one request, parsed through a reflected Type, and keeps only the
 * non-null elements in items. Besides the DataCallback list, it reports progress to an optional
 * ListStateListener and an optional LoadStateListener. loadData uses a plain load when online and
 * the params are past the first page, and reload otherwise; refresh always reloads. Each response
 * replaces items entirely. After the callbacks, the listeners hear whether the list ended empty,
 * loaded or failed.
 */
package com.obmelin.data.newmodel;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.request.GsonTypeRequest;
import app.ui.ToastHelper;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListLoader<T> extends BaseModel<T> implements Response.Listener<List<T>> {

    /**
     * Package-visible so MessageLoader can refill it with its own filtering.
     */
    ArrayList<T> items = new ArrayList<T>();

    private Type responseType;

    private ListStateListener listStateListener;

    private LoadStateListener loadStateListener;

    public ListLoader(Context context, String url, Map<String, String> params, Type responseType) {
        super(context, url, params);

        this.responseType = responseType;
    }

    public final void setListStateListener(ListStateListener listStateListener) {
        this.listStateListener = listStateListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(List<T> list) {
        // Each response replaces the list rather than adding to it. Callbacks still receive the
        // raw list, nulls included, while items holds only the non-null elements.
        items.clear();
        if (list != null) {
            for (T element : list) {
                if (element != null) {
                    items.add(element);
                }
            }
        }

        deliverResult(list);
    }

    public final ArrayList<T> getItems() {
        return items;
    }

    /** The loaded items, as getItems gives them. */
    public final ArrayList<T> getList() {
        return getItems();
    }

    /** The loaded items, as getItems gives them. */
    public final ArrayList<T> getData() {
        return getItems();
    }

    /**
     * Returns null for a position at or past the end. With a page size of 20, 25 items give
     * hasMore true, and the listener hears of it only when position 24 is read. 15 items give
     * hasMore false, and every read notifies the listener.
     */
    public final T getItem(int position) {
        T element = null;
        if (items != null && position < items.size()) {
            if (listStateListener != null) {
                boolean hasMore = getCount() > DiguaApp.getPageSize();
                boolean shouldNotify = !hasMore || position == items.size() - 1;
                if (shouldNotify) {
                    listStateListener.onHasMore(hasMore);
                }
            }
            element = items.get(position);
        }

        return element;
    }

    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    protected final void deliverResult(Object result) {
        super.deliverResult(result);

        if (loadStateListener != null) {
            // Checked after super.deliverResult, so items already hold the new response.
            if (getCount() == 0) {
                loadStateListener.onEmpty(emptyType);
            } else {
                loadStateListener.onLoadEnd();
            }
        }

        if (listStateListener != null) {
            listStateListener.onLoadFinished();
        }
    }

    @Override
    protected final void deliverError(VolleyError error) {
        super.deliverError(error);

        if (getCount() == 0 && loadStateListener != null) {
            loadStateListener.onLoadFailed(error);
        }

        // List listeners hear of errors only when no items are loaded, but are always told
        // that the load finished.
        if (listStateListener != null) {
            // With items already loaded, a failed reload leaves the old items shown and reports no
            // error to the list.
            if (getCount() == 0) {
                listStateListener.onLoadError(error);
            }
            listStateListener.onLoadFinished();
        }
    }

    public final void refresh() {
        if (listStateListener != null) {
            listStateListener.onRefresh();
        }

        // Passes the current params unchanged, so the refresh asks for whatever page they name.
        reload(params);
    }

    public final void loadData() {
        if (listStateListener != null) {
            listStateListener.onLoadingMore();
        }

        // When offline or on the first page, the request is built with the refresh flag set. Only
        // online loads of later pages go through load.
        if (NetworkUtil.isNetworkAvailable(context) && !ApiRequests.isFirstPage(params)) {
            load(params);
        } else {
            reload(params);
        }
    }

    /** Loads the next data, as loadData does. */
    public final void fetch() {
        loadData();
    }

    /** Loads the data, as loadData does. */
    public final void load() {
        loadData();
    }

    /**
     * When offline, nothing is requested and a no-connection toast is shown instead; no listener
     * is told.
     */
    public final void loadIfOnline() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            loadData();
        } else {
            ToastHelper.getInstance(context).show(R.string.no_data_connection);
        }

    }

    @SuppressWarnings("rawtypes")
    @Override
    protected final Request createRequest(Map<String, String> params, boolean refresh) {
        // getPage supplies the constructor's page index. This loader is both the success and the
        // error listener, so replies come back to onResponse or onErrorResponse.
        GsonTypeRequest<List<T>> request =
                new GsonTypeRequest<List<T>>(getPage(), url, this, this, params, requestManager
                        .getApiContext(), responseType);
        request.setRefresh(refresh);
        // The offline flag reflects the network state when the request is built, not when the
        // reply arrives.
        request.setOffline(!NetworkUtil.isNetworkAvailable(context));
        return request;
    }

    public final void setLoadStateListener(LoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    
}
