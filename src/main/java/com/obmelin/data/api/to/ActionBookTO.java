package com.obmelin.data.api.to;

/**
 * ActionBookTO as the server sends it; fields are named after the JSON keys.
 */
public class ActionBookTO extends DGRespTO {
    private String desc;

    public String getDesc() {
        return desc;
    }
}
