package com.obmelin.ffshare.session;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.List;

/**
 * The app-wide free-flow share session: joins a share hotspot as a receiver, reports the hotspot
 * host's address, and hands the sharing side's updates to the page that shows them.
 * Share SSIDs are "d.cn-" + user name + head icon index.
 */
public class ShareSession {

    public static final String SSID_PREFIX = "d.cn-";

    private final Context context;
    private Handler handler;
    private int networkId = -1;

    public ShareSession(Context context) {
        this.context = context.getApplicationContext();
    }

    private WifiManager wifi() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /** The user name part of a share SSID. */
    public static String getDisplayName(String ssid) {
        if (ssid == null) {
            return "";
        }
        String name = ssid.startsWith(SSID_PREFIX) ? ssid.substring(SSID_PREFIX.length()) : ssid;
        return name.substring(0, name.length() - iconDigits(name));
    }

    /** The head icon index (0-13) at the end of a share SSID, 0 when there is none. */
    public static int getIconIndex(String ssid) {
        if (ssid == null) {
            return 0;
        }
        int digits = iconDigits(ssid);
        return digits == 0 ? 0 : Integer.parseInt(ssid.substring(ssid.length() - digits));
    }

    /** How many trailing characters hold the icon index: two for 10-13, else one digit or none. */
    private static int iconDigits(String s) {
        int n = s.length();
        if (n >= 2 && s.charAt(n - 2) == '1' && s.charAt(n - 1) >= '0' && s.charAt(n - 1) <= '3') {
            return 2;
        }
        return n >= 1 && Character.isDigit(s.charAt(n - 1)) ? 1 : 0;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    /** Sends an update (10001 users changed, 10002 paused, 10003 resumed) to the showing page. */
    public void notifyChange(int what) {
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }

    public boolean startScan() {
        WifiManager wm = wifi();
        if (wm == null) {
            return false;
        }
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }
        return wm.startScan();
    }

    /** Joins the open share hotspot with this SSID. */
    public boolean connectTo(String ssid) {
        WifiManager wm = wifi();
        if (wm == null || ssid == null) {
            return false;
        }
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }
        String quoted = "\"" + ssid + "\"";
        int id = -1;
        List<WifiConfiguration> configured = wm.getConfiguredNetworks();
        if (configured != null) {
            for (WifiConfiguration c : configured) {
                if (quoted.equals(c.SSID)) {
                    id = c.networkId;
                    break;
                }
            }
        }
        if (id == -1) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = quoted;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            id = wm.addNetwork(config);
        }
        if (id == -1) {
            return false;
        }
        networkId = id;
        return wm.enableNetwork(id, true) && wm.reconnect();
    }

    /** The address of the hotspot host (the DHCP server of the joined network), or null. */
    public String getIpAddress() {
        WifiManager wm = wifi();
        if (wm == null) {
            return null;
        }
        DhcpInfo info = wm.getDhcpInfo();
        if (info == null || info.serverAddress == 0) {
            return null;
        }
        int a = info.serverAddress;
        return (a & 0xff) + "." + ((a >> 8) & 0xff) + "." + ((a >> 16) & 0xff) + "." + ((a >> 24) & 0xff);
    }

    /** Leaves the share hotspot and forgets it. */
    public void disconnect() {
        WifiManager wm = wifi();
        if (wm == null) {
            return;
        }
        if (networkId != -1) {
            wm.disableNetwork(networkId);
            wm.removeNetwork(networkId);
            networkId = -1;
        }
        wm.disconnect();
    }
}
