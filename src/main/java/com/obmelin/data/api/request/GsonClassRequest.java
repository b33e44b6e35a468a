/*
 * A Volley request whose JSON reply is read with Gson into a fixed Class and passed to a success
 * listener. Parameters go into the query string for GET, and into the request body through
 * getParams for other methods. For POST they are also appended to the origin URL and the cache
 * key, so calls with different parameters get separate cache entries. Headers come from the
 * ApiContext and are built for the final URL.
 */
package com.obmelin.data.api.request;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obmelin.data.api.ApiContext;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonClassRequest<T> extends GsonBaseRequest<T> {

    private static final String TAG = GsonClassRequest.class.getSimpleName();

    /**
     * May be null. Null and empty both mean that none of the URL overrides below add a query
     * string.
     */
    private Map<String, String> params;

    /**
     * Must not be null, because getHeaders calls it without a check.
     */
    private ApiContext headerProvider;

    private Class<T> type;

    private Response.Listener<T> listener;

    public GsonClassRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorlistener,
            Map<String, String> params, ApiContext headerProvider, Class<T> type) {
        super(method, url, errorlistener);
        this.type = type;
        this.listener = listener;
        this.headerProvider = headerProvider;
        this.params = params;
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {

        String jsonString = null;

        try {
            // Decodes the bytes with the charset named in Content-Type; HttpHeaderParser falls
            // back to ISO-8859-1 when none is given. An unknown charset name lands in the catch
            // and uses the platform default instead.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            jsonString = new String(response.data);
        }

        try {

            // Only JsonSyntaxException is caught, and it becomes a ParseError for the error
            // listener. The response's cache headers decide how long Volley keeps the entry.
            T result = buildGson().fromJson(jsonString, this.type);

            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }

    }

    @Override
    protected final void deliverResponse(T response) {
        // With no listener, a successful result is dropped without notice.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public final Map<String, String> getHeaders() {
        // Passes the expanded URL, so for GET the header provider sees the query string as well.
        return headerProvider.buildHeaders(getUrl());
    }

    @Override
    protected final Map<String, String> getParams() {
        return params;
    }

    @Override
    public final String getUrl() {
        // Example: a GET to /list with {page=2} becomes /list?page=2. Uri.Builder encodes keys and
        // values, and the order of parameters follows the map's iteration order.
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
        // For POST with parameters, the origin URL carries them as a query string while the body
        // still carries them through getParams.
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
        // A POST with parameters is keyed on the URL plus its query, so /score with {id=7} gives
        // /score?id=7. In every other case the key is getUrl(), which for GET already includes the
        // query.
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
