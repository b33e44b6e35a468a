/*
 * Base for Weibo API wrappers. Subclasses keep the context, app key and OAuth2 token given at
 * construction. They send calls through request, which adds the token as "access_token" and runs
 * the call asynchronously with the SDK's AsyncWeiboRunner, with results going to the listener.
 */
package com.obmelin.account.sina;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

/**
 * 用来完成微博基本操作与API调用的
 *
 */
public abstract class WeiboApiBase {

    private static final String TAG = WeiboApiBase.class.getName();
    
    protected Context context;
    protected String appKey;
    protected Oauth2AccessToken accessToken;
    public WeiboApiBase(Context context, String appKey, Oauth2AccessToken accessToken){
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

        
    /**
     * Logs and drops the call if the token, url, method or listener is missing. params is not
     * checked and must be non-null, since the token is written into it.
     */
    protected final void request(String url, WeiboParameters params, String httpMethod, RequestListener listener){
        if (null == accessToken
        || TextUtils.isEmpty(url)
        || TextUtils.isEmpty(httpMethod)
        || null == listener){
            LogUtil.e(TAG, "Argument error!");
            return;
        }
        
        params.put("access_token", accessToken.getToken());
    
        new AsyncWeiboRunner(context).requestAsync(url, params, httpMethod, listener);
    }
    
}
