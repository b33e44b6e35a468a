package com.obmelin.data.request;

import android.content.Context;

import com.android.volley.VolleyError;

import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Request of the older screens: a TypedRequest parsed into the given type, with the callback
 * and send names those screens use.
 */
public class ApiRequest<T> extends TypedRequest<T> {

    public ApiRequest(Context context, String url, Map<String, String> params, Type responseType) {
        super(context, url, params, responseType);
    }

    protected ApiRequest(Context context, int method, String url, Map<String, String> params, Type responseType) {
        super(context, method, url, params, responseType);
    }

    public void setListener(final ApiListener<T> listener) {
        addListener(new ResponseCallback<T>() {
            @Override
            public void onResponse(T response) {
                listener.onSuccess(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        });
    }

    /** The last parsed response, or null before the first one. */
    public T getResult() {
        return result;
    }

    /** Sends the request, as load does. */
    public void request() {
        load();
    }

    /** Sends the request again, past the cache. */
    public void retry() {
        reload();
    }

    /** Drops the request in flight and its last result. */
    public void reset() {
        cancel();
        result = null;
    }
}
