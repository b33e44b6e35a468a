/*
 * Wi-Fi addresses as dotted text, filled directly by NetworkDiagnostics.getWifiInfo and serialized
 * by Gson; gateway is written under the key "gateWay".
 */
package com.obmelin.netdiag;

import com.google.gson.annotations.SerializedName;

public final class WifiNetworkInfo {
    @SerializedName("ipAddress")
    String ipAddress;
    @SerializedName("macAddress")
    String macAddress;
    @SerializedName("netMask")
    String netMask;
    @SerializedName("serverAddress")
    String serverAddress;
    @SerializedName("gateWay")
    String gateway;
    @SerializedName("dns1")
    String dns1;
    @SerializedName("dns2")
    String dns2;
    
    public String getGateway() {
        return gateway;
    }
    public String getDns1() {
        return dns1;
    }
    public String getDns2() {
        return dns2;
    }

    @Override
    public String toString() {
        // Prints one field per line in a fixed order, starting with the two DNS servers.
        return "dns1=" + dns1 + "\n" + "dns2=" + dns2 + "\n" + "gateWay=" + gateway
                + "\n" + "ipAddress=" + ipAddress + "\n" + "macAddress=" + macAddress
                + "\n" + "netMask=" + netMask + "\n" + "serverAddress" + serverAddress;
    }

}
