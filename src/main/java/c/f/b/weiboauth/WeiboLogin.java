/*
 * Handles Weibo sign-in and hands the result to the app's own login. The constructor registers the
 * app with the Weibo SDK. WeiboAuthListener receives the OAuth result, keeps the token on the
 * outer object, shows a toast and fetches the user's profile from the Weibo users/show API with
 * Volley. The profile callback builds a signed callback URL, starts LoginController and saves the
 * token data locally. Cancel shows a toast and closes an AuthLoginActivity host, while auth errors
 * only show a message.
 */
package c.f.b.weiboauth;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import app.account.LoginController;
import app.api2.ApiContext;
import app.ui.ToastHelper;
import account.LoginUrls;
import app.oaid.OaidHelper;

import app.ui.AppUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obmelin.R;
import com.obmelin.account.AuthLoginActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.sharesdk.platform.datas.SinaWeiboDB;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLogin {

    public IWBAPI wbApi;
    public Activity activity;
    public int sourceType;
    /**
     * Passed as the last argument of the Sina callback URL.
     */
    public String extra;
    public boolean authInProgress;
    /**
     * Set by each completed authorization and read later by the profile callback for the access
     * token, uid and expiry.
     */
    public Oauth2AccessToken token;

    public WeiboLogin(Activity activity, int type, String extra) {
        this.activity = activity;
        this.sourceType = type;
        this.extra = extra;
        // Builds the auth configuration from the app key and redirect URL for registerApp below.
        AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://www.sina.com/dorrevikAth",
                null);
        wbApi = WBAPIFactory.createWBAPI(activity);
        wbApi.registerApp(activity, authInfo);
    }

    public class WeiboAuthListener implements WbAuthListener {

        @Override
        public void onComplete(final Oauth2AccessToken token) {
            // Stored before the validity check, so even an invalid token replaces the previous
            // one.
            WeiboLogin.this.token = token;
            if (token.isSessionValid()) {
                // The toast shown here is released in both the success and error paths of the
                // profile request.
                AppUtils.showToastText(activity);
                String uid = token.getUid();

                final WeiboUserCallback cb = new WeiboUserCallback() {
                    @Override
                    public void callback(String result) {
                        AppUtils.releaseToast();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Screen name and gender default to empty. The avatar falls back from
                            // avatar_large to avatar_hd and is left out of the URL if both are
                            // empty.
                            String nick =
                                    jsonObject.has("screen_name") ? jsonObject.getString("screen_name") : "";
                            String gender =
                                    jsonObject.has("gender") ? jsonObject.getString("gender") : "";
                            String userFaceUrl = jsonObject.optString("avatar_large");
                            if (TextUtils.isEmpty(userFaceUrl)) {
                                userFaceUrl = jsonObject.optString("avatar_hd");
                            }
                            ApiContext apiContext = ApiContext.getInstance(activity);
                            String version = apiContext.getVersionCodeString();
                            String channel = app.ui.AppUtils.readChannel(activity);
                            String resolution = apiContext.getResolution();
                            String osVersion = DatabaseUtil.getSoVersion();
                            String model = DatabaseUtil.getDeviceInfo(activity);
                            // The openid is the profile's idstr, not the token's uid. If idstr is
                            // absent, getString throws, the catch below runs, and neither the
                            // login request nor the local save happens.
                            String openId = jsonObject.getString("idstr");
                            String gameCode = app.ui.AppUtils.readNetGameChannel(activity);
                            // Same signature inputs as the QQ flow, with the Weibo idstr as the
                            // openid.
                            String md5 = OaidHelper.buildSignature(gameCode,
                                    DatabaseUtil.getUdidCompat(activity),
                                    version, channel, resolution,
                                    "1", "1702", osVersion, model, openId);
                            String url = LoginUrls.buildSinaCallbackUrl(openId, nick, gender, md5,
                                    WeiboLogin.this.token.getAccessToken(), extra);

                            Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
                            LoginUrls.appendCommonParams(activity, urlBuilder, channel, version, resolution,
                                    gameCode);
                            if (!TextUtils.isEmpty(userFaceUrl)) {
                                urlBuilder.appendQueryParameter("avatar", userFaceUrl);
                            }

                            LoginController controller = new LoginController(activity, urlBuilder.toString(),
                                    sourceType);
                            controller.requestLogin();

                            // Reached only when every JSON read above succeeded; stores nickname,
                            // token, uid and expiry through the local Weibo store.
                            SinaWeiboDB.getInstance(activity.getApplicationContext())
                                    .saveThirdLoginData(nick, WeiboLogin.this.token.getAccessToken(),
                                            WeiboLogin.this.token.getUid(),
                                            WeiboLogin.this.token.getExpiresTime());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error() {
                        AppUtils.releaseToast();
                    }
                };
                // Success goes to WeiboUserInfoListener and failure to WeiboUserInfoErrorListener,
                // both forwarding to cb.
                RequestQueue queue = Volley.newRequestQueue(activity);
                // Asks the users/show endpoint for the profile of the uid that owns the token.
                String url = "https://api.weibo.com/2/users/show.json?access_token=" + token
                        .getAccessToken() + "&uid=" + uid;
                StringRequest request = new StringRequest(url, new WeiboUserInfoListener(cb),
                        new WeiboUserInfoErrorListener(cb));
                queue.add(request);
                queue.start();
            } else {
                // An invalid token shows a fixed failure message; any exception from showing it is
                // swallowed.
                String message = "微博登陆失败-token为空";
                try {
                    ToastHelper.getInstance(activity).showToastText(message, 0);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onCancel() {
            // Clears the in-progress flag before the toast.
            authInProgress = false;
            ToastHelper.getInstance(activity).showToast(R.string.account_login_auth_cancel,
                    Toast.LENGTH_SHORT);
            if (activity instanceof AuthLoginActivity) {
                activity.finish();
            }
        }

        @Override
        public void onError(UiError error) {
            // Unlike cancel, an error leaves the activity open and only shows the SDK's error
            // message.
            String message = "Weibo Auth exception :" + error.errorMessage;
            try {
                ToastHelper.getInstance(activity).showToastText(message, 0);
            } catch (Exception e) {
            }
        }
    }
}
