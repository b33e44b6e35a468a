/*
 * Holds popup text, button text and the public IP for Gson; visible has no SerializedName, so Gson
 * uses its field name.
 */
package app.network;

import com.google.gson.annotations.SerializedName;

public class PopupInfo {
    @SerializedName("contentText")
    public String contentText;
    @SerializedName("btnText")
    public String btnText;
    @SerializedName("publicIpAddr")
    public String publicIpAddr;
    public boolean visible;
}
