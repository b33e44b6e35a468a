/*
 * Gathers Sina authorization request parameters in a string map under fixed keys (client_id,
 * redirect_uri, scope, state, display, forcelogin, language) and hands the whole map out through
 * getAuthParams. Each getter and setter picks its key by position in the name array. Setters drop
 * null, so an absent parameter never enters the map and its getter returns null.
 */
package com.dorrevik.sharesdk.sina.authority.params;

import java.util.HashMap;

/** 
 * 授权参数.
 */
public class SinaAuthParams {
    /**
     * The accessors below hard-code positions 0 to 6, so inserting a name in the middle would
     * shift every later key.
     */
    private final static String[] authority = new String[]{
        "client_id", "redirect_uri", "scope", "state", "display","forcelogin","language"
    };
    private HashMap<String,String> authParams  = null;

    /**
     * 参数.
     */
    public SinaAuthParams() {
        authParams = new HashMap<String,String>();
    }
    
    public String getAppKey(){
        return authParams.get(authority[0]);
    }
    /**
     * Returns the field itself, so the caller sees, and can alter, exactly what the setters
     * stored.
     */
    public HashMap<String,String> getAuthParams(){
        return authParams;
    }
    public String getDisplay(){
        return authParams.get(authority[4]);
    }
    public String getForcelogin(){
        return authParams.get(authority[5]);
    }
    public String getLanguage(){
        return authParams.get(authority[6]);
    }
    public String getRedirectUrl(){
        return authParams.get(authority[1]);
    }
    public String getScope(){
        return authParams.get(authority[2]);
    }
    public String getState(){
        return authParams.get(authority[3]);
    }
    /**
     * A null value is skipped rather than removing an earlier entry, so a set parameter can only
     * be replaced with another non-null value.
     */
    public void setAppKey(String value){
        if(value != null){
            authParams.put(authority[0],value);
        }
    }
    public void setDisplay(String value){
        if(value != null){
            authParams.put(authority[4],value);
        }
    }
    public void setForcelogin(String value){
        if(value != null){
            authParams.put(authority[5],value);
        }
    }
    public void setLanguage(String value){
        if(value != null){
            authParams.put(authority[6],value);
        }
    }
    public void setRedirectUrl(String value){
        if(value != null){
            authParams.put(authority[1],value);
        }
    }
    public void setScope(String value){
        if(value != null){
            authParams.put(authority[2],value);
        }
    }
    public void setState(String value){
        if(value != null){
            authParams.put(authority[3],value);
        }
    }
}
