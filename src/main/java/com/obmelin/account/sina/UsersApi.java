package com.obmelin.account.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Weibo users API: reads a user's profile (users/show) with the session's access token.
 */
public class UsersApi extends WeiboApiBase {

    private static final String URL_USERS_SHOW = "https://api.weibo.com/2/users/show.json";

    public UsersApi(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void requestUserInfo(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("uid", String.valueOf(uid));
        request(URL_USERS_SHOW, params, "GET", listener);
    }
}
