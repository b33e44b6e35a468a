package com.obmelin.data.request;

import com.android.volley.VolleyError;

/**
 * Told the parsed response of a request, or its network error.
 */
public interface ApiListener<T> {

    void onSuccess(T response);

    void onError(VolleyError error);
}
