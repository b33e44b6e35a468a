package com.obmelin.data.request;

import android.content.Context;

import java.lang.reflect.Type;
import java.util.Map;

import app.data.request.TypedRequest;

/**
 * The search-suggestion request (SearchActivity): one request per typed input, answered as the
 * given response type; a newer input cancels the previous loader.
 */
public class SuggestLoader<T> extends TypedRequest<T> {

    public SuggestLoader(Context context, String url, Map<String, String> params, Type responseType) {
        super(context, url, params, responseType);
    }
}
