package com.obmelin.ffshare.model;

/** A share hotspot found by a Wi-Fi scan (its SSID starts with "d.cn-"). */
public class ServerInfo {

    private final String ssid;

    public ServerInfo(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }
}
