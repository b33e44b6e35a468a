/*
 * Stores the Sina Weibo token, uid, lifetime and display name in a private SharedPreferences file
 * behind a lazily created singleton with one shared editor. saveAuthData writes the token fields,
 * and setUserName writes the name separately. saveThirdLoginData clears the file and then calls
 * both, so no value from an earlier login survives. isSuccessAuth compares the stored expiry with
 * the current time.
 */
package com.dorrevik.sharesdk.platform.datas;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrevik.sharesdk.sina.authority.params.SinaReturnTokenEntity;
import com.dorrevik.sharesdk.utils.LogUtil;

public class SinaWeiboDB {
    private static SinaWeiboDB mInstance = null;
    private SharedPreferences sp = null;
    private SharedPreferences.Editor ed = null;
    
    
    private SinaWeiboDB(Context context) {
        init(context);
    }

    public static synchronized SinaWeiboDB getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SinaWeiboDB(context);
            
        }
        return mInstance;
    }
    
    private void init(Context context) {
        if (sp == null || ed == null) {
            try {
                sp = context.getSharedPreferences("sina_sdk_autho_token", Context.MODE_PRIVATE);
                ed = sp.edit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void clear() {
        ed.clear();
        ed.commit();
    }
    
    public String getAccessToken() {
        return sp.getString("sina_access_token", "");
    }
    
    public String getUserName() {
        return sp.getString("sina_user_title", "");
    }
    
    public boolean isSuccessAuth() {
        // An expired or never-saved lifetime (default 0) wipes every stored key, user name
        // included, before reporting failure.
        if (sp.getLong("sina_life_cycle", 0) < System.currentTimeMillis()) {
            clear();
            return false;
        }
        return !TextUtils.isEmpty(getAccessToken());
    }
    
    public void saveAuthData(SinaReturnTokenEntity streent) {
        String access_token = streent.getAccessToken();
        // trim() is called on the value directly, so the entity must return a non-null access
        // token and uid; blank values are skipped and the old value stays.
        if(!TextUtils.isEmpty(access_token.trim())) {
            ed.putString("sina_access_token", access_token);
        }
        
        String uid = streent.getUid();
        if(!TextUtils.isEmpty(uid.trim())) {
            ed.putString("sina_uid", uid);
        }
        
        long expires_in = streent.getExpiresIn();
        if(expires_in > 0) {
            ed.putLong("sina_expires_in", expires_in);
            // For example, 86,400 seconds gives now plus 86,400,000 ms; the arithmetic is already
            // in long.
            long lifeCycle = System.currentTimeMillis() + expires_in*1000;
            ed.putLong("sina_life_cycle", lifeCycle);
        }
        
        ed.commit();
    }
    
    public void setUserName(String userName) {
        ed.putString("sina_user_title", userName);
        ed.commit();
    }

    public void saveThirdLoginData(String userName, String accessToken, String uid, long expiresIn) {
        LogUtil.error("yjt","SinaWeiBoDB saveThirdLoginData expiresIn="+expiresIn);
        // Clearing first means a field missing from this login, such as a zero expiresIn, leaves
        // no stored value rather than an old one.
        clear();
        SinaReturnTokenEntity sinaToken = new SinaReturnTokenEntity();
        sinaToken.setAccessToken(accessToken);
        sinaToken.setExpiresIn(expiresIn);
        sinaToken.setUid(uid);
        saveAuthData(sinaToken);
        setUserName(userName);
    }
}
