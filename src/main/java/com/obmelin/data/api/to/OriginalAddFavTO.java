package com.obmelin.data.api.to;

/**
 * OriginalAddFavTO as the server sends it; fields are named after the JSON keys.
 */
public class OriginalAddFavTO {
    private int id;

    public int getId() {
        return id;
    }
}
