/*
 * Base for loaders that send one Volley request at a time and pass its outcome to registered
 * callbacks. Subclasses build the request in createRequest. load and reload queue that request on
 * the shared ApiClient queue and differ only in the flag they pass. Both do nothing while an
 * earlier request is still loading. Failures arrive at onErrorResponse, which records the error
 * before deliverError runs, and successful subclasses call deliverResult. Both delivery methods
 * clear the loading flag only after every callback has run.
 */
package com.obmelin.data.newmodel;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmelin.data.api.ApiClient;
import com.obmelin.util.Logger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseModel<T> implements Response.ErrorListener {

    /**
     * The last failure. It is set before callbacks hear of it and cleared only after a successful
     * delivery, so hasError is still true while onSuccess callbacks run.
     */
    protected VolleyError error;

    protected ApiClient requestManager;

    protected Context context;

    protected String url;

    protected Map<String, String> params;

    protected List<DataCallback<T>> callbacks;

    protected boolean dirty = false;

    protected boolean stopped = false;

    /**
     * True from load or reload until a result or error is delivered or the load is cancelled;
     * while true, further load calls are ignored.
     */
    public final boolean isLoading() {
        return loading;
    }

    protected boolean loading = false;

    protected int page = 1;

    /**
     * Handed unchanged to LoadStateListener.onEmpty by subclasses when a load ends with no items.
     */
    protected int emptyType = 0;

    /**
     * The last queued request, kept so that cancel can stop it.
     */
    protected Request<T> request;

    protected final int getPage() {
        return page;
    }

    /** The page number the requests start from (1 by default; some lists count from 0). */
    public final void setPageIndex(int page) {
        this.page = page;
    }

    public BaseModel(Context context, String url, Map<String, String> params) {
        this(context, 1, url, params);
    }

    public BaseModel(Context context, int page, String url, Map<String, String> params) {
        this.context = context;

        this.page = page;

        // a callback may register another while the result is delivered (a players row's adapter on its loader)
        this.callbacks = new CopyOnWriteArrayList<DataCallback<T>>();

        this.url = url;

        requestManager = ApiClient.getInstance(this.context);

        this.params = params;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setParams(Map<String, String> params) {
        this.params = params;
    }

    public final Map<String, String> getParams() {
        return params;
    }

    /**
     * Duplicates, judged by equals, are dropped, so one callback object is not called twice for
     * one delivery.
     */
    public final void addCallback(DataCallback callback) {
        if (callbacks.contains(callback)) {
            return;
        }
        this.callbacks.add(callback);
    }

    /** Registers the callback, as addCallback does. */
    public final void setCallback(DataCallback callback) {
        addCallback(callback);
    }

    /**
     * Key of this loader's data (its url), under which its last refresh time is kept.
     */
    public final String getKey() {
        return url;
    }

    public final boolean hasError() {
        return error != null;
    }

    protected abstract Request<T> createRequest(Map<String, String> params, boolean cacheDisabled);

    /**
     * Callbacks run in registration order with an unchecked cast to T. Because loading is reset
     * only afterwards, a load or reload called from inside a callback is ignored.
     */
    protected void deliverResult(Object result) {
        for (DataCallback<T> dataCallback : callbacks) {
            dataCallback.onSuccess((T) result);
        }

        error = null;
        loading = false;
    }

    protected void deliverError(VolleyError error) {
        for (DataCallback<T> dataCallback : callbacks) {
            dataCallback.onError(error);
        }

        loading = false;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Object[] logArgs = {getClass().getSimpleName(), error.toString()};
        Logger.log();

        // Stored first, so a callback that calls hasError during deliverError already sees the
        // failure.
        this.error = error;
        deliverError(error);
    }

    protected final void load(Map<String, String> params) {
        if (loading) {
            return;
        }
        loading = true;

        this.params = params;
        // The second argument is false here and true in reload. That flag is the only difference
        // between the two methods.
        request = createRequest(params, false);
        requestManager.getRequestQueue().add(request);
    }

    protected final void reload(Map<String, String> params) {
        if (loading) {
            return;
        }
        loading = true;

        this.params = params;
        request = createRequest(params, true);
        requestManager.getRequestQueue().add(request);

    }

    /**
     * Resets loading even when no request exists, so the next load or reload is allowed to
     * proceed.
     */
    public final void cancel() {
        if (request != null) {
            request.cancel();
        }
        loading = false;
    }

    public final void setEmptyType(int emptyType) {
        this.emptyType = emptyType;
    }

}
