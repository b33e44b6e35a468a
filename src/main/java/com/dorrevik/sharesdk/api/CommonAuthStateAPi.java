/*
 * Answers whether a share platform is authorised, either by its position in the platforms string
 * array or by AuthPlatformType. Each check delegates to the PlatformsShare held by ShareSDk, so
 * ShareSDk.initial must have run first. A single static instance keeps the platform names and the
 * first Activity it was built with.
 */
package com.dorrevik.sharesdk.api;

import android.app.Activity;

import com.obmelin.R;
import com.dorrevik.sharesdk.ShareSDk;
import com.dorrevik.sharesdk.authority.AuthPlatformType;

public class CommonAuthStateAPi {
    
    private static CommonAuthStateAPi commAuthStateInstance;
    private String[] platforms = null;
    private Activity activity = null;
    
    public CommonAuthStateAPi(Activity activity){
        this.platforms = activity.getResources().getStringArray(R.array.dorrevik_sharesdk_all_platforms);
        this.activity = activity;
    }
    /**
     * Lazily created and not synchronised; once created, the Activity passed to later calls is
     * ignored.
     */
    public static CommonAuthStateAPi getInstance(Activity activity){
        if(commAuthStateInstance == null){
            commAuthStateInstance = new CommonAuthStateAPi(activity);
        }
        return commAuthStateInstance;
    }
    
    /**
     * oderId indexes dorrevik_sharesdk_all_platforms, so it must be within that array's bounds.
     * Only SinaWeibo and RenRenNet can return true; every other platform gives false.
     */
    public boolean isAuthed(int oderId){
        boolean result = false;
        String platform = platforms[oderId];
        if(platform.equals("SinaWeibo")){
            result = ShareSDk.getPlatformsShareInstance().getSinaPlatform().sinaAuth();
        }else if(platform.equals("TencentWeibo")){
            
        }else if(platform.equals("RenRenNet")){
            result = ShareSDk.getPlatformsShareInstance().getRenRenPlatform().renrenNetAuth();
        }
        return result;
    }
    
    /**
     * Only SINAWEIBO is handled, so every other constant returns false. A null argument throws
     * NullPointerException at the switch.
     */
    public boolean isAuthed(AuthPlatformType authPlatformType){
        boolean result = false;
        switch(authPlatformType){
        case SINAWEIBO:
            result = ShareSDk.getPlatformsShareInstance().getSinaPlatform().sinaAuth();
            break;
        }
        return result;
    }
    
}
