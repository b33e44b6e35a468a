package com.obmelin.data.request;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.ApiError;
import com.obmelin.data.api.to.DGRespTO;

import app.data.request.ResponseHandler;

/**
 * Callback of the older screens' requests. The response codes are handled as in ResponseHandler
 * (forbidden, update required); then every response goes to onSuccess and every network error to
 * onError. It is registered as a ResponseCallback (ApiListener is the plain listener form).
 */
public class ApiCallback<T extends DGRespTO> extends ResponseHandler<T> {

    protected final Context context;

    public ApiCallback(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onResponse(T response) {
        super.onResponse(response);
        onSuccess(response);
        if (response instanceof ApiError) {
            onResult((ApiError) response);
        }
    }

    public void onSuccess(T response) {
    }

    /**
     * A result that carries only a code and message.
     */
    public void onResult(ApiError result) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        onError(error);
    }

    public void onError(VolleyError error) {
        onError();
    }

    /**
     * A response whose code reports failure. Every response already goes to onSuccess, so this is
     * a hook for callers that want failures apart.
     */
    public void onFailure(com.obmelin.data.api.to.ApiFailure failure) {
    }

    public void onError() {
    }
}
