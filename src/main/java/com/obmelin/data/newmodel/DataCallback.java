/*
 * Receives a loader's outcome: onSuccess with the parsed result, or onError with the Volley
 * failure.
 */
package com.obmelin.data.newmodel;

import com.android.volley.VolleyError;

public interface DataCallback<T> {
    void onSuccess(T data);

    void onError(VolleyError error);

}
