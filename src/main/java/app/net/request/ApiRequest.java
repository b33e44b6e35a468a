/*
 * Sends Volley requests whose parameters, URL query and HEAD header can be passed through
 * DatabaseUtil.encryptBody, and whose reply can be passed through DatabaseUtil.decryptBody before
 * Gson turns it into responseType. The constructor sets the encrypted flag once from the URL. For
 * POST it folds any URL query into params before building encryptedParams. getUrl, getParams and
 * getHeaders then read that flag and those maps whenever Volley asks for them. Proxy use is judged
 * from config's proxy and requireProxy, and each delivered response or error is logged to
 * EventTracker. For POST, the cache key and origin URL include params.
 */
package app.net.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.api2.ApiContext;
import app.ui.DebugFlags;
import app.ui.EventTracker;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.VProxy;
import com.dorrevik.db.DatabaseUtil;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ApiRequest<T> extends BaseGsonRequest<T> {

    public static final String TAG = ApiRequest.class.getSimpleName();

    public Response.Listener<T> listener;
    public Type responseType;
    /**
     * Supplies the signed headers, the version code and the proxy; getHeaders reads it without a
     * null check, so requests that send headers need it set.
     */
    public ApiContext config;
    /**
     * Plain parameters; for an encrypted POST the constructor may put the URL's query pairs into
     * the caller's map, or create one if it was null.
     */
    public Map<String, String> params;
    /**
     * Holds a single "data" entry carrying the encrypted form string; it stays null when the
     * request is not encrypted or has no parameters.
     */
    public Map<String, String> encryptedParams;
    public boolean encrypted;

    public ApiRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errListener, Map<String, String> params,
            ApiContext config, Type t) {
        super(method, url, errListener);
        responseType = t;
        this.listener = listener;
        this.config = config;
        this.params = params;

        this.encrypted = shouldEncrypt(url);
        if (encrypted) {
            // For POST the query pairs travel inside the encrypted body, and getUrl strips the
            // query later; e.g. POST ".../x?a=1" with {b=2} gives params {b=2, a=1}, and a query
            // key already in params overwrites it.
            if (Method.POST == method) {
                Uri uri = Uri.parse(url);
                if (!TextUtils.isEmpty(uri.getQuery())) {

                    if (this.params == null) {
                        this.params = new HashMap<String, String>();
                    }

                    for (String key : uri.getQueryParameterNames()) {
                        this.params.put(key, uri.getQueryParameter(key));
                    }
                }
            }

            if (this.params != null && !this.params.isEmpty()) {
                // Builds "k=v&" pairs with a trailing '&' and uses "" for null or empty values;
                // {a=1, b=null} gives "a=1&b=&" in map order.
                StringBuilder encodedParams = new StringBuilder();
                String paramsEncoding = getParamsEncoding();
                try {
                    for (Map.Entry<String, String> entry : this.params.entrySet()) {
                        encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue(), paramsEncoding));
                        encodedParams.append('&');
                    }
                } catch (UnsupportedEncodingException uee) {
                    // Rethrown unchecked because the constructor declares no checked exceptions.
                    throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
                }
                if (DebugFlags.debug) {
                    Log.d(TAG, getUrl() + " params=" + encodedParams.toString());
                }
                HashMap<String, String> data = new HashMap<String, String>();
                // The whole form string is replaced by one "data" parameter, which getParams
                // returns in place of params.
                data.put("data", DatabaseUtil.encryptBody(encodedParams.toString()));
                this.encryptedParams = data;
            } else {
                this.encryptedParams = null;
            }
        }
    }

    /**
     * True only when requireProxy holds and a proxy exists, read from config when config is set
     * and otherwise from the base getProxy, which returns null.
     */
    public final boolean useProxy() {
        if (requireProxy()) {
            if (config != null ? config.proxy != null : super.getProxy() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every URL counts as encrypted except null, URLs starting with a listed plain API prefix, and
     * URLs whose host is in the plain host list; a relative URL has a null host and so stays
     * encrypted.
     */
    public boolean shouldEncrypt(String url) {
        if (url == null) {
            return false;
        }
        List<String> plainApis = Collections.singletonList("http://oauth.example/auth/goBanMessage");
        for (String plainApi : plainApis) {
            if (url.startsWith(plainApi)) {
                return false;
            }
        }
        List<String> plainHosts = Collections.singletonList("api.weixin.qq.com");
        String host = Uri.parse(url).getHost();
        if (plainHosts.contains(host)) {
            return false;
        }
        return true;
    }

    @Override
    public void deliverError(VolleyError error) {
        // The error listener runs first; the proxy outcome is logged afterwards.
        super.deliverError(error);
        if (useProxy()) {
            EventTracker.logProxyRequest(getUrl(), false);
        }
    }

    @Override
    public void deliverResponse(T response) {
        if (null != listener) {
            listener.onResponse(response);
        }
        if (useProxy()) {
            EventTracker.logProxyRequest(getUrl(), true);
        }
    }

    /**
     * params会影响cacheInfo
     */
    @Override
    public String getCacheKey() {
        // Appends POST params to the unmodified base URL, so POSTs to one URL with different
        // params get separate cache entries; other methods use getUrl, which for GET already
        // carries params.
        if (getMethod() != Method.POST || params == null || params.isEmpty()) {
            return getUrl();
        }
        Uri.Builder builder = Uri.parse(super.getUrl()).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // Stays null when there are no params or no alias group is found, and buildSignedHeaders
        // then gets null.
        String[] args = null;

        if (this.params != null && !this.params.isEmpty()) {

            String url = getUrl();
            String[] params = null;
            // The path after the enc prefix is the key into aliasPaths, e.g.
            // "/newappserver/enc/user/info" gives "user/info"; when that key has no group, the
            // first pathPatterns regex that finds a match names the group instead.
            if (ApiContext.aliasPaths != null && !ApiContext.aliasPaths.isEmpty() && !TextUtils.isEmpty(url)) {
                String path = Uri.parse(url).getPath();
                String prefix = "/newappserver/enc/";
                if (path.startsWith(prefix)) {
                    String key = path.replaceFirst(prefix, "");
                    params = ApiContext.aliasPaths.get(key);
                    if (params == null || params.length == 0) {
                        if (!TextUtils.isEmpty(key)) {
                            for (Map.Entry<String, Pattern> entry : ApiContext.pathPatterns.entrySet()) {
                                Pattern p = entry.getValue();
                                if (p.matcher(key).find()) {
                                    key = entry.getKey();
                                    break;
                                }
                            }
                        } else {
                            key = null;
                        }

                        // 哎呀呀，终于找到组了
                        if (!TextUtils.isEmpty(key)) {
                            params = ApiContext.aliasPaths.get(key);
                        }
                    }
                }
            }
            // Each arg is the value of the matching group name in params, "" when missing or
            // empty, and cut to its first 100 characters.
            if (params != null && params.length > 0) {
                args = new String[params.length];
                for (int i = 0; i < args.length; i++) {
                    args[i] = this.params.get(params[i]);
                    if (TextUtils.isEmpty(args[i])) {
                        args[i] = "";
                    } else if (args[i].length() > 100) {
                        args[i] = args[i].substring(0, 100);
                    }
                }
            }
        }

        // Signs the URL from getUrl, which for an encrypted GET is already the URL with the
        // encrypted "data" query.
        Map<String, String> headers = config.buildSignedHeaders(getUrl(), args);
        Log.d(TAG, "getHeaders =" + headers.toString());
        // Only the HEAD value is replaced, after signing, by its encrypted form.
        if (encrypted) {
            headers.put("HEAD", DatabaseUtil.encryptBody(headers.get("HEAD")));
        }
        // Added after encryption, so this header always goes out plain.
        headers.put("VERSION_CODE", "" + config.getVersionCodeString());
        return headers;
    }

    @Override
    public String getOriginUrl() {
        // Mirrors getCacheKey but starts from the base origin URL.
        if (getMethod() != Method.POST || params == null || params.isEmpty()) {
            return super.getOriginUrl();
        }
        Uri.Builder builder = Uri.parse(super.getOriginUrl()).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.toString();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map into the body, so an encrypted request sends only the
        // "data" entry.
        return encrypted ? encryptedParams : params;
    }

    @Override
    public VProxy getProxy() {
        return config != null ? config.proxy : super.getProxy();
    }

    @Override
    public String getUrl() {
        // Rebuilt on each call. For GET, params are appended, and when encrypted the whole query
        // is swapped for data=encryptBody(query); e.g. "/a?x=1" with {y=2} gives "/a?data=" plus
        // the encrypted "x=1&y=2".
        String url = super.getUrl();
        if(getMethod() == Method.GET) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (params != null && !params.isEmpty()) {
                for (String key : params.keySet()) {
                    builder.appendQueryParameter(key, params.get(key));
                }
            }
            String temp = builder.toString();
            if (!encrypted) {
                return temp;
            }
            Uri uri = Uri.parse(temp);
            String query = uri.getQuery();
            if (TextUtils.isEmpty(query)) {
                return temp;
            }
            Uri.Builder uriBuilder = uri.buildUpon().clearQuery();
            uriBuilder.appendQueryParameter("data", DatabaseUtil.encryptBody(query));

            return uriBuilder.toString();

        }

        if (!encrypted) {
            return url;
        }

        Uri uri = Uri.parse(url);
        String query = uri.getQuery();
        if (TextUtils.isEmpty(query)) {
            return url;
        }

        // The query was already copied into params by the constructor for an encrypted POST, so it
        // is dropped from the URL.
        return uri.buildUpon().clearQuery().toString();
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {

        String parsed;
        try {
            // Uses the Content-Type charset, UTF-8 by default, and the platform default if that
            // name is unsupported.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        if (encrypted) {
            // Decryption comes first, so the emptiness check below applies to the decrypted text.
            parsed = DatabaseUtil.decryptBody(parsed);
        }
        if (DebugFlags.debug) {
            Log.d(TAG, getUrl() + ", response=" + parsed);
        }

        if (TextUtils.isEmpty(parsed)) {
            // An empty body is reported as an error instead of being handed to Gson.
            return Response.error(new VolleyError("illegal response"));
        }

        try {
            T t = buildGson().fromJson(parsed, responseType);
            // cacheEntryFor applies ignoreCacheExpired to the cache entry.
            return Response.success(t, cacheEntryFor(response));
        } catch (JsonSyntaxException e) {
            if (DebugFlags.debug) {
                Log.w(TAG, "syntax error: url =" + getUrl());
            }
            e.printStackTrace();
            // Only JSON syntax failures become a ParseError, which Volley delivers through
            // deliverError.
            ParseError error = new ParseError(e);
            return Response.error(error);
        }
    }
}
