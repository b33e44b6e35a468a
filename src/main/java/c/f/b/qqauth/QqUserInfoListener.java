/*
 * Turns the QQ profile response into a server login request. It reads nickname, gender and avatar
 * from the profile and gathers device and app values, then signs them together with the openid. It
 * builds the QQ callback URL with the token and the QqLogin's channel code, adds common parameters
 * and the avatar, and starts LoginController with the QqLogin's source type. Errors and
 * cancellation of the profile request do nothing.
 */
package c.f.b.qqauth;

import android.net.Uri;
import android.text.TextUtils;

import app.account.LoginController;
import app.api2.ApiContext;
import account.LoginUrls;
import app.oaid.OaidHelper;

import com.dorrevik.db.DatabaseUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqUserInfoListener implements IUiListener {

    /**
     * Supplies the activity, the Tencent session holding openid and token, the channel code and
     * the source type.
     */
    public final QqLogin loginHandler;

    public QqUserInfoListener(QqLogin qqLogin) {
        loginHandler = qqLogin;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        try {
            // Nickname and gender default to empty strings when the profile lacks them.
            String nick = "";
            if (jsonObject.has("nickname")) {
                nick = jsonObject.getString("nickname");
            }
            String gender = "";
            if (jsonObject.has("gender")) {
                gender = jsonObject.getString("gender");
            }
            // optString gives an empty string for an absent key, so a missing larger avatar falls
            // back to the smaller one; if both are empty, no avatar parameter is added.
            String avatarStr = jsonObject.optString("figureurl_qq_2");
            if (TextUtils.isEmpty(avatarStr)) {
                avatarStr = jsonObject.optString("figureurl_qq_1");
            }
            ApiContext apiContext = ApiContext.getInstance(loginHandler.activity);
            String version = apiContext.getVersionCodeString();
            String channel = app.ui.AppUtils.readChannel(loginHandler.activity);
            String resolution = apiContext.getResolution();
            String osVersion = DatabaseUtil.getSoVersion();
            String model = DatabaseUtil.getDeviceInfo(loginHandler.activity);
            String openId = loginHandler.tencent.getOpenId();
            String token = loginHandler.tencent.getAccessToken();
            String gameCode = app.ui.AppUtils.readNetGameChannel(loginHandler.activity);
            // The signature covers the game channel, device id, version, channel, resolution, two
            // fixed values, OS version, model and openid, in that order.
            String md5 = OaidHelper.buildSignature(gameCode,
                    DatabaseUtil.getUdidCompat(loginHandler.activity),
                    version, channel, resolution,
                    "1", "1702", osVersion, model, openId);
            String url = LoginUrls.buildQqCallbackUrl(openId, nick, gender, md5, token,
                    loginHandler.channelCode);

            Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
            LoginUrls.appendCommonParams(loginHandler.activity, urlBuilder, channel, version,
                    resolution, gameCode);
            if (!TextUtils.isEmpty(avatarStr)) {
                urlBuilder.appendQueryParameter("avatar", avatarStr);
            }

            LoginController controller = new LoginController(loginHandler.activity,
                    urlBuilder.toString(), loginHandler.sourceType);
            controller.requestLogin();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
