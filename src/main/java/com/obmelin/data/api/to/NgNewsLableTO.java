package com.obmelin.data.api.to;

/**
 * NgNewsLableTO as the server sends it; fields are named after the JSON keys.
 */
public class NgNewsLableTO {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
