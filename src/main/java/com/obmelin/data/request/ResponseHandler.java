package com.obmelin.data.request;

import com.android.volley.VolleyError;

import app.data.request.ResponseCallback;

/**
 * Callback of the older screens' requests: the parsed response goes to onResponse, a network or
 * parse error to onError.
 */
public abstract class ResponseHandler<T> implements ResponseCallback<T> {

    public void onError(VolleyError error) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onError(error);
    }
}
