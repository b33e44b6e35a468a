/*
 * Holds the local network settings read from Wi‑Fi and DHCP as dotted-quad strings, with Gson key
 * names for JSON. toString prints one key=value pair per line for logging.
 */
package app.network;

import com.google.gson.annotations.SerializedName;

// 网络信息
public class NetInfo {
    @SerializedName("ipAddress")
    public String ipAddress;
    @SerializedName("macAddress")
    public String macAddress;
    @SerializedName("netMask")
    public String netMask;
    @SerializedName("serverAddress")
    public String serverAddress;
    @SerializedName("gateWay")
    public String gateWay;
    @SerializedName("dns1")
    public String dns1;
    @SerializedName("dns2")
    public String dns2;

    @Override
    public String toString() {
       // The fields are joined in alphabetical order of their names, not declaration order.
       return "dns1=" +dns1+"\n"
                + "dns2=" +dns2+"\n"
                + "gateWay=" +gateWay+"\n"
                + "ipAddress=" +ipAddress+"\n"
                + "macAddress=" +macAddress+"\n"
                + "netMask=" +netMask+"\n"
                + "serverAddress" +serverAddress;
    }
}
