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

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresTime;
    }
}
