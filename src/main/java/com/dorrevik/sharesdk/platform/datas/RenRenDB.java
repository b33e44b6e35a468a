/*
 * Keeps the RenRen authorization result in a private SharedPreferences file through one lazily
 * created instance that holds the preferences and a single shared editor. saveAuthData fills the
 * keys, isSuccessAuth checks the stored expiry and token, getUserName parses the stored user JSON,
 * and clearDatas wipes the file.
 */
package com.dorrevik.sharesdk.platform.datas;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrevik.sharesdk.renren.authority.params.RenRenNReturnTokenEntiy;

import org.json.JSONException;
import org.json.JSONObject;

public class RenRenDB {
    
    private static RenRenDB mInstance = null;
    private SharedPreferences sp = null;
    private SharedPreferences.Editor ed = null;
    
    /**
     * Synchronized, so threads calling it at once still get one instance; the Context passed on
     * any later call is ignored.
     */
    public static synchronized RenRenDB getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new RenRenDB(context);
        }
        return mInstance;
    }
    
    private RenRenDB(Context context) {
        init(context);
    }
    
    private void init(Context context) {
        if(sp == null ||ed == null) {
            try {
                sp = context.getSharedPreferences("renren_sdk_autho_token", Context.MODE_PRIVATE);
                ed = sp.edit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void clearDatas() {
        ed.clear();
        ed.commit();
    }
    
    public String getAccessToken() {
        return sp.getString("reren_access_token", "");
    }
    
    public String getUserName() {
        String userName = null;
        // An absent user key yields "", which JSONObject rejects with JSONException, so the method
        // then returns null; a stored {"name":"abc"} returns "abc", and JSON without a name key
        // also returns null.
        String jsonValue = getString("reren_user", "");
        try {
            JSONObject jsUserInfo = new JSONObject(jsonValue);
            if(jsUserInfo.has("name")) {
                userName = jsUserInfo.getString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userName;
    }
    
    public boolean isSuccessAuth() {
        // An expiry of 0 (nothing saved) is before the current time, so authorization fails until
        // saveAuthData stores a positive lifetime; this check leaves the stored data in place.
        boolean isTimeOut = getLong("renren_authority_time", 0) < System.currentTimeMillis() ? true : false;
        if(isTimeOut) {
            return false;
        }
        return !TextUtils.isEmpty(getAccessToken());
    }
    
    public void saveAuthData(RenRenNReturnTokenEntiy rrent) {
        String tokenType = rrent.getTokenType();
        // Each field is written only when present, so a response lacking a field keeps the earlier
        // stored value.
        if(!TextUtils.isEmpty(tokenType)) {
            ed.putString("reren_token_type", tokenType);
        }
        int expriseIn = rrent.getExpiresIn();
        if(expriseIn > 0) {
            ed.putInt("reren_expirs_in", expriseIn);
            // Casting to long before multiplying keeps large lifetimes exact: 2,592,000 seconds
            // times 1000 is 2,592,000,000, above the int maximum of 2,147,483,647.
            long lifeCycle = System.currentTimeMillis() + ((long) expriseIn*1000);
            ed.putLong("renren_authority_time", lifeCycle);
        }
        String refreshToken = rrent.getRefreshToken();
        if(!TextUtils.isEmpty(refreshToken)) {
            ed.putString("reren_refresh_token", refreshToken);
        }
        String user = rrent.getUser();
        if(!TextUtils.isEmpty(user)) {
            ed.putString("reren_user", user);
        }
        String accessToken = rrent.getAccessToken();
        if(!TextUtils.isEmpty(accessToken)) {
            ed.putString("reren_access_token", accessToken);
        }
        String scope = rrent.getScope();
        if(!TextUtils.isEmpty(scope)) {
            ed.putString("reren__scope", scope);
        }
        ed.commit();
    }
    
    private String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }
    
    private long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

}
