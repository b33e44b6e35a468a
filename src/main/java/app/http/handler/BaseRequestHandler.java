/*
 * Base for the request handlers. handle accepts only GET and POST: it first merges the URL query
 * string and, for POST, the UTF-8 body into the request's HttpParams, then dispatches to the
 * subclass's handleGet or handlePost. Subclasses read values back through getParam.
 */
package app.http.handler;

import android.content.Context;
import android.text.TextUtils;

import app.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.util.EntityUtils;

public abstract class BaseRequestHandler implements HttpRequestHandler {

    public Context context;

    public BaseRequestHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the parameter is absent; any other value becomes a string through
     * String.valueOf.
     */
    public String getParam(HttpParams params, String name) {
        Object value = params.getParameter(name);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Example: a POST to /x?a=1 with body b=2%203 builds the query a=1&b=2%203 and stores a=1 and
     * b="2 3".
     */
    public final void readParameters(String method, HttpRequest req) throws HttpException, IOException {
        // query string, for POST followed by the request body
        String query = null;
        if ("GET".equalsIgnoreCase(method)) {
            String uri = req.getRequestLine().getUri();

            if (!TextUtils.isEmpty(uri)) {
                int index = uri.indexOf("?");
                if (index != -1) {
                    query = uri.substring(index + 1);
                }
            }

        } else if ("POST".equalsIgnoreCase(method)) {
            String uri = req.getRequestLine().getUri();

            if (!TextUtils.isEmpty(uri)) {
                int index = uri.indexOf("?");
                if (index != -1) {
                    query = uri.substring(index + 1);
                }
            }

            HttpEntity entity = null;

            if (req instanceof HttpEntityEnclosingRequest) {
                entity = ((HttpEntityEnclosingRequest) req).getEntity();
            }

            byte[] pData = null;
            // A POST without an entity counts as an empty body, so only the URI query is used.
            if (entity == null) {
                pData = new byte[0];
            } else {
                pData = EntityUtils.toByteArray(entity);
            }

            String postData = null;
            if (pData != null && pData.length > 0) {
                postData = new String(pData, "utf-8");

                // The body goes after the query, so a key that appears in both ends up with the
                // body's value, because the later setParameter replaces the earlier one.
                if (!TextUtils.isEmpty(query)) {
                    query = query.concat("&").concat(postData);
                } else {
                    query = postData;
                }
            }
        }

        // Reuses the request's own params when there are any, so existing values stay and the
        // parsed pairs are added on top.
        HttpParams params = req.getParams();
        if (params == null) {
            params = new BasicHttpParams();
        }
        if (!TextUtils.isEmpty(query)) {
            String[] split = query.split("&");
            for (String kv : split) {
                if (!TextUtils.isEmpty(kv)) {
                    // The limit of 2 keeps any later '=' inside the value. "a=" stores an empty
                    // value, while a piece with no '=' is skipped.
                    String[] kvPair = kv.split("=", 2);
                    if (kvPair != null && kvPair.length == 2) {
                        params.setParameter(decodeParam(kvPair[0]), decodeParam(kvPair[1]));
                    }
                }
            }
        }
        req.setParams(params);
    }

    /**
     * Decodes percent escapes and '+' as space. A malformed escape such as %zz throws
     * IllegalArgumentException, and the raw text is kept instead.
     */
    private static String decodeParam(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public final void handle(HttpRequest req, HttpResponse rsp, HttpContext arg) throws HttpException, IOException {
        // Upper-cases with a fixed English locale so the method check does not depend on the
        // device locale.
        String method = req.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);

        if ("GET".equalsIgnoreCase(method)) {
            readParameters(method, req);
            handleGet(req, rsp, arg);
        } else if ("POST".equalsIgnoreCase(method)) {
            readParameters(method, req);
            handlePost(req, rsp, arg);
        } else {
            // Any method other than GET or POST is rejected here, before parameters are read.
            throw new MethodNotSupportedException(StringUtils.concat(method, " method not supported"));
        }
    }

    abstract public void handleGet(HttpRequest req, HttpResponse rsp, HttpContext arg) throws HttpException, IOException;

    abstract public void handlePost(HttpRequest req, HttpResponse rsp, HttpContext arg) throws HttpException, IOException;

}
