/*
 * Stand-in for the old Weibo SDK's AsyncWeiboRunner: runs a GET or POST open-API request on a
 * background thread and hands the answer (or the failure) to the listener on that thread.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
                             final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(request(url, params, httpMethod));
                } catch (Exception e) {
                    listener.onWeiboException(e instanceof WeiboException ? (WeiboException) e : new WeiboException(e));
                }
            }
        }, "AsyncWeiboRunner").start();
    }

    static String request(String url, WeiboParameters params, String httpMethod) throws Exception {
        boolean post = "POST".equalsIgnoreCase(httpMethod);
        String query = params == null ? "" : params.encodeUrl();
        if (!post && query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
                in.close();
            }
            String text = body.toString("UTF-8");
            if (code >= 400) {
                throw new WeiboException("HTTP " + code + ": " + text);
            }
            return text;
        } finally {
            conn.disconnect();
        }
    }
}
