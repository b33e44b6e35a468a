/* Stand-in for the Weibo SDK's Oauth2AccessToken: uid, token and expiry time. */
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {

    private String uid;
    private String accessToken;
    private String refreshToken;
    private long expiresTime;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
    public long getExpiresTime() { return expiresTime; }
    public void setExpiresTime(long expiresTime) { this.expiresTime = expiresTime; }

    /** The old SDK's name for getAccessToken. */
    public String getToken() { return accessToken; }

    /** Reads uid, access_token, refresh_token and expires_in (seconds from now) from an authorization answer. */
    public static Oauth2AccessToken parseAccessToken(android.os.Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (values == null) return token;
        token.setUid(values.getString("uid"));
        token.setAccessToken(values.getString("access_token"));
        token.setRefreshToken(values.getString("refresh_token"));
        try {
            token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000L);
        } catch (NumberFormatException e) {
            // no expiry given: the token counts as expired
        }
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresTime;
    }
}
