package com.obmelin.data.api.to;

/**
 * CommonIPTO as the server sends it; fields are named after the JSON keys.
 */
public class CommonIPTO {
    private String ip;

    public String getIp() {
        return ip;
    }
}
