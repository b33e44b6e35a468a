package app.network;

import com.google.gson.annotations.SerializedName;

/**
 * The common part of the network check report; the probe fills in the public IP.
 */
public class CommonCheckInfo {
    @SerializedName("ip")
    public String ip;
}
