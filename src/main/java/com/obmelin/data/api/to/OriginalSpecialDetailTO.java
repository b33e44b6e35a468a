package com.obmelin.data.api.to;

import java.util.List;

/**
 * OriginalSpecialDetailTO as the server sends it; fields are named after the JSON keys.
 */
public class OriginalSpecialDetailTO {
    private List<OriginalAppTO> apps;

    public List<OriginalAppTO> getApps() {
        return apps;
    }
}
