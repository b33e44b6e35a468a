/*
 * Read-only invite status taken from JSON: a URL, an int status, and an image URL stored as
 * iconImg; it has no setters and is not Parcelable.
 */
package com.obmelin.data.api.to;

import com.google.gson.annotations.SerializedName;

public class InviteStatusTo {

    @SerializedName("url")
    private String url;

    @SerializedName("status")
    private int status;

    @SerializedName("imgUrl")
    private String iconImg;

    public String getIconImg() {
        return iconImg;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
