package com.obmelin.data.api.to;

/**
 * CategoryDemoGameTO as the server sends it; fields are named after the JSON keys.
 */
public class CategoryDemoGameTO {
    private String name;

    public String getName() {
        return name;
    }
}
