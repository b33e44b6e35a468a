package com.obmelin.data.newmodel;

import com.android.volley.VolleyError;

import app.data.request.ResponseCallback;

/**
 * Listener of the older screens' requests: the parsed response, or the error that ended the
 * request (as onErrorResponse, or as onError for listeners that name it so).
 */
public interface ResponseListener<T> extends ResponseCallback<T> {

    @Override
    default void onErrorResponse(VolleyError error) {
        onError(error);
    }

    default void onError(VolleyError error) {
    }
}
