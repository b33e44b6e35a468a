package com.obmelin.ffshare.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.obmelin.ffshare.ShareFragment;
import com.obmelin.ffshare.server.HttpServerThread;
import com.obmelin.ffshare.server.ShareServiceUtil;
import com.obmelin.ffshare.session.ShareSession;

import app.ui.PreferenceUtil;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Drives the device's Wi-Fi radio and its portable hotspot for free-flow sharing. The hotspot is
 * an open network named "d.cn-" + user name + head icon index; turning it on goes through the
 * platform's hotspot calls, which only a device with the rights to them answers.
 */
public class HotspotManager {

    private static final String TAG = "HotspotManager";

    private final Context context;
    private String userName;
    private HttpServerThread downloadServer;

    public HotspotManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private WifiManager wifi() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /** The name the hotspot is published under, set from the free-flow profile screen. */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSsid() {
        String name = userName;
        if (name == null) {
            PreferenceUtil prefs = PreferenceUtil.getInstance(context);
            name = prefs.getString("FF_USER_NAME", Build.MODEL) + prefs.getInt("FF_USER_HEAD_ICON", 0);
        }
        return ShareSession.SSID_PREFIX + name;
    }

    public boolean isWifiEnabled() {
        WifiManager wm = wifi();
        return wm != null && wm.isWifiEnabled();
    }

    public boolean setWifiEnabled(boolean enabled) {
        WifiManager wm = wifi();
        return wm != null && wm.setWifiEnabled(enabled);
    }

    public boolean startScan() {
        WifiManager wm = wifi();
        return wm != null && wm.startScan();
    }

    public List<ScanResult> getScanResults() {
        WifiManager wm = wifi();
        return wm == null ? null : wm.getScanResults();
    }

    public boolean isApEnabled() {
        try {
            Method m = WifiManager.class.getMethod("isWifiApEnabled");
            return Boolean.TRUE.equals(m.invoke(wifi()));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Turns the hotspot on or off. forInvite publishes it for a friend's browser to fetch this
     * app, under the same open network.
     */
    public boolean setApEnabled(boolean enabled, boolean forInvite) {
        WifiConfiguration config = null;
        if (enabled) {
            config = new WifiConfiguration();
            config.SSID = getSsid();
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        try {
            Method m = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return Boolean.TRUE.equals(m.invoke(wifi(), config, enabled));
        } catch (Exception e) {
            Log.w(TAG, "hotspot " + (enabled ? "on" : "off") + " refused", e);
            return false;
        }
    }

    /** Turns a running hotspot off so that it can come up again with the current name. */
    public void resetAp() {
        if (isApEnabled()) {
            setApEnabled(false, false);
        }
    }

    /** Returns the radios to plain Wi-Fi before a new scan. */
    public void reset() {
        resetAp();
        if (!isWifiEnabled()) {
            setWifiEnabled(true);
        }
    }

    /** Serves the files picked on the share screen to receivers. */
    public void startShareServer() {
        ShareServiceUtil.startServer(context, ShareFragment.selectedFiles);
    }

    /** Serves this app's own APK over HTTP to invited friends. */
    public synchronized void startDownloadServer() {
        if (downloadServer == null || !downloadServer.isAlive()) {
            downloadServer = new HttpServerThread();
            downloadServer.setDaemon(true);
            downloadServer.start();
        }
    }

    /** Stops serving the APK and frees its port. */
    public synchronized void stopDownloadServer() {
        if (downloadServer != null) {
            downloadServer.stopServer();
            downloadServer = null;
        }
    }
}
