package com.obmelin.data.api.to;

/**
 * MapTO as the server sends it; fields are named after the JSON keys.
 */
public class MapTO {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
