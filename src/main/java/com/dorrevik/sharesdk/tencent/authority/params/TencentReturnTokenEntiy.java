package com.dorrevik.sharesdk.tencent.authority.params;

/** A Tencent Weibo access token with the user's open id, name and nick. */
public class TencentReturnTokenEntiy implements java.io.Serializable {

    private String access_token;
    private String expires_in;
    private String refresh_token;
    private String openId;
    private String name;
    private String nick;

    public String getAccess_token() { return access_token; }
    public void setAccess_token(String access_token) { this.access_token = access_token; }
    public String getExpires_in() { return expires_in; }
    public void setExpires_in(String expires_in) { this.expires_in = expires_in; }
    public String getRefresh_token() { return refresh_token; }
    public void setRefresh_token(String refresh_token) { this.refresh_token = refresh_token; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
}
