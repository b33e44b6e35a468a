package com.obmelin.data.api.to;

import app.core.model.base.GeneralTO;

import java.util.List;

/**
 * GameAreaDbTO as the server sends it; fields are named after the JSON keys.
 */
public class GameAreaDbTO extends GeneralTO {
    private String img;
    private String title;
    private List<MapTO> attrs;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public List<MapTO> getAttrs() {
        return attrs;
    }
}
