package com.obmelin.data.api.to;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every server response: a status code (200 is success) and a message.
 */
@Keep
public class DGRespTO {

    public static final int CODE_SUCCESS = 200;

    @SerializedName("code")
    protected int code;

    @SerializedName("msg")
    protected String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
