/*
 * Gathers one network diagnosis run into a single object for Gson: general network settings plus
 * lists of ping, route and download results. It has only setters, so callers fill it piece by
 * piece and then serialize it; the JSON keys are the annotated names exactly as spelled.
 */
package com.obmelin.netdiag;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class DiagnosisReport {
    @SerializedName("comomoncheck")
    private NetworkConfig           commonCheck;
    @SerializedName("pingcheck")
    private List<PingCheckResult>   pingChecks;
    @SerializedName("routecheck")
    private List<RouteCheckResult>  routeChecks;
    @SerializedName("downloadcheck")
    private List<DownloadCheckResult>    downloadChecks;

    public void setCommonCheck(NetworkConfig commonCheck) {
        this.commonCheck = commonCheck;
    }

    public void setPingChecks(List<PingCheckResult> pingChecks) {
        this.pingChecks = pingChecks;
    }

    public void setRouteChecks(List<RouteCheckResult> routeChecks) {
        this.routeChecks = routeChecks;
    }

    public void setDownloadChecks(List<DownloadCheckResult> downloadChecks) {
        this.downloadChecks = downloadChecks;
    }
}
