/*
 * Holds RenRen authorization request parameters in a string map under fixed parameter names, so
 * the whole map can be handed out through getAuthParams. Each getter and setter reads or writes
 * one entry, picked by its index in the name array. Setters ignore null, so an unset parameter
 * stays out of the map and its getter returns null.
 */
package com.dorrevik.sharesdk.renren.authority.params;

import java.util.HashMap;

public class RenRenAuhtParams {
    /**
     * The accessors depend on this order: 0 client_id, 1 redirect_uri, 2 scope, 3 response_type, 4
     * display.
     */
    private final static String[] authority = new String[]{
        "client_id", "redirect_uri", "scope","response_type","display"
    };
    private HashMap<String,String> authParams  = null;

    public RenRenAuhtParams() {
        authParams = new HashMap<String,String>();
    }
    
    public String getAppKey(){
        return authParams.get(authority[0]);
    }
    /**
     * Returns the field itself, so whatever the caller changes in the map is what the getters then
     * read.
     */
    public HashMap<String,String> getAuthParams(){
        return authParams;
    }
    public String getDisplay(){
        return authParams.get(authority[4]);
    }
    public String getRedirectUrl(){
        return authParams.get(authority[1]);
    }
    public String getResponseType(){
        return authParams.get(authority[3]);
    }
    public String getScope(){
        return authParams.get(authority[2]);
    }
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
    public void setRedirectUrl(String value){
        if(value != null){
            authParams.put(authority[1],value);
        }
    }
    public void setResponseType(String value){
        if(value != null){
            authParams.put(authority[3],value);
        }
    }
    public void setScope(String value){
        if(value != null){
            authParams.put(authority[2],value);
        }
    }
}
