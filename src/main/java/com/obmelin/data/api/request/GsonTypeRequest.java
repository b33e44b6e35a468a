/*
 * Follows the same path as the Class-based request, but the target is a java.lang.reflect.Type, so
 * parameterized results such as lists can be read. The raw bytes are decoded with the response
 * charset, parsed by the shared Gson, and passed to the listener; a syntax error becomes a
 * ParseError. For GET the parameters go into the query string. For POST they go in the body, and
 * are also appended to the origin URL and cache key so each parameter set is cached apart. Headers
 * are built by the ApiContext for the final URL.
 */
package com.obmelin.data.api.request;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obmelin.data.api.ApiContext;
import com.obmelin.data.newmodel.ApiRequests;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

public class GsonTypeRequest<T> extends GsonBaseRequest<T> {

    private static final String TAG = GsonTypeRequest.class.getSimpleName();

    private Map<String, String> params;

    private ApiContext headerProvider;

    /**
     * A Type can describe something like List<X>, which a Class cannot. fromJson casts its result
     * to T without a check, so this Type must match what the listener expects.
     */
    private Type type;

    private Response.Listener<T> listener;

    public GsonTypeRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorlistener,
            Map<String, String> params, ApiContext headerProvider, Type type) {
        super(method, url, errorlistener);
        this.listener = listener;
        this.type = type;
        this.headerProvider = headerProvider;
        this.params = params;
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {

        String jsonString = null;

        try {
            // Uses the charset from Content-Type, falling back to ISO-8859-1 when it is missing.
            // An unsupported name falls through to the platform default.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {

            jsonString = new String(response.data);
        }

        // The comparison result is not used.
        ApiRequests.getScoreRecordUrl().equals(getUrl());

        try {

            // A JsonSyntaxException is turned into a ParseError for the error listener. On
            // success, the cache entry is built from the response's cache headers.
            T result = buildGson().fromJson(jsonString, type);

            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }

    }

    @Override
    protected final void deliverResponse(T response) {
        // A null listener is allowed; the parsed result is then ignored.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public final Map<String, String> getHeaders() {
        // The header provider gets the same URL the request is sent to, including any GET query.
        return headerProvider.buildHeaders(getUrl());
    }

    @Override
    protected final Map<String, String> getParams() {
        return params;
    }

    @Override
    public final String getUrl() {
        // Only GET with a non-empty map is rewritten. For example, /feed with {type=hot} becomes
        // /feed?type=hot, encoded by Uri.Builder.
        if (getMethod() == Method.GET && params != null && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(super.getUrl()).buildUpon();
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.get(key));
            }
            return builder.toString();
        } else {
            return super.getUrl();
        }
    }

    @Override
    public final String getOriginUrl() {
        // For a POST, the origin URL gets the body parameters appended, so anything keyed on it
        // tells apart calls that share a path but differ in parameters.
        if (getMethod() == Method.POST && params != null && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(super.getOriginUrl()).buildUpon();
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.get(key));
            }
            return builder.toString();
        } else {
            return super.getOriginUrl();
        }

    }

    @Override
    public final String getCacheKey() {
        // POST with parameters gives a key made of the URL plus its query, for example /rank with
        // {day=1} gives /rank?day=1. Otherwise the key falls back to getUrl(), which already holds
        // any GET query.
        if (getMethod() == Method.POST && params != null && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(super.getUrl()).buildUpon();
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.get(key));
            }
            return builder.toString();
        } else {
            return getUrl();
        }

    }
}
