/*
 * Collects Sina token request parameters in a string map keyed client_id, redirect_uri,
 * client_secret, grant_type and code, and exposes the whole map through getParams. Each accessor
 * finds its key by index into the name array. Setters skip null, except setGrantType, which stores
 * authorization_code instead. As a result, grant_type is present once setGrantType has been called
 * with any argument.
 */
package com.dorrevik.sharesdk.sina.authority.params;

import java.util.HashMap;

public class SinaAuthGetTokenParams {

    // token参数
    private final static String[] tokenNodes = new String[] {
        "client_id", "redirect_uri", "client_secret", "grant_type", "code"
    };
    /**
     * The accessors use key positions 0 client_id, 1 redirect_uri, 2 client_secret, 3 grant_type
     * and 4 code, so reordering the name array would mix up the keys.
     */
    private HashMap<String, String> tokenParams = null;
    /**
     * These public fields are separate from tokenParams: the accessors read and write only the
     * map, so assigning a field does not change what getParams returns.
     */
    public String appKey;
    public String redirectUri;
    public String secretCode;
    public String grantType;
    public String responseCode;

    public SinaAuthGetTokenParams() {
        tokenParams = new HashMap<String, String>();
    }

    /**
     * getAppKey.
     * @return appkey.
     */
    public String getAppKey() {
        return tokenParams.get(tokenNodes[0]);
    }

    /**
     * getGrantType.
     * @return GrantType.
     */
    public String getGrantType() {
        return tokenParams.get(tokenNodes[3]);
    }

    /**
     * 参数.
     * @return params
     */
    public HashMap<String, String> getParams() {
        // Returns the map itself, so later setter calls show up in a map that was fetched earlier.
        return tokenParams;
    }

    /**
     * getRedirectUri.
     * @return Uri.
     */
    public String getRedirectUri() {
        return tokenParams.get(tokenNodes[1]);
    }

    /**
     * Code.
     * @return ResponseCode.
     */
    public String getResponseCode() {
        return tokenParams.get(tokenNodes[4]);
    }

    /**
     * SecretCode.
     * @return SecretCode.
     */
    public String getSecretCode() {
        return tokenParams.get(tokenNodes[2]);
    }

    /**
     * 填充tokenParams参数.
     * @param value 参数.
     */
    public void setAppKey(String value) {
        if (null != value) {
            tokenParams.put(tokenNodes[0], value);
        }
    }

    /**
     * 填充tokenParams参数.
     * @param value 参数.
     */
    public void setGrantType(String value) {
        // Unlike the other setters, null is not ignored here: setGrantType(null) stores grant_type
        // = authorization_code, while setGrantType("x") stores "x".
        if (null != value) {
            tokenParams.put(tokenNodes[3], value);
        } else {
            tokenParams.put(tokenNodes[3], "authorization_code");
        }
    }

    /**
     * 填充tokenParams参数.
     * @param value 参数.
     */
    public void setRedirectUri(String value) {
        if (null != value) {
            tokenParams.put(tokenNodes[1], value);
        }
    }

    /**
     * 填充tokenParams参数.
     * @param value 参数.
     */
    public void setResponseCode(String value) {
        if (null != value) {
            tokenParams.put(tokenNodes[4], value);
        }
    }

    /**
     * 填充tokenParams参数.
     * @param value 参数.
     */
    public void setSecretCode(String value) {
        if (null != value) {
            tokenParams.put(tokenNodes[2], value);
        }
    }
}
