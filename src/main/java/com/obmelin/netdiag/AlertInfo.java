/*
 * Holds an alert's button text, body text and public IP address under Gson key names, plus a shown
 * flag. shown has no annotation, so Gson reads and writes it under its field name.
 */
package com.obmelin.netdiag;

import com.google.gson.annotations.SerializedName;

public final class AlertInfo {
    boolean          shown;
    @SerializedName("btnText")
    String btnText;
    @SerializedName("contentText")
    String contentText;
    @SerializedName("publicIpAddr")
    String publicIpAddr;

    public boolean isShown() {
        return shown;
    }
    public void setShown(boolean shown) {
        this.shown = shown;
    }
    public String getBtnText() {
        return btnText;
    }
    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }
    public String getContentText() {
        return contentText;
    }
    public void setContentText(String contentText) {
        this.contentText = contentText;
    }
    public String getPublicIpAddr() {
        return publicIpAddr;
    }
    public void setPublicIpAddr(String publicIpAddr) {
        this.publicIpAddr = publicIpAddr;
    }
    
}
