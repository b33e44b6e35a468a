/*
 * Drives a login against a prepared URL and finishes it once two follow-up requests have both
 * answered. requestLogin sends the login call, then does one of four things: redirect, send the
 * user to IdCardActivity, show a captcha dialog, or send a user-info request and a member request
 * without waiting between them. UserInfoCallback and LoginMemberCallback share resultReady as a
 * join flag, so whichever succeeds second calls completeLogin, which stores the user and closes
 * the activity. The loading flag blocks overlapping attempts and makes late callbacks drop their
 * responses once resetState has run.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import c.f.b.verifycode.VcodeDialog;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.device.DeviceUtils;
import app.download.model.TaskType;
import app.event.GameItem;
import app.event.ListParams;
import app.ui.ActivityHolder;
import app.ui.PreferenceUtil;
import app.ui.PushBinder;
import app.ui.ToastManager;
import app.ui.AppUtils;

import account.UserDbHelper;

import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.account.IdCardActivity;
import com.obmelin.account.LoginActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.StorageBoxActivity;
import com.dorrevik.accountshare.UserTO;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.Map;

public class LoginController implements DialogInterface.OnCancelListener {
    /**
     * Full login URL; onEventMainThread replaces it with a version carrying extra real-name
     * parameters.
     */
    public String requestUrl;
    public String baseUrl;
    public String queryString;
    public Activity activity;
    public int requestCode;
    /**
     * True from requestLogin until resetState; callbacks that see it false drop their responses.
     */
    public boolean loading;
    /**
     * Taken from the login response and written back onto the user in completeLogin when
     * non-empty.
     */
    public String encryptedStr;
    /**
     * Null until UserInfoCallback defaults it to the user's mid as a string; completeLogin copies
     * it onto the user.
     */
    public String userName;
    /**
     * The login response itself; the follow-up callbacks copy profile and member fields onto it.
     */
    public UserTO user;
    /**
     * Join flag between the info and member callbacks: the first one to succeed sets it, and the
     * second sees it set and completes the login.
     */
    public boolean resultReady = false;
    /**
     * Set by an error in either follow-up request, so the remaining callback does not complete the
     * login.
     */
    public boolean loginFailed = false;

    public VcodeDialog captchaDialog;

    public GameItem realNameEvent;

    public LoginController(Activity activity, String requestUrl,
                              int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.requestUrl = requestUrl;
        // requestUrl must contain '?'. The part before it becomes baseUrl and the part after it
        // becomes queryString, e.g. "h/login?u=a&p=b" gives "h/login" and "u=a&p=b". Without a '?'
        // the second array element is missing and the constructor throws.
        String[] splitedRequestUrl = requestUrl.split("\\?");
        this.baseUrl = splitedRequestUrl[0];
        this.queryString = splitedRequestUrl[1];
    }

    /**
     * Returns false for a null user or one whose hasError is set, after showing the error,
     * clearing loading and posting the failure event.
     */
    public final boolean checkUser(UserTO user) {
        if (user == null) {
            showError(null);
            resetState();
            EventBus.getDefault().post(new ListParams(256, 513));
            return false;
        } else if (user.hasError()) {
            showError(user.getErrorMsg());
            resetState();
            EventBus.getDefault().post(new ListParams(256, 513));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Static variant used by the follow-up callbacks. With ignoreError true only a null result
     * fails, so error fields inside the user-info payload are not checked.
     */
    public static boolean checkResult(LoginController controller, UserTO result, boolean ignoreError) {
        if (result == null) {
            controller.showError(null);
            controller.resetState();
            EventBus.getDefault().post(new ListParams(256, 513));
        } else if (!ignoreError && result.hasError()) {
            // Error code 110 shows the wrong-password string. Other errors show their message with
            // a leading space, and an error with an empty message shows nothing.
            if (result.getErrorCode() == 110) {
                controller.showError(controller.activity.getString(R.string.login_wrong_password));
            } else if (!TextUtils.isEmpty(result.getErrorMsg()))
                controller.showError(" " + result.getErrorMsg());
            controller.resetState();
            // This failure event carries the server's error code in offsetX and its message in
            // tag, unlike the null-result branch.
            ListParams listParams = new ListParams(256, 513);
            listParams.offsetX = result.getErrorCode();
            listParams.tag = result.getErrorMsg();
            EventBus.getDefault().post(listParams);
        } else {
            return true;
        }

        return false;
    }

    public final void resetState() {
        loading = false;
        AppUtils.releaseToast();
    }

    public void requestLogin() {
        if (loading)
            return;
        loading = true;
        // No separate params are sent, so the login data travels only in requestUrl's query.
        Context appContext = activity.getApplicationContext();
        Map<String, String> params = null;
        BaseRequest<UserTO> loginRequest =
                new TypedRequest<UserTO>(appContext, requestUrl, params, UserTO.class);
        loginRequest.addListener(new DialogOwner() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A response that arrives after resetState has run is ignored.
                if (!loading)
                    return;
                showError(null);
                resetState();
            }

            @Override
            public void onResponse(UserTO response) {
                if (response == null)
                    return;

                Log.i("my", "onResponse");
                if (!loading)
                    return;

                if (response.getErrorCode() == 7000) {
                    resetState();
                    LoginFlow.redirectToLogin(activity, response);
                } else if (3050 == response.getErrorCode() || 3049 == response.getErrorCode()) {//实名制
                    // loading stays true here while the controller waits for a GameItem event.
                    // Registration is skipped when already registered, because EventBus rejects a
                    // second registration.
                    if (!EventBus.getDefault().isRegistered(LoginController.this)) {
                        EventBus.getDefault().register(LoginController.this);
                    }
                    Intent intent = new Intent(activity, IdCardActivity.class);
                    intent.putExtra("loginEventFrom", 2);
                    intent.putExtra("loginCode", response.getErrorCode());
                    intent.putExtra("loginMsg", response.getErrorMsg());
                    activity.startActivity(intent);
                } else {
                    // Any previous captcha dialog is closed before a new one may open, so at most
                    // one is showing.
                    if (captchaDialog != null) captchaDialog.dismiss();
                    if (response.hasVcodeUrl()) {//验证码
                        captchaDialog = new VcodeDialog(ActivityHolder.currentActivity, response.getVcodeUrl());
                        captchaDialog.setCallback(new ResultCallbackAdapter(this));
                        captchaDialog.setOnCancelListener(new DismissListener(this));
                        showError(response.getErrorMsg());
                        captchaDialog.show();
                        // Returning here leaves loading true while the captcha is shown.
                        return;
                    }
                    if (!checkUser(response)) {
                        resetState();
                        return;
                    }

                    encryptedStr = response.getEncryptedStr();
                    user = response;
                    // Cleared before the two follow-up requests go out, so the join starts fresh
                    // for this attempt.
                    resultReady = false;
                    String infoUrl = ApiUrls.getUserInfoUrl();
                    Map<String, String> infoParams = ApiUrls.getOptionalPagedParams(false);
                    infoParams.put("mid", String.valueOf(user.getMid()));
                    infoParams.put("userId", String.valueOf(user.getMid()));
                    infoParams.put("token", user.getToken());
                    infoParams.put("useaccessOption", String.valueOf(AppUtils.hasUsageAccessSettings(activity))); // 是否打开了Android应用使用权限

                    Context appContext = activity.getApplicationContext();
                    Type type = new LoginUserType(LoginController.this).getType();

                    // This user-info request and the member request below share infoParams and are
                    // both sent without waiting; their callbacks meet through resultReady.
                    BaseRequest<DGBaseTO<UserTO>> infoRequest =
                            new TypedRequest<DGBaseTO<UserTO>>(appContext, infoUrl, infoParams, type);
                    infoRequest.addListener(new UserInfoCallback(LoginController.this, appContext));
                    infoRequest.reload();

                    String loginMemberInfoUrl = ApiUrls.getMemberInfoUrl();
                    BaseRequest<UserTO> loginMemberRequest =
                            new TypedRequest<UserTO>(appContext, loginMemberInfoUrl, infoParams, UserTO.class);
                    loginMemberRequest.addListener(new LoginMemberCallback(LoginController.this));
                    loginMemberRequest.reload();

                    //绑定推送客户端 Id
                    PushBinder.bindPushClient(activity.getApplicationContext(), user);
                }
            }; //end onResponse
        }); //end addListener
        loginRequest.reload();
    }

    /**
     * Called by whichever follow-up callback succeeds second. resetState runs at the end in every
     * case, so loading is cleared even when checkUser fails.
     */
    public static void completeLogin(LoginController controller) {
        if (controller.checkUser(controller.user)) {
            ToastManager.getInstance(controller.activity).postAction(TaskType.LOGIN.toString());

            controller.user.setLastLoginTime(System.currentTimeMillis());
            if (!TextUtils.isEmpty(controller.encryptedStr))
                controller.user.setEncryptedStr(controller.encryptedStr);

            if (!TextUtils.isEmpty(controller.userName))
                controller.user.setUserName(controller.userName);

            AccountManager.setCurrentUser(controller.user);
            String refreshToken = controller.user.getRefreshToken();
            // The refresh token, not the access token, is what gets saved under the "token"
            // preference key.
            StringUtils.putString(PreferenceUtil.getInstance(DiguaApp.instance).preferences, "token", refreshToken);
            StringUtils.putBoolean(PreferenceUtil.getInstance(DiguaApp.instance).preferences, "first_login", false);
            AccountManager.firstLogin = false;
            UserDbHelper dbHelper = UserDbHelper.getInstance(DiguaApp.instance);
            dbHelper.saveUser(controller.user);
            EventBus.getDefault().post(new ListParams(256, 512, controller.requestCode));

            Activity watchingActivity = ActivityHolder.currentActivity;

            // This result handling runs only when the foreground activity is the login or ID-card
            // screen: 2010 sets RESULT_OK and 2001 opens StorageBoxActivity. The controller's
            // activity finishes in either case.
            if (watchingActivity instanceof LoginActivity || watchingActivity instanceof IdCardActivity) {
                if (2010 == controller.requestCode) {
                    controller.activity.setResult(Activity.RESULT_OK);
                } else if (controller.requestCode == 2001) {
                    controller.activity.startActivity(new Intent(controller.activity, StorageBoxActivity.class));
                }
                AppUtils.showToastText(controller.activity);
            }
            controller.loading = false;
            controller.activity.finish();
            AppUtils.requestSystemMsgByType(AccountManager.getUserMid(), AccountManager.getUserToken(), false);
        }

        controller.resetState();
    }

    /**
     * An explicit message is shown with a leading space. With no message, the network connection
     * decides which generic failure string is shown.
     */
    public final void showError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg))
            DeviceUtils.showShortToast(activity, " " + errorMsg);
        else if (DeviceUtils.isNetworkConnected(activity))
            DeviceUtils.showShortToast(activity,
                    activity.getString(R.string.login_failed));
        else DeviceUtils.showShortToast(activity,
                activity.getString(R.string.login_failed_no_network));
    }

    /** Response callback of a login request, reached by the captcha dialog's listeners. */
    public abstract class DialogOwner implements ResponseCallback<UserTO> {
        public final LoginController outer = LoginController.this;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Clears loading so a new attempt can start after the dialog is cancelled.
        resetState();
    }

    /**
     * EventBus delivers this on the main thread while the controller is registered from the
     * real-name branch of requestLogin. Unregistering first means each registration handles
     * exactly one event.
     */
    public void onEventMainThread(GameItem event) {
        EventBus.getDefault().unregister(this);
        // An id of 0 abandons verification: loading is cleared and no retry is made.
        if (event.id == 0) {
            resetState();
            realNameEvent = null;
            return;
        }
        // Rebuilt from the original baseUrl and queryString, not from requestUrl, so repeated
        // verification rounds never stack duplicate realName, IdCard or realInfoOptional
        // parameters.
        Uri uri = Uri.parse(baseUrl + "?" + queryString);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("realName", event.iconUrl);
        builder.appendQueryParameter("IdCard", event.title);
        builder.appendQueryParameter("realInfoOptional", String.valueOf(event.size));
        requestUrl = builder.toString();
        // loading is still true from the first attempt, so it must be cleared here or requestLogin
        // would return at once.
        loading = false;
        realNameEvent = event;
        requestLogin();
    }
}
