package com.obmelin.data.api.to;

import java.util.List;

/**
 * CityInfoTO as the server sends it; fields are named after the JSON keys.
 */
public class CityInfoTO {
    private List<CityInfoTO> child;
    private String code;
    private String name;

    public List<CityInfoTO> getChild() {
        return child;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
