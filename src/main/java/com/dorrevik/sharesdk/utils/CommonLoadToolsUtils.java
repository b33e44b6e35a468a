package com.dorrevik.sharesdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/** Builds GET request URLs for the share platforms' web pages. */
public class CommonLoadToolsUtils {

    /** The cgi URL with the parameters URL-encoded as its query. */
    public static String retGetMthDatas(String cgi, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(cgi);
        if (params != null && !params.isEmpty()) {
            sb.append(cgi.indexOf('?') >= 0 ? '&' : '?');
            boolean first = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                try {
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return sb.toString();
    }
}
