/*
 * Drives a login request and its follow-up requests, keeping one instance per login URL in a
 * static map so a repeated login for the same URL reuses its state. forUrl picks the instance and
 * stores the URL in static fields that submitLogin and VcodeInputListener read. submitLogin loads
 * a UserTO whose callbacks (LoginResponseListener, then MemberInfoListener and
 * UserInfoRefreshListener) share the fields user, inProgress, refreshed and refreshFailed.
 * onLoginSuccess saves the account, broadcasts the change and finishes the activity, while
 * resetState, showError and onCancel clear the in-progress flags so a new attempt can start.
 */
package com.obmelin.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.center.AccountCenterActivity;
import c.f.b.verifycode.VcodeDialog;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.ObjectLoader;
import app.ui.ActivityHolder;
import app.account.LoadingDialog;
import app.ui.PreferenceUtil;
import com.obmelin.util.TaskRunner;
import com.dorrevik.accountshare.AccountShareHelper;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.accountshare.core.AppUtil;
import com.dorrevik.accountshare.core.ResTO;
import com.igexin.sdk.PushManager;

import java.util.HashMap;

public final class LoginFlow implements DialogInterface.OnCancelListener {
    /**
     * Keyed by the full login URL, so a repeated forUrl call with the same URL returns the same
     * instance.
     */
    private static HashMap<String, LoginFlow> instances = new HashMap(1);
    /**
     * These fields are static, so they describe the latest forUrl call for every instance;
     * currentUrl is what submitLogin loads and may later carry an appended vcode.
     */
    static String currentUrl;
    static String baseUrl;
    static String queryParams;

    private ProgressDialog dialog;
    private LoadingDialog loadingDialog;

    /**
     * refreshed is set by whichever of the two follow-up callbacks succeeds first, so the second
     * one completes the login; refreshFailed is set by either callback's error.
     */
    boolean refreshed = false;
    boolean refreshFailed = false;
    VcodeDialog vcodeDialog;
    UserTO user;
    Activity activity;
    private boolean longDelay;
    /**
     * Makes submitLogin ignore a second request, and makes the callbacks ignore responses once it
     * has been cleared.
     */
    boolean inProgress;

    /**
     * Reuses an instance for a known URL and points it at the Activity passed here.
     */
    public static LoginFlow forUrl(Activity act, String url) {
        LoginFlow instance = instances.get(url);
        if (instance == null) {
            instance = new LoginFlow(act);
            instances.put(url, instance);
        } else {
            // The existing instance is pointed at the new Activity, and the loading dialog is
            // dropped because it was built for the old one.
            instance.activity = act;
            instance.loadingDialog = null;
        }

        currentUrl = url;
        // Precondition: url must contain '?', or urlDetail has one element and index 1 throws.
        // Example: "host/login?u=x&p=y" gives baseUrl "host/login" and queryParams "u=x&p=y".
        String[] urlDetail = url.split("\\?");
        baseUrl = urlDetail[0];
        queryParams = urlDetail[1];
        return instance;
    }

    private LoginFlow(Activity act) {
        activity = act;
    }

    public final void onLoginSuccess() {
        // handleError toasts and returns true for a null or failed user; then only resetState
        // below runs.
        if (!handleError(this.user)) {
            // longDelay chooses the delays: 5000 ms instead of 500 for the report, and 5000
            // instead of 1000 for the reward.
            if (longDelay) {
                GoldRewardHelper.reportActionDelayed(0, "", 5000);
            } else {
                GoldRewardHelper.reportActionDelayed(0, "", 500);
            }
            if (user.isGetScore()) {
                if (longDelay) {
                    GoldRewardHelper.rewardUser(user, 5000);
                } else {
                    GoldRewardHelper.rewardUser(user, 1000);
                }
            }
            // The user is stored in AccountManager before the broadcast is sent, so receivers of
            // the broadcast see the new user.
            user.setLastLoginTime(System.currentTimeMillis());
            AccountManager.setUser(user);
            String token = user.getRefreshToken();
            PreferenceUtil.getInstance(DiguaApp.getInstance()).putString("token", token);
            PreferenceUtil.getInstance(DiguaApp.getInstance()).putBoolean("first_login", false);
            AccountManager.clearFirstLogin();
            AccountShareHelper.saveAccount(activity, user);

            //发送广播
            Intent intent=new Intent("ACTION_LOGIN_STATE_CHANGED");
            activity.sendBroadcast(intent);
            // Only when the login screen is on top does it show a loading dialog and open the
            // account center.
            if (ActivityHolder.getTopActivity() instanceof LoginActivity) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                }
                loadingDialog.show(activity.getString(R.string.dcn_loading_progress));
                Intent intentCenter = new Intent(activity, AccountCenterActivity.class);
                activity.startActivity(intentCenter);
            }

            final Context context = activity.getApplicationContext();
            // Uses the application context because the activity is finished right after this.
            TaskRunner.execute(new UploadAppsTask(this, context));
            this.longDelay = false;
            this.inProgress = false;
            activity.finish();
            // Reads mid and token from AccountManager, which setUser updated above.
            MessagePuller.pullMessages(AccountManager.getMid(), AccountManager.getToken(), false);
        }

        // Runs on both paths; after a success it clears the flags again and finishes any
        // LoginActivity still on top.
        resetState();
    }

    public final void submitLogin() {
        if (!inProgress) {
            // A new submission closes any open vcode dialog first.
            if (vcodeDialog != null && vcodeDialog.isShowing()) {
                vcodeDialog.dismiss();
            }
            // Set before loading, so further calls do nothing until resetState, showError or
            // onCancel clears it.
            inProgress = true;
            ObjectLoader loader = new ObjectLoader<UserTO>(activity, currentUrl, null, UserTO.class);
            loader.addCallback(new LoginResponseListener(this));
            loader.loadData();
        }
    }

    public final void reportClientId() {
        // Requires user to be set, which LoginResponseListener does before the follow-up requests
        // start; no callback is added, so the response is not read.
        String loginUrl = ApiRequests.buildLoginUrl(PushManager.getInstance().getClientid(activity), user.getMid(), "1702", user.getToken());
        ObjectLoader objectLoader = new ObjectLoader<ResTO>(activity, loginUrl, null, ResTO.class);
        objectLoader.loadData();

        MessagePuller.pullMessages(user.getMid(), user.getToken(), false);
    }

    /**
     * Returns true when the response is unusable. With attachmentOnly true, only a null response
     * counts, so a response carrying an error code is still accepted. Code 110 shows the
     * username-or-password message; other codes toast the server message, prefixed with a space,
     * only if it is not empty.
     */
    public final boolean handleResponseError(final UserTO response, boolean attachmentOnly) {
        boolean error = true;
        if (response == null) {
            showError(null);
            resetState();
        } else if (!attachmentOnly && response.hasError()) {
            switch (response.getErrorCode()) {
                case 110:
                    showError(activity.getString(R.string.username_or_password_error));
                    break;
                default:
                    if (!TextUtils.isEmpty(response.getErrorMsg())) {
                        showError(" " + response.getErrorMsg());
                    }
            }

            resetState();
        } else {
            error = false;
        }

        return error;
    }

    /**
     * An error response is toasted, but resetState runs here only for null; callers reset the flow
     * themselves.
     */
    public final boolean handleError(final UserTO response) {
        boolean error = true;
        if (response == null) {
            showError(null);
            resetState();
        } else if (response.hasError()) {
            showError(response.getErrorMsg());
        } else {
            error = false;
        }
        return error;
    }

    /**
     * Also finishes a LoginActivity on top, so every failure path that reaches here closes the
     * login screen.
     */
    final void resetState() {
        inProgress = false;
        longDelay = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        final Activity currentActivity = ActivityHolder.getTopActivity();
        if (currentActivity instanceof LoginActivity) {
            currentActivity.finish();
        }
    }

    /**
     * A null or empty msg falls back to a generic failure text, chosen by whether the network is
     * connected.
     */
    final void showError(final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            AppUtil.showToast(activity, " " + msg);
        } else {
            if (AppUtil.isNetworkConnected(activity)) {
                AppUtil.showToast(activity, activity.getString(R.string.dcn_login_failed));
            } else {
                AppUtil.showToast(activity, activity.getString(R.string.dcn_login_failed_no_network));
            }
        }
        longDelay = false;
        inProgress = false;
    }

    /**
     * As a dialog cancel listener, dismissing the dialog aborts the attempt.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        resetState();
        longDelay = false;
        inProgress = false;
    }
}
