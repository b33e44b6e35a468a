package com.obmelin.data.api.to;

import java.util.List;

/**
 * SGThemeTO as the server sends it; fields are named after the JSON keys.
 */
public class SGThemeTO {
    private List<ResourceTO> resourceTO;

    public List<ResourceTO> getResourceTO() {
        return resourceTO;
    }
}
