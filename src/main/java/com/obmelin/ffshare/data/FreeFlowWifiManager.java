package com.obmelin.ffshare.data;

import com.obmelin.ffshare.model.ServerInfo;

import java.util.ArrayList;
import java.util.List;

/** The share hotspots seen by the last Wi-Fi scan, kept for the receive screens. */
public final class FreeFlowWifiManager {

    private static final List<ServerInfo> servers = new ArrayList<ServerInfo>();

    private FreeFlowWifiManager() {
    }

    public static synchronized void clear() {
        servers.clear();
    }

    /** Adds the SSID once; a scan can list the same hotspot more than once. */
    public static synchronized void addSsid(String ssid) {
        for (ServerInfo server : servers) {
            if (server.getSsid().equals(ssid)) {
                return;
            }
        }
        servers.add(new ServerInfo(ssid));
    }

    public static synchronized int getCount() {
        return servers.size();
    }

    public static synchronized ServerInfo getFirst() {
        return servers.isEmpty() ? null : servers.get(0);
    }

    public static synchronized ServerInfo[] getServers() {
        return servers.toArray(new ServerInfo[servers.size()]);
    }

    /** Forgets the found hotspots once a receive session ends. */
    public static void release() {
        clear();
    }
}
