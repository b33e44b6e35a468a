package com.obmelin.data.request;

import android.content.Context;

import java.lang.reflect.Type;
import java.util.Map;

import app.data.request.TypedRequest;

/** A request whose JSON response is parsed into the given type. */
public class JsonRequest<T> extends TypedRequest<T> {

    public JsonRequest(Context context, String url, Map<String, String> params, Type responseType) {
        super(context, url, params, responseType);
    }
}
