/*
 * Exposes app actions to page scripts: once an instance is added to a WebView, each
 * @JavascriptInterface method can be called from JavaScript, and the WebView runs those calls on
 * its own background thread. The methods launch or check apps, share, copy text, finish the
 * hosting activity, open detail, task and award screens, and bind WeChat. Where an account is
 * needed, they send the user to login with request code 2010. download starts a detail request
 * whose reply reaches DownloadResponseListener, and downloadApk and getResourceTOStatus are
 * helpers for that follow-up.
 */
package com.obmelin.fragment;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.download.model.DownloadState;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.backup.task.DownloadStateTracker;
import app.download2.DownloadTaskManager;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.ShareHelper;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.ui.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.account.center.PersonalAwardActivity;
import com.obmelin.account.wechat.WeChatLoginHelper;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceTO;
import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.ShareListener;
import com.dorrevik.sharesdk.ShareSDk;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * JS 与 app 之间的接口。
 * */
public class ForumJsInterface {
    /**
     * Serves both as the launching context and, through its class name, as the key for share
     * parameters; getLotteryResult needs it to be an Activity.
     */
    public Context mContext;
    private LoginActor mLoginActor;
    private ShareListener mShareListener;
    private WeChatLoginHelper.WechatBindListener mWechatBindListener;

    public interface LoginActor {
        void doLogin();
    }

    public void setWechatBindListener(WeChatLoginHelper.WechatBindListener mWechatBindListener) {
        this.mWechatBindListener = mWechatBindListener;
    }

    public ForumJsInterface(Context context, LoginActor loginActor) {
        mContext = context;
        mLoginActor = loginActor;
    }

    /**
     * 启动应用
     */
    @JavascriptInterface
    public void startApp(final String packageName) {
        AppUtils.launchApp(ActivityHolder.currentActivity, packageName);
    }

    /**
     * 检测是否安装此应用
     */
    @JavascriptInterface
    public boolean isAppInstalled(String packageName) {
        return AppUtils.isPackageInstalled(ActivityHolder.currentActivity, packageName);
    }

    /**
     * @param shareTitle     分享标题
     * @param shareResName   资源名
     * @param shareTextUrl   分享内容
     * @param shareWxLinkUrl 分享微信
     * @param shareImageUrl  分享图片
     */
    @JavascriptInterface
    public void share(String shareTitle, String shareResName, String shareTextUrl,
                      String shareWxLinkUrl, String shareImageUrl) {
        ShareHelper shareHelper = ShareHelper.getInstance();
        PlatformParams params = new PlatformParams();
        params.setShareTitle(shareTitle);
        params.setShareResourceName(shareResName);
        params.setShareContent(shareTextUrl);
        // Only the WeChat link and the image URL are URL-decoded; title, name and content are used
        // as passed.
        params.setShareWxLinkUrl(URLDecoder.decode(shareWxLinkUrl));
        params.setShareimageUrl(URLDecoder.decode(shareImageUrl));
        // Parameters are stored under the hosting class name, so each share replaces any earlier
        // pending one from the same class.
        String key = mContext.getClass().getName();
        shareHelper.paramsMap.put(key, params);
        if (mShareListener == null) {
            shareHelper.shareWithDefaultListener(key);
        } else {
            shareHelper.shareWithListener(key, mShareListener);
        }
    }

    @JavascriptInterface
    public void quicklyShare(int platform, String shareTitle, String shareResName, String shareTextUrl,
                             String shareWxLinkUrl, String shareImageUrl) {
        ShareHelper shareHelper = ShareHelper.getInstance();
        PlatformParams params = new PlatformParams();
        params.setShareTitle(shareTitle);
        params.setShareResourceName(shareResName);
        params.setShareContent(shareTextUrl);
        params.setShareWxLinkUrl(URLDecoder.decode(shareWxLinkUrl));
        params.setShareimageUrl(URLDecoder.decode(shareImageUrl));
        String key = mContext.getClass().getName();
        shareHelper.paramsMap.put(key, params);
        ShareListener listener = mShareListener;
        PlatformParams savedParams = shareHelper.paramsMap.get(key);
        // Shares only when the stored content is non-empty, otherwise a toast reports the missing
        // content. A listener set through setShareListener takes priority over the helper's
        // default one.
        if (savedParams != null && !TextUtils.isEmpty(savedParams.getShareContent())) {
            ShareSDk.setShareListener(listener == null ? shareHelper.shareListener : listener);
            ShareSDk.quicklyShare(platform, savedParams);
        } else {
            Toast.makeText(shareHelper.context, R.string.share_content_missing, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回抽奖结果并关闭页面
     *
     * @param withReward 如果为中奖按钮为ture，未中奖为false
     */
    @JavascriptInterface
    public void getLotteryResult(boolean withReward) {
        Intent intent = new Intent();
        // Result code 2000 with the GET_REWARD_KEY extra tells the opener the outcome; both casts
        // require mContext to be an Activity.
        intent.putExtra("GET_REWARD_KEY", withReward);
        ((Activity) mContext).setResult(2000, intent);
        ((Activity) mContext).finish();
    }


    @JavascriptInterface
    public void copy(String strCopyValue, String toastString) {
        AppUtils.copyToClipboard(strCopyValue);
        if(!TextUtils.isEmpty(toastString)) {
            ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
            try {
                toastHelper.showToastText(toastString, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                // 提示显示失败时忽略
            }
        }
    }

    @JavascriptInterface
    public void closeWeb() {
        Activity activity = ActivityHolder.currentActivity;
        if (activity != null) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void toResDetail(String resourceId, String appId) {
        // Both ids arrive as strings and must be decimal numbers, since Long.parseLong throws
        // NumberFormatException otherwise; openResourceDetail receives the app id first and the
        // resource id second.
        long resId = Long.parseLong(resourceId);
        long id = Long.parseLong(appId);
        UiHelper.openResourceDetail(mContext, id, resId);
    }

    @JavascriptInterface
    public void bindWechat() {
        if (AccountManager.loggedIn) {
            WeChatLoginHelper helper = new WeChatLoginHelper(ActivityHolder.currentActivity, 0);
            // Binds the current account, using the member id parsed from AccountManager.getMid().
            helper.requestBindWeChat(Long.parseLong(AccountManager.getMid()), mWechatBindListener);
        } else {
            UiUtils.requireLogin(ActivityHolder.currentActivity, 2010);
        }
    }

    @JavascriptInterface
    public void bindWechat(String value) {
        // This overload takes the member id from the page and binds without checking the login
        // state.
        WeChatLoginHelper helper = new WeChatLoginHelper(ActivityHolder.currentActivity, 0);
        helper.requestBindWeChat(Long.parseLong(value), mWechatBindListener);
    }

    @JavascriptInterface
    public void toMyAward(int fragmentPosition) {
        if (AccountManager.loggedIn) {
            Intent intent = new Intent(mContext, PersonalAwardActivity.class);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("fragmentPosition", fragmentPosition);
            mContext.startActivity(intent);
        } else {
            UiUtils.requireLogin(ActivityHolder.currentActivity, 2010);
        }

    }
    @JavascriptInterface
    public void doLogin() {
        if (mLoginActor != null) {
            mLoginActor.doLogin();
        }
    }

    @JavascriptInterface
    public void toMyTask() {
        if (AccountManager.loggedIn) {
            UiHelper.openMyTasks(ActivityHolder.currentActivity);
        } else {
            UiUtils.requireLogin(ActivityHolder.currentActivity, 2010);
        }
    }
    @JavascriptInterface
    public void copySubscription(String password){
        // A launch intent exists only when WeChat is installed, so null leads to the not-installed
        // toast and nothing is copied.
        Intent weChatIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (weChatIntent != null){
            AppUtils.copyToClipboard(password);
            ToastHelper.getInstance(mContext).showToast(R.string.subscription_copied, Toast.LENGTH_SHORT);

            weChatIntent.setAction(Intent.ACTION_MAIN);
            weChatIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mContext.startActivity(weChatIntent);
        }else {
            ToastHelper.getInstance(mContext).showToast(R.string.wechat_not_installed, Toast.LENGTH_SHORT);
        }
    }

    @JavascriptInterface
    public void download(String id, String resourceType) {
        Map<String,String> params = new HashMap<>();
        // Both values go out as request parameters; a null argument becomes the text null through
        // String.valueOf.
        params.put("resourceType", String.valueOf(resourceType));
        params.put("id", String.valueOf(id));
        String url = ApiUrls.getResDetailUrl();
        // The TypeToken captures the generic type DGBaseTO<ResourceDetailTO> for the request to
        // parse into.
        Type type = new TypeToken<DGBaseTO<ResourceDetailTO>>() {
        }.getType();

        BaseRequest request = new TypedRequest<>(DiguaApp.instance, url, params, type);
        request.addListener(new DownloadResponseListener(ForumJsInterface.this));
        request.reload();
    }

    /**
     * Queues an APK download for one package of the resource, passing the plain and https primary
     * URLs as well as the plain and https backup URLs, with a fixed false flag.
     */
    public final void downloadApk(final PackageTO p, final ResourceTO res) {
        DownloadTaskManager.getInstance(mContext).createApkTask(
                p.getDownloadUrl(),
                p.getHttpsDownloadUrl(),
                res.getResourceType(),
                res.getId(),
                p.getId(),
                res.getName(),
                res.getIconUrl(),
                p.getPackageName(),
                p.getVersionName(),
                p.getVersionCode(),
                AppUtils.getSelectedPackageName(res),
                false,
                p.getExtension(),
                p.getFileSize(),
                p.getDownloadBackupUrl(),
                p.getHttpsBackupDownloadUrl());
    }

    public final DownloadState getResourceTOStatus(ResourceTO res) {
        // Requires at least one package, because an empty list makes get(0) throw
        // IndexOutOfBoundsException; the state is looked up from the first package only.
        PackageTO packageTO = res.getPackages().get(0);
        Long resourceType = res.getResourceType();
        return DownloadStateTracker.getDownloadState(mContext,
                packageTO.getDownloadUrl(),
                resourceType,
                res.getId(),
                packageTO.getId(),
                packageTO.getPackageName(),
                packageTO.getExtension(),
                packageTO.getVersionCode(),
                res);
    }

    public void setShareListener(ShareListener shareListener) {
        this.mShareListener = shareListener;
    }

}
