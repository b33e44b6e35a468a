/*
 * Runs QQ sign-in through the Tencent SDK and hands the result to the app's own login. login()
 * opens authorization with loginListener. On success, onComplete stores the returned openid and
 * token on the shared Tencent instance. If the session is then valid, it requests the QQ profile
 * with a QqUserInfoListener that reads those values back from this object. Cancel and error show
 * the cancel toast and close an AuthLoginActivity host.
 */
package c.f.b.qqauth;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.ui.ToastHelper;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.AuthLoginActivity;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.ui.AppUtils;

import org.json.JSONObject;

public class QqLogin {

    /**
     * Shared with QqUserInfoListener, which reads the openid and access token that
     * initOpenidAndToken sets here.
     */
    public Tencent tencent;
    public Activity activity;
    /**
     * QqUserInfoListener passes this unchanged to LoginController.
     */
    public int sourceType;
    /**
     * Sent in the QQ callback URL.
     */
    public String channelCode;

    public QqLogin(Activity context, int type, String channelCode) {
        activity = context;
        sourceType = type;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        this.channelCode = channelCode;
    }

    public void login() {
        tencent.login(activity, "all", loginListener);
        Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
    }

    /**
     * Overrides only cancel and error, which the base class leaves empty; onComplete is inherited.
     */
    public IUiListener loginListener = new QqTokenListener() {
        @Override
        public void onCancel() {
            AppUtils.releaseToast();
            ToastHelper.getInstance(activity)
                    .showToast(R.string.account_login_auth_cancel, Toast.LENGTH_SHORT);
            // Only an AuthLoginActivity host is closed; any other activity stays open after the
            // toast.
            if (activity instanceof AuthLoginActivity) {
                activity.finish();
            }
        }

        @Override
        public void onError(UiError error) {
            AppUtils.releaseToast();
            ToastHelper.getInstance(activity)
                    .showToast(R.string.account_login_auth_cancel, Toast.LENGTH_SHORT);
            if (activity instanceof AuthLoginActivity) {
                activity.finish();
            }
        }
    };

    public class QqTokenListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // A null or empty JSON response counts as a failed authorization and stops before any
            // token is stored.
            if (response == null) {
                ToastHelper.getInstance(DiguaApp.instance)
                        .showToast(R.string.account_login_failed_auth_message,
                                Toast.LENGTH_SHORT);
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse.length() == 0) {
                ToastHelper.getInstance(DiguaApp.instance)
                        .showToast(R.string.account_login_failed_auth_message,
                                Toast.LENGTH_SHORT);
                return;
            }
            Log.d("SDKQQAgentPref", new StringBuilder("AuthorSwitch_SDK:")
                    .append(SystemClock.elapsedRealtime()).toString());
            // Must run before the session check and the UserInfo below, since both rely on the
            // token and openid stored here.
            initOpenidAndToken(jsonResponse);
            if (tencent != null && tencent.isSessionValid()) {
                UserInfo user = new UserInfo(activity, tencent.getQQToken());
                QqUserInfoListener qqUserInfoListener = new QqUserInfoListener(QqLogin.this);
                user.getUserInfo(qqUserInfoListener);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError error) {
        }

    }

    /**
     * A missing key makes getString throw, and the caught exception leaves the stored session
     * unchanged. Empty values are skipped too, so token, expiry and openid are stored only as a
     * full set.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils
                    .isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }
}
