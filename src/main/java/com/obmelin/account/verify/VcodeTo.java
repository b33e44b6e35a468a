package com.obmelin.account.verify;

import com.google.gson.annotations.SerializedName;

/**
 * Image captcha from the account service: a base64 image and the labels of the number keys
 * ("[1,2,...]").
 */
public class VcodeTo {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("image")
    private String image;
    @SerializedName("selectionCode")
    private String selectionCode;

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getImage() {
        return image;
    }

    public String getSelectionCode() {
        return selectionCode;
    }
}
