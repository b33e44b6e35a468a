/*
 * Signs in with QQ through the Tencent SDK. login opens authorization with scope "all" on the
 * listener built in the constructor. BaseAuthListener turns a null or empty reply into a failure
 * toast and passes any other reply to onAuthResult. onAuthResult stores the token and openId,
 * fetches the QQ profile, and submits a signed callback URL through LoginFlow, just like
 * WeiboLogin.
 */
package com.obmelin.account.thirdparty;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obmelin.R;
import com.obmelin.account.LoginFlow;
import com.obmelin.data.api.ApiContext;
import com.obmelin.util.DeviceUtils;
import app.ui.ToastHelper;
import account.LoginUrls;
import com.dorrevik.db.DatabaseUtil;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public final class QqLogin {

    protected Activity activity;
    com.tencent.tauth.IUiListener listener;
    /**
     * Static, and replaced by each new QqLogin. Every listener's callbacks therefore use the most
     * recently created instance.
     */
    public static Tencent tencent;

    public QqLogin(Activity activity) {
        this.activity = activity;
        tencent = Tencent.createInstance("", activity);
        listener = new BaseAuthListener(activity) {
            @Override
            protected final void onAuthResult(JSONObject response) {

                // Together with the log in login(), this records elapsed time around the SDK's
                // authorization.
                Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
                try {
                    // getString throws if any of the three keys is missing, and that exception is
                    // swallowed; the token is then left as it was, and the session check below
                    // decides.
                    String token = response.getString("access_token");
                    String expires = response.getString("expires_in");
                    String openId = response.getString("openid");
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                        tencent.setAccessToken(token, expires);
                        tencent.setOpenId(openId);
                    }
                } catch (Exception e) {

                }

                // The profile is fetched only when the session is valid; otherwise nothing happens
                // and no message is shown.
                if (tencent != null && tencent.isSessionValid()) {
                    com.tencent.connect.UserInfo userInfo = new com.tencent.connect.UserInfo(QqLogin.this.activity, tencent.getQQToken());
                    userInfo.getUserInfo(new com.tencent.tauth.IUiListener() {

                        @Override
                        public final void onCancel() {
                            
                        }

                        @Override
                        public final void onComplete(Object response) {
                            // Assumes the SDK hands over a JSONObject.
                            JSONObject userInfoObj = (JSONObject) response;

                            String nickName = "";
                            String gender = "";

                            try {
                                if (userInfoObj.has("nickname")) {
                                    nickName = userInfoObj.getString("nickname");
                                }
                                if (userInfoObj.has("gender")) {
                                    gender = userInfoObj.getString("gender");
                                }

                                ApiContext cxt = ApiContext.getInstance(QqLogin.this.activity);
                                String versionName = cxt.getVersionName();
                                String channel = DeviceUtils.getChannel(QqLogin.this.activity);
                                String resolution = cxt.getResolution();
                                String modelVersion = DatabaseUtil.getVersion();
                                String deviceHash = DatabaseUtil.hashDeviceInfo(QqLogin.this.activity);
                                // The openId comes from the Tencent instance, not from the profile
                                // reply.
                                String openId = tencent.getOpenId();
                                String signature = DatabaseUtil.signParam(versionName,
                                        channel, resolution, "1", "1702",
                                        modelVersion, deviceHash, openId);
                                String url = LoginUrls.buildQqCallbackUrl(openId, nickName, gender, signature, tencent.getAccessToken(), null);

                                Uri.Builder builder = Uri.parse(url).buildUpon();
                                LoginUrls.appendCommonParams(QqLogin.this.activity, builder, channel, versionName, resolution, "");
                                LoginFlow.forUrl(QqLogin.this.activity, builder.toString()).submitLogin();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // Cancel and error on the profile request do nothing and show no message.
                        @Override
                        public final void onError(UiError e) {
                            
                        }

                    });
                }

            }
        };
    }

    public final void login() {
        tencent.login(activity, "all", listener);
        Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
    }

    public final com.tencent.tauth.IUiListener getListener() {
        return listener;
    }

    /**
     * Handles the auth reply: onComplete checks it and calls onAuthResult, which subclasses
     * override and which is empty here.
     */
    class BaseAuthListener implements com.tencent.tauth.IUiListener {

        private Activity activity;

        public BaseAuthListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                ToastHelper.getInstance(this.activity).show(R.string.dcn_login_failed);
                return;
            } else {
                JSONObject jsonResponse = (JSONObject) response;
                // The reply is cast to JSONObject, and an object with no keys counts as a failed
                // login.
                if (null != jsonResponse && jsonResponse.length() == 0) {
                    ToastHelper.getInstance(this.activity).show(R.string.dcn_login_failed);
                    return;
                }

            }

            onAuthResult((JSONObject) response);
        }

        @Override
        public void onError(UiError e) {

            // Error and cancel only close the shared loading dialog and show no message.
            LoadingDialogs.dismiss();
        }

        @Override
        public void onCancel() {

            LoadingDialogs.dismiss();
        }

        protected void onAuthResult(JSONObject jsonResponse) {
        }
    }

}
