package com.dorrevik.sharesdk.renren.authority.params;

/** A Renren access token as the token endpoint returns it. */
public class RenRenNReturnTokenEntiy implements java.io.Serializable {

    private String accessToken;
    private int expiresIn;
    private String tokenType;
    private String refreshToken;
    private String user;
    private String scope;

    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public int getExpiresIn() { return expiresIn; }
    public void setExpiresIn(int expiresIn) { this.expiresIn = expiresIn; }
    public String getTokenType() { return tokenType; }
    public void setTokenType(String tokenType) { this.tokenType = tokenType; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getScope() { return scope; }
    public void setScope(String scope) { this.scope = scope; }
}
