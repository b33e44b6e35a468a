/*
 * Static entry point that shares state across the whole process: a Context, the platform manager
 * and the parsed configuration. initial must run before any other call, because share and
 * quicklyShare start ShareSDKMainUI from the stored Context and setShareListener hands the
 * listener to the stored manager. Both launch methods pass the PlatformParams in a Bundle under
 * "share_object", and quicklyShare adds an "ACTION_SINGLE_SHARE" extra. destroy drops the manager
 * and config references but keeps the Context.
 */
package com.dorrevik.sharesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrevik.sharesdk.api.ConfigParserApi;
import com.dorrevik.sharesdk.platforms.PlatformsShare;
import com.dorrevik.sharesdk.ui.ShareSDKMainUI;

public class ShareSDk {
    
    private static ConfigParserApi configInfo;
    
    private static Context mActivity;

    private static PlatformsShare mPlatformShare;
    
    
    private final static String TAG = ShareSDk.class.getName();



    /**
     * After this call, both getters return null until initial runs again.
     * ConfigParserApi.getInstance keeps its own static instance, so a later initial gets back the
     * same parsed config.
     */
    public static void destroy() {
        mPlatformShare = null;
        configInfo = null;
    }
    
    public static ConfigParserApi getConfigInfo() {
        return configInfo;
    }
    
    public static PlatformsShare getPlatformsShareInstance() {
        return mPlatformShare;
    }

    /**
     * Sets up the platform manager before the config parser. The config parser reads ShareSDK.xml
     * synchronously on the calling thread.
     */
    public static void initial(Context context) {
        mActivity = context;
        // 初始化平台管理器
        mPlatformShare = PlatformsShare.getInstance(mActivity);
        // 初始化xml配置文件
        configInfo = ConfigParserApi.getInstance(mActivity);
    }
    
    /**
     * 快捷分享方法
     * 一键分享
     */
    public static void quicklyShare(int actionSingleShare,PlatformParams params){
        Intent share = new Intent(mActivity, ShareSDKMainUI.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("share_object", params);
        share.putExtras(bundle);
        share.putExtra("ACTION_SINGLE_SHARE", actionSingleShare);
        // The stored Context may not be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
        // when starting an activity from a non-Activity Context.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(share);
    }

    /**
     * The listener is dropped without notice if initial has not run or destroy has cleared the
     * manager.
     */
    public static void setShareListener(ShareListener shareListener) {
        if (null != mPlatformShare) {
            mPlatformShare.setShareListener(shareListener);
        }
    }

    /**
     * Same launch as quicklyShare, but with no "ACTION_SINGLE_SHARE" extra.
     */
    public static void share(PlatformParams params) {
        Intent share = new Intent(mActivity, ShareSDKMainUI.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("share_object", params);
        share.putExtras(bundle);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(share);
    }
}
