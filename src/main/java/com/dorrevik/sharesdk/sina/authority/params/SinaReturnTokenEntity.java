package com.dorrevik.sharesdk.sina.authority.params;

/** A Sina Weibo access token: token, expiry (seconds) and user id. */
public class SinaReturnTokenEntity implements java.io.Serializable {

    private String accessToken;
    private long expiresIn;
    private String uid;

    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public long getExpiresIn() { return expiresIn; }
    public void setExpiresIn(long expiresIn) { this.expiresIn = expiresIn; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
}
