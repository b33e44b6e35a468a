package com.obmelin.data.api.to;

/**
 * UrlTO as the server sends it; fields are named after the JSON keys.
 */
public class UrlTO {
    private String url;

    public String getUrl() {
        return url;
    }
}
