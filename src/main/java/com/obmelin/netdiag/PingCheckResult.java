/*
 * One ping test entry of the diagnosis report, with every value stored as a string under Gson keys
 * such as "losspackage" and "avdelay". It has only setters, so callers fill it and Gson writes it.
 */
package com.obmelin.netdiag;

import com.google.gson.annotations.SerializedName;

public final class PingCheckResult {
    @SerializedName("point")
    String point;
    @SerializedName("ip")
    String ip;
    @SerializedName("losspackage")
    String lossPackage;
    @SerializedName("avdelay")
    String avDelay;
    @SerializedName("result")
    String result;
    
    public void setPoint(String point) {
        this.point = point;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }
    public void setLossPackage(String lossPackage) {
        this.lossPackage = lossPackage;
    }
    public void setAvDelay(String avDelay) {
        this.avDelay = avDelay;
    }
    public void setResult(String result) {
        this.result = result;
    }
}
