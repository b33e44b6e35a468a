package com.obmelin.data.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/** HTTP helper of the older data layer: plain GET/POST returning the body as text. */
public final class HttpRunner {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpRunner() {
    }

    /**
     * Sends the request and returns the body. For GET the encoded query is appended to the URL,
     * otherwise it is the form-encoded body. A status other than 2xx throws an IOException.
     */
    public static String openUrl(Context context, String url, String method, String query)
            throws IOException {
        boolean get = "GET".equalsIgnoreCase(method);
        String target = url;
        if (get && query != null && query.length() > 0) {
            target = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod(get ? "GET" : method.toUpperCase());
            conn.setRequestProperty("Accept-Encoding", "gzip");
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write((query == null ? "" : query).getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Sends the parameters on a background thread and gives the body (null on failure) to the
     * handler, on the main thread when onMainThread is set.
     */
    public static void request(final Context context, final String url, final Bundle params,
            final String method, final JsonRequestHandlerAdapter handler, final Object requestToken,
            final boolean onMainThread) {
        final String query = encode(params);
        new Thread("HttpRunner") {
            @Override
            public void run() {
                String body = null;
                try {
                    body = openUrl(context, url, method, query);
                } catch (IOException | RuntimeException e) {
                    body = null;
                }
                if (handler == null) {
                    return;
                }
                final String result = body;
                if (onMainThread) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onComplete(result, requestToken);
                        }
                    });
                } else {
                    handler.onComplete(result, requestToken);
                }
            }
        }.start();
    }

    /** POSTs the stream as the request body and returns the answer. */
    public static String uploadStream(Context context, String url, InputStream input) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setChunkedStreamingMode(0);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = input.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    /** The bundle's entries as "k=v&k2=v2", each part URL-encoded. */
    static String encode(Bundle params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(value)));
        }
        return sb.toString();
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " for " + conn.getURL());
        }
        InputStream in = conn.getInputStream();
        if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
            in = new GZIPInputStream(in);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
