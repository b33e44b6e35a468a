package com.obmelin.data.newmodel;

import android.content.Context;

import java.lang.reflect.Type;
import java.util.Map;

import app.data.request.ResponseCallback;

/** Request of the older screens, parsed into the given type, with their prepare/send names. */
public class ApiRequest<T> extends com.obmelin.data.request.ApiRequest<T> {

    public ApiRequest(Context context, String url, Map<String, String> params, Type responseType) {
        super(context, url, params, responseType);
    }

    /** Drops a request still in flight and its last result, so the next send starts clean. */
    public void prepare() {
        reset();
    }

    /** Registers the listener and sends the request. */
    public void send(ResponseCallback<T> listener) {
        addListener(listener);
        load();
    }
}
