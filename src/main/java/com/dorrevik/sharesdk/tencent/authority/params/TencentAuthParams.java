/*
 * Stores Tencent authorization request parameters (client_id, redirect_uri, response_type,
 * forcelogin) in a string map, with one getter and setter per key, addressed by index into the
 * name array. Setters ignore null, leaving the key absent, and the getter of an unset key returns
 * null.
 */
package com.dorrevik.sharesdk.tencent.authority.params;

import java.util.HashMap;

/** 
 * 授权参数.
 */
public class TencentAuthParams {
    /**
     * Index 3, forcelogin, is used by getforceLogin and setforceLogin, so this order must match
     * the accessors.
     */
    private final static String[] authority = new String[]{
        "client_id", "redirect_uri", "response_type","forcelogin"
    };
    private HashMap<String,String> authParams  = null;

    public TencentAuthParams() {
        authParams = new HashMap<String,String>();
    }
    
    public String getAppKey(){
        return authParams.get(authority[0]);
    }
    /**
     * Returns the live map, so edits made by the caller are seen by every getter.
     */
    public HashMap<String,String> getAuthParams(){
        return authParams;
    }
    public String getRedirectUrl(){
        return authParams.get(authority[1]);
    }
    public String getResponseType(){
        return authParams.get(authority[2]);
    }
    public String getforceLogin(){
        return authParams.get(authority[3]);
    }
    public void setAppKey(String value){
        if(value != null){
            authParams.put(authority[0],value);
        }
    }
    public void setRedirectUrl(String value){
        if(value != null){
            authParams.put(authority[1],value);
        }
    }
    public void setResponseType(String value){
        if(value != null){
            authParams.put(authority[2],value);
        }
    }
    public void setforceLogin(String value){
        if(value !=null){
            authParams.put(authority[3],value);
        }
    }
}
