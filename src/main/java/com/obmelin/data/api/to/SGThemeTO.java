package com.obmelin.data.api.to;

import java.util.List;

/**
 * SGThemeTO as the server sends it; fields are named after the JSON keys.
 */
public class SGThemeTO {
    private List<Object> resourceTO;

    public List<Object> getResourceTO() {
        return resourceTO;
    }
}
