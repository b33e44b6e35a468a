/*
 * Wraps a list of CityInfoTO entries in a public field set by the constructor.
 */
package com.obmelin.data.api.to;

import java.util.List;

public class CityPreferenceTO {
    public List<CityInfoTO> info;

    public CityPreferenceTO(List<CityInfoTO> info) {
        this.info = info;
    }
}
