package com.obmelin.data.api.to;

/**
 * NewGameBookTO as the server sends it; fields are named after the JSON keys.
 */
public class NewGameBookTO {
    private String icon;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
