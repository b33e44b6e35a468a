package com.obmelin.account.wechat;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import account.LoginUrls;

import app.account.AccountManager;
import app.account.LoginController;
import app.api2.ApiContext;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.oaid.OaidHelper;
import app.ui.AppUtils;

import com.android.volley.VolleyError;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.sharesdk.ShareSDk;
import com.dorrevik.sharesdk.api.ConfigParserApi;
import com.obmelin.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * Logs in with WeChat, or binds a WeChat account to a member: asks WeChat for an auth code (the
 * answer comes back as a WeChatLoginEvent from WXEntryActivity), then sends the code to the
 * account service.
 */
public class WeChatLoginHelper {

    /** Told the binding result; T is the bind info type. */
    public interface WechatBindListener<T extends WeChatBindInfo> {
        void onComplete(T info);

        void onError();
    }

    public final Activity activity;
    public final int type;
    /** Second app id of an authorizing app, sent with a login. */
    public final String extra;
    private boolean login;
    private long mid;
    private WechatBindListener listener;

    public WeChatLoginHelper(Activity activity, int type) {
        this(activity, type, null);
    }

    public WeChatLoginHelper(Activity activity, int type, String extra) {
        this.activity = activity;
        this.type = type;
        this.extra = extra;
    }

    public void requestBindWeChat(long mid, WechatBindListener listener) {
        this.mid = mid;
        this.listener = listener;
        this.login = false;
        requestAuth();
    }

    /** Logs in with the WeChat account; the result goes through LoginController (type = request code). */
    public void loginWithWeChat() {
        this.login = true;
        requestAuth();
    }

    private void requestAuth() {
        ConfigParserApi config = ShareSDk.getConfigInfo();
        String appId = config == null || config.getMicroChatInfo() == null ? null
                : config.getMicroChatInfo().get("AppKey");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        if (appId == null || !api.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_installed, Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        api.registerApp(appId);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = login ? "login" : "bind_" + mid;
        api.sendReq(req);
    }

    public void onEventMainThread(WeChatLoginEvent event) {
        EventBus.getDefault().unregister(this);
        if (login) {
            if (event.errCode == BaseResp.ErrCode.ERR_OK && event.code != null) {
                requestLogin(event.code);
            }
            return;
        }
        if (event.errCode != BaseResp.ErrCode.ERR_OK || event.code == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        String url = Uri.parse("https://oauth.service.example/auth2/oauth/wx/bind").buildUpon()
                .appendQueryParameter("code", event.code)
                .appendQueryParameter("mid", String.valueOf(mid))
                .appendQueryParameter("access_token", AccountManager.getUserToken())
                .toString();
        TypedRequest<WeChatBindInfo> request = new TypedRequest<WeChatBindInfo>(activity, 0, url, null,
                WeChatBindInfo.class);
        request.addListener(new ResponseCallback<WeChatBindInfo>() {
            @Override
            public void onResponse(WeChatBindInfo info) {
                if (listener == null) {
                    return;
                }
                if (info != null && info.getCode() == 200L) {
                    listener.onComplete(info);
                } else {
                    listener.onError();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
        request.reload();
    }

    private void requestLogin(String code) {
        ApiContext apiContext = ApiContext.getInstance(activity);
        String version = apiContext.getVersionCodeString();
        String channel = AppUtils.readChannel(activity);
        String resolution = apiContext.getResolution();
        String gameCode = AppUtils.readNetGameChannel(activity);
        // signed like the QQ and Weibo logins, with the auth code in place of the open id
        String parSig = OaidHelper.buildSignature(gameCode, DatabaseUtil.getUdidCompat(activity), version, channel,
                resolution, "1", "1702", DatabaseUtil.getSoVersion(), DatabaseUtil.getDeviceInfo(activity), code);
        Uri.Builder builder = Uri.parse("https://oauth.accounts.example/auth2/oauth/wx/callback").buildUpon()
                .appendQueryParameter("code", code)
                .appendQueryParameter("par_sig", parSig);
        if (extra != null && android.text.TextUtils.isDigitsOnly(extra)) {
            builder.appendQueryParameter("second_appid", extra);
        }
        LoginUrls.appendCommonParams(activity, builder, channel, version, resolution, gameCode);
        new LoginController(activity, builder.toString(), type).requestLogin();
    }
}
