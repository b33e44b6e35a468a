/*
 * SIM subscriber id and active network type, filled directly by NetworkDiagnostics.getSimInfo;
 * either may be null.
 */
package com.obmelin.netdiag;

import com.google.gson.annotations.SerializedName;

public final class SimInfo {
    @SerializedName("subScirberId")
    String subscriberId;
    @SerializedName("netType")
    String netType;
    
    public String getSubscriberId() {
        return subscriberId;
    }

    public String getNetType() {
        return netType;
    }

    @Override
    public String toString() {
        
        // Only the subscriber id is printed, preceded by a newline.
        return 
                "\n" + "subScirberId=" + subscriberId; 
    }
}
