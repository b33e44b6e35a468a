/*
 * Loads one object of a given class and keeps the last response in data before passing it to
 * callbacks. loadData uses load when online with params past the first page, and reload otherwise.
 * reloadFromNetwork always uses reload and loadFromCache always uses load. Both constructors
 * replace the callback list with a plain ArrayList.
 */
package com.obmelin.data.newmodel;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obmelin.data.api.request.GsonClassRequest;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.ArrayList;
import java.util.Map;

public class ObjectLoader<T> extends BaseModel<T> implements Response.Listener<T> {

    protected Class<T> responseClass;

    T data;

    @Override
    public final void onResponse(T resp) {
        // Stored before delivery, so getData already returns the new value inside onSuccess.
        this.data = resp;
        deliverResult(data);
    }

    public ObjectLoader(Context context, String url, Map<String, String> params, Class<T> responseClass) {
        super(context, url, params);

        this.responseClass = responseClass;
        this.callbacks = new ArrayList<DataCallback<T>>();
    }

    /**
     * The byte argument only selects this overload; the page index starts at 0 instead of 1.
     */
    public ObjectLoader(Context context, String url, Map<String, String> params, Class<T> responseClass, byte zeroBasedPages) {
        super(context, 0, url, params);

        this.responseClass = responseClass;
        this.callbacks = new ArrayList<DataCallback<T>>();
    }

    public final T getData() {
        return data;
    }

    public final void loadData() {
        if (NetworkUtil.isNetworkAvailable(context) && !ApiRequests.isFirstPage(params)) {
            load(params);
        } else {
            reload(params);
        }
    }

    public final void reloadFromNetwork() {
        reload(params);
    }

    public final void loadFromCache() {
        load(params);
    }

    @Override
    protected Request<T> createRequest(Map<String, String> params, boolean reload) {
        GsonClassRequest<T> request =
                new GsonClassRequest<T>(getPage(), url, this, this, params, requestManager
                        .getApiContext(), responseClass);
        // reload sets the refresh flag. The offline flag comes from the network state when the
        // request is built.
        request.setRefresh(reload);
        request.setOffline(!NetworkUtil.isNetworkAvailable(context));
        return request;
    }

}
