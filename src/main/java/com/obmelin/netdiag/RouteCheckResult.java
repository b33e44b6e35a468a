/*
 * One traceroute entry for the diagnosis report, holding point, IP and result strings under the
 * Gson keys "routepoint", "routeip" and "routeresult".
 */
package com.obmelin.netdiag;

import com.google.gson.annotations.SerializedName;

public final class RouteCheckResult {
    @SerializedName("routepoint")
    String routePoint;
    @SerializedName("routeip")
    String routeIp;
    @SerializedName("routeresult")
    String routeResult;
    
    public void setRoutePoint(String routePoint) {
        this.routePoint = routePoint;
    }
    public void setRouteIp(String routeIp) {
        this.routeIp = routeIp;
    }
    public void setRouteResult(String routeResult) {
        this.routeResult = routeResult;
    }
}
