package com.obmelin.account.wechat;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat binding of an account, as the account service reports it: whether one exists and the
 * WeChat nick name.
 */
public class WeChatBindInfo {
    @SerializedName("code")
    private long code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("exist")
    private boolean exist;
    @SerializedName("nickname")
    private String nickname;

    public long getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isExist() {
        return exist;
    }

    public String getNickname() {
        return nickname;
    }
}
