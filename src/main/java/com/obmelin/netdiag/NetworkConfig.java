/*
 * Describes the device's network setup for the diagnosis report: the datatime string, IP, gateway,
 * DNS server entries, network type and the subscriber identity (IMSI). It has only setters, so
 * callers fill it before Gson writes it under the annotated keys.
 */
package com.obmelin.netdiag;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class NetworkConfig {
    @SerializedName("datatime")
    String          dataTime;
    @SerializedName("ip")
    String          ip;
    @SerializedName("gateway")
    String          gateway;
    @SerializedName("dns")
    List<DnsEntry>  dnsServers;
    @SerializedName("networkType")
    String          networkType;
    @SerializedName("imsi")
    String          imsi;
    
    
    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }
    public void setGateway(String gateway) {
        this.gateway = gateway;
    }
    public void setDnsServers(List<DnsEntry> dnsServers) {
        this.dnsServers = dnsServers;
    }
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
    public void setImsi(String imsi) {
        this.imsi = imsi;
    }
}
