/*
 * Signs in with Weibo through SSO. login starts authorization on SsoHandler, and the host activity
 * passes its results to onActivityResult. When the token is valid, the callback fetches the Weibo
 * profile through UsersApi and builds a signed callback URL from the profile and device data. It
 * submits that URL through LoginFlow and saves the token with SinaWeiboDB. Failures show a toast
 * or are only logged.
 */
package com.obmelin.account.sina;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obmelin.R;
import com.obmelin.account.LoginFlow;
import com.obmelin.data.api.ApiContext;
import com.obmelin.util.DeviceUtils;
import app.ui.ToastHelper;
import account.LoginUrls;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.sharesdk.platform.datas.SinaWeiboDB;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeiboLogin {

    /**
     * Defaults to false, and until setSsoEnabled(true) is called, activity results are not passed
     * to the handler.
     */
    private boolean ssoEnabled;

    private String appKey = "";

    private AuthInfo authInfo; // 授权信息

    /**
     * Set on every auth completion and read again later inside the profile callback.
     */
    private Oauth2AccessToken accessToken;

    private SsoHandler ssoHandler; // SSO授权信息处理

    private Activity activity;

    /**
     * AuthInfo and SsoHandler are built once per instance and tied to the given activity.
     */
    public WeiboLogin(Activity activity) {
        this.activity = activity;

        authInfo = new AuthInfo(this.activity, appKey,
                "http://www.sina.com/appAuth", null);
        ssoHandler = new SsoHandler(this.activity, authInfo);
    }

    public final void login() {
        ssoHandler.authorize(new WeiboAuthCallback());
    }

    public final void setSsoEnabled(boolean ssoEnabled) {
        this.ssoEnabled = ssoEnabled;
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must call this from its own onActivityResult for the SSO result to
        // reach the callback.
        if (ssoEnabled && ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    final class WeiboAuthCallback implements WeiboAuthListener {

        @Override
        public final void onComplete(Bundle values) {
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            // When the token is not valid, the "code" entry of the bundle is shown as the toast
            // text.
            if (accessToken.isSessionValid()) {
                UsersApi apiUsers = new UsersApi(activity, appKey, accessToken);
                // Long.parseLong throws NumberFormatException if "uid" is missing or not numeric.
                apiUsers.requestUserInfo(Long.parseLong(values.getString("uid")),
                        new RequestListener() {

                            @Override
                            public final void onComplete(String response) {
                                JSONObject userInfoObj;
                                try {
                                    userInfoObj = new JSONObject(response);
                                    String nickName = "";
                                    String gender = "";
                                    // screen_name and gender are optional and default to empty
                                    // strings. idstr is required: without it getString throws, and
                                    // the catch below ends the login without any message.
                                    if (userInfoObj.has("screen_name")) {
                                        nickName = userInfoObj.getString("screen_name");
                                    }
                                    if (userInfoObj.has("gender")) {
                                        gender = userInfoObj.getString("gender");
                                    }

                                    ApiContext cxt = ApiContext.getInstance(activity);
                                    String versionName = cxt.getVersionName();
                                    String channel = DeviceUtils.getChannel(activity);
                                    String resolution = cxt.getResolution();
                                    String modelVersion = DatabaseUtil.getVersion();
                                    String deviceHash = DatabaseUtil.hashDeviceInfo(activity);
                                    String openId = userInfoObj.getString("idstr");
                                    // The signature covers version, channel, resolution, two fixed
                                    // values, model version, device hash and openId, in the same
                                    // order QqLogin uses.
                                    String signature = DatabaseUtil.signParam(versionName,
                                            channel, resolution, "1", "1702",
                                            modelVersion, deviceHash, openId);
                                    String url = LoginUrls.buildSinaCallbackUrl(openId, nickName, gender, signature, accessToken.getToken(), null);

                                    Uri.Builder builder = Uri.parse(url).buildUpon();
                                    // The shared parameters are appended to the callback URL
                                    // before it is submitted.
                                    LoginUrls.appendCommonParams(activity, builder, channel, versionName, resolution, "");
                                    LoginFlow.forUrl(activity, builder.toString()).submitLogin();
                                    // The token, uid and expiry are saved right after submitting,
                                    // whatever the login's outcome.
                                    SinaWeiboDB.getInstance(activity).saveThirdLoginData(nickName,
                                            accessToken.getToken(), accessToken.getUid(),
                                            accessToken.getExpiresTime());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public final void onWeiboException(WeiboException e) {
                                e.printStackTrace();
                            }
                        });

            } else {
                String code = values.getString("code");
                ToastHelper.getInstance(activity).show(code);
            }
        }

        @Override
        public final void onCancel() {
            ToastHelper.getInstance(activity).show(R.string.dcn_login_cancel);
        }

        @Override
        public final void onWeiboException(WeiboException e) {
            // The toast shows the SDK's exception message.
            ToastHelper.getInstance(activity).show("Weibo Auth exception :" + e.getMessage());
        }
    }

}
