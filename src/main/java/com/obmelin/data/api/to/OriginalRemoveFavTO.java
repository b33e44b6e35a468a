package com.obmelin.data.api.to;

/**
 * OriginalRemoveFavTO as the server sends it; fields are named after the JSON keys.
 */
public class OriginalRemoveFavTO {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
