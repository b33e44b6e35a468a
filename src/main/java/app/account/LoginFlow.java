/*
 * Drives one login attempt from an activity. startLogin covers account and password, last saved
 * account and refresh-token logins, and loginPhone covers phone-and-code login. Both refuse to
 * start while the requesting flag is set, build the request URL and route the response: a captcha
 * code shows a dialog that can re-run the call, some codes open other screens, and a good result
 * is stored via setUser before profile and member-info requests follow. onLoginSuccess persists
 * the user and refresh token, posts a success event and closes the screen. resetLoginState,
 * showError and onCancel clear the flags and loading UI on failure and cancel.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.ui.ActivityHolder;
import app.ui.AppUtils;
import app.ui.DialogHelper;
import app.ui.PreferenceUtil;
import app.ui.PushBinder;
import app.ui.ToastHelper;

import app.api.ApiUrls;
import app.api2.ApiContext;
import app.data.request.BaseRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.event.GameItem;
import app.event.ListParams;
import app.geetest.UiHelper;
import account.LoginUrls;
import account.UserDbHelper;
import app.device.DeviceUtils;
import app.oaid.OaidHelper;
import app.util.StringUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.DeviceVerifyActivity;
import com.obmelin.account.IdCardActivity;
import com.obmelin.account.LoginActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.RealNameConfigTO;
import com.obmelin.ui.StorageBoxActivity;
import com.obmelin.ui.widget.ProgressButton;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.accountshare.core.ResTO;
import com.dorrevik.db.DatabaseUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Stateful and meant for one attempt at a time; listener classes in this package read and write
 * its public fields, such as requesting.
 */
public class LoginFlow implements DialogInterface.OnCancelListener {

    /**
     * Screen the flow was started from; it is finished or given a result depending on mode and
     * requestCode, and it launches follow-up screens.
     */
    public Activity activity;
    /**
     * Application context of activity, set by the constructors and used for toasts, preferences
     * and requests.
     */
    public Context context;
    // 0: account and password, 1: last saved account, 2: refresh token
    public int loginMode;
    public String userName;
    public String password;
    public String phone;
    public String code;
    public String encryptedStr;
    /**
     * User from the last good login response, set by setUser and read by the follow-up requests
     * and onLoginSuccess.
     */
    public UserTO userTo;
    /**
     * Created lazily by showProgress only when the login button cannot show the loading state;
     * dismissed by resetLoginState.
     */
    public DialogHelper progressDialog;
    /**
     * Decides what onLoginSuccess does after storing the user: 2010 sets RESULT_OK, 2001 opens the
     * storage box screen, and 2011 keeps the activity open.
     */
    public int requestCode;
    /**
     * True while a login request is in flight; startLogin and loginPhone return at once while it
     * is set, and response callbacks ignore results once it is cleared, for example by a cancel.
     */
    public boolean requesting = false;
    /**
     * Extra guard for refresh-token mode, set in startLogin and cleared by resetLoginState,
     * showError and onLoginSuccess.
     */
    public boolean refreshPending;
    /**
     * Makes loadRealNameConfig request the real-name config at most once per flow; a later call
     * goes straight to onLoginSuccess.
     */
    public boolean realNameRequested;
    /**
     * Cleared whenever a profile request starts.
     */
    public boolean pendingRetry = false;
    public boolean cancelled = false;

    /**
     * Leaves requestCode at 0 and userName, password and encryptedStr null, which fits modes 1 and
     * 2 because they read stored credentials instead.
     */
    public LoginFlow(Activity activity, int loginMode) {
        this(activity, loginMode, 0, null, null, null);
    }

    /**
     * Phone-login form: loginPhone reads phone and code, and loadRealNameConfig skips the
     * real-name request when both are non-null.
     */
    public LoginFlow(Activity activity, int loginMode, int requestCode, String phone, String code) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.loginMode = loginMode;

        this.phone = phone;
        this.code = code;
        this.requestCode = requestCode;
    }

    /**
     * Account-login form; a non-empty encryptedStr lets mode 0 log in without a password.
     */
    public LoginFlow(Activity activity, int loginMode, int requestCode, String userName, String password, String encryptedStr) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.loginMode = loginMode;

        this.userName = userName;
        this.password = password;
        this.encryptedStr = encryptedStr;
        this.requestCode = requestCode;
    }

    /**
     * Returns true only for a non-null response without an error. Every other case shows an error,
     * resets the flow and posts a ListParams event describing the failure. In mode 2 that event is
     * posted sticky, so a subscriber that registers later still receives it.
     */
    public static boolean handleLoginResult(LoginFlow flow, UserTO userTO) {
        if (userTO == null) {
            flow.showError(null);
            flow.resetLoginState();
            // Mode 2 runs in the background, so its failure is posted sticky with a different
            // first value.
            if (flow.loginMode != 2) {
                ListParams listParams = new ListParams(256, 513);
                EventBus.getDefault().post(listParams);
            } else {
                ListParams listParams = new ListParams(258, 513);
                EventBus.getDefault().postSticky(listParams);
            }
            return false;
        }

        if (userTO.hasError()) {
            // In mode 2, an error with code 0 ends quietly: no toast, no reset and no event.
            if (flow.loginMode == 2 && userTO
                    .getErrorCode() == 0) {
                return false;
            }
            if (userTO.getErrorCode() == 110) {
                flow.showError(flow.context.getString(R.string.f_account_warn_usf_uname_psd));
            } else if (userTO.getErrorCode() == 3035) {
                // The frozen-account string is formatted with the server's message as its
                // argument.
                flow.showError(flow.context.getResources().getString(R.string.f_account_warn_frozen_account, userTO.getErrorMsg()));
            } else if (!TextUtils.isEmpty(userTO.getErrorMsg())) {
                // A char plus a String concatenates to a String, so this shows the message with a
                // leading space.
                flow.showError(' ' + userTO.getErrorMsg());
            } else {
                flow.showError(null);
            }

            flow.resetLoginState();
            // Unlike the null case, this event carries the error code in offsetX and the message
            // in tag, so subscribers can react to the specific failure.
            ListParams listParams = new ListParams();
            listParams.marginEnd = 513;
            listParams.offsetX = userTO.getErrorCode();
            listParams.tag = userTO.getErrorMsg();
            if (flow.loginMode != 2) {
                listParams.offsetY = 256;
                EventBus.getDefault().post(listParams);
            } else {
                listParams.offsetY = 258;
                EventBus.getDefault().postSticky(listParams);
            }
            return false;
        }
        return true;
    }

    /**
     * Does nothing for a finishing activity. A login screen shows the banned dialog itself; any
     * other screen logs out and opens the login screen with the banned user in its extras.
     */
    public static void redirectToLogin(Activity activity, UserTO userTo) {
        if (activity.isFinishing()) {
            return;
        }

        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).showBannedDialog(userTo);
        } else {
            AccountManager.logout(activity);
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("ACTION", 2012);
            intent.putExtra("BANNED_TO", userTo);
            activity.startActivity(intent);
        }
    }

    /**
     * Stores a checked user as the current user, then ends with onLoginSuccess. The exception is
     * the first call for a non-refresh, non-phone login: that call requests the real-name config
     * and leaves the next step to RealNameConfigCallback.
     */
    public static void loadRealNameConfig(LoginFlow flow) {
        if (!flow.checkResult(flow.userTo)) {
            return;
        }
        AccountManager.setCurrentUser(flow.userTo);
        // Phone logins skip the real-name request.
        if (flow.phone != null && flow.code != null) {
            flow.onLoginSuccess(null);
        } else {
            if (flow.loginMode == 2) {
                flow.onLoginSuccess(null);
                return;
            }

            if (flow.realNameRequested) {
                flow.onLoginSuccess(null);
                return;
            }

            // Set before sending, so a repeat call cannot send a second request.
            flow.realNameRequested = true;
            // The type token keeps the generic type, so the response parses as
            // DGBaseTO<RealNameConfigTO>.
            Type typeRealName = new RealNameConfigTypeToken(flow).getType();
            BaseRequest<DGBaseTO<RealNameConfigTO>> realNameRequest = new TypedRequest<>(flow.activity, ApiUrls.getOtherUrl(), null, typeRealName);
            realNameRequest.addListener(new RealNameConfigCallback(flow, flow.activity));
            realNameRequest.reload();
        }
    }

    /**
     * Entry point for the member-info request that follows each good login response.
     */
    public static void fetchAccountInfo(LoginFlow flow) {
        flow.reportDuiba();
    }

    /**
     * Requests the full user profile with the session's mid and token; UserRefreshCallback
     * receives the result.
     */
    public static void fetchUserProfile(LoginFlow flow) {
        flow.pendingRetry = false;

        String url = ApiUrls.getUserInfoUrl();
        Map<String, String> params = ApiUrls.getOptionalPagedParams(false);

        // mid and userId both carry the user's mid.
        params.put("mid", String.valueOf(flow.userTo.getMid()));
        params.put("userId", String.valueOf(flow.userTo.getMid()));
        params.put("token", flow.userTo.getToken());
        // String.valueOf turns the boolean into "true" or "false" for the query.
        params.put("useaccessOption", String.valueOf(AppUtils.hasUsageAccessSettings(flow.context)));
        Type typeUserInfo = new UserResponseType(flow).getType();
        BaseRequest request = new TypedRequest<>(flow.context, url, params, typeUserInfo);
        request.addListener(new UserRefreshCallback(flow, flow.context));
        request.reload();
    }

    /**
     * Sends the same parameters as fetchUserProfile, but to the member-info URL, and parses the
     * reply directly as UserTO; MemberResponseListener receives it.
     */
    private void reportDuiba() {
        Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
        params.put("mid", String.valueOf(userTo.getMid()));
        params.put("userId", String.valueOf(userTo.getMid()));
        params.put("token", userTo.getToken());
        params.put("useaccessOption", String.valueOf(AppUtils.hasUsageAccessSettings(context)));

        String memberInfoUrl = ApiUrls.getMemberInfoUrl();
        BaseRequest<UserTO> request =
                new TypedRequest<>(context, memberInfoUrl, params, UserTO.class);
        request.addListener(new MemberResponseListener(this));
        request.reload();
    }

    /**
     * Same gate as handleLoginResult but lighter: it shows the raw server message and posts no
     * event in mode 2.
     */
    public final boolean checkResult(UserTO userTO) {
        if (userTO == null) {
            showError(null);
            resetLoginState();
            if (loginMode != 2) {
                EventBus.getDefault().post(new ListParams(256, 513));
            }
            return false;
        }
        if (userTO.hasError()) {
            showError(userTO.getErrorMsg());
            resetLoginState();
            if (loginMode != 2) {
                EventBus.getDefault().post(new ListParams(256, 513, userTO.getErrorMsg()));
            }
            return false;
        }
        return true;
    }

    /**
     * Ends the current attempt: clears both guard flags and hides the loading UI. Outside mode 0
     * it also finishes the login screen; mode 0 keeps it open so the user can retry.
     */
    public final void resetLoginState() {
        requesting = false;
        refreshPending = false;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The top activity is checked first, since it may differ from the activity the flow was
        // built with.
        if (ActivityHolder.current instanceof LoginActivity) {
            // Mode 1 never shows the button spinner (see showProgress), so only the other modes
            // hide it.
            if (loginMode != 1) {
                ProgressButton loginButton = ((LoginActivity) ActivityHolder.current).loginButton;
                if (loginButton != null) {
                    loginButton.hideLoading();
                }
            }
            if (loginMode != 0) {
                ActivityHolder.current.finish();
            }
        } else if (activity instanceof LoginActivity && loginMode != 0) {
            activity.finish();
        }
    }

    /**
     * Builds and sends the login request for the current mode; challenge, validate and seccode go
     * into the login URL for modes 0 and 1.
     */
    public final void startLogin(final String challenge, final String validate, final String seccode) {
        String url = null;

        // Drops a second call while one is in flight; each early return below clears the flag
        // again so the next tap can retry.
        if (requesting) return;

        requesting = true;
        ApiContext ctx = ApiContext.getInstance(context);
        String channel = AppUtils.readChannel(context);
        String resolution = ctx.getResolution();
        String version = ctx.getVersionCodeString();


        if (loginMode == 0) {
            // Each validation failure toasts a hint and clears requesting, so the user can correct
            // the input and try again.
            if (TextUtils.isEmpty(userName)) {
                DeviceUtils.showShortToast(context, context.getString(R.string.f_account_msg_input_account));
                requesting = false;
                return;
            }
            // a saved encrypted credential replaces the password
            if (TextUtils.isEmpty(encryptedStr)) {
                if (TextUtils.isEmpty(password)) {
                    DeviceUtils.showShortToast(context, context.getString(R.string.f_account_msg_input_password));
                    requesting = false;
                    return;
                }
                // Length must be 6 to 16 characters: "abc12" (5 characters) and any 17-character
                // password both get the format warning.
                if (password.length() < 6 || password.length() > 16) {
                    DeviceUtils.showShortToast(context, context.getString(R.string.f_account_warn_fmt_psd));
                    requesting = false;
                    return;
                }
            }
            url = LoginUrls.buildLoginUrl(context, userName, password, encryptedStr, channel, version, resolution, null,
                    AppUtils.readNetGameChannel(context), challenge, validate, seccode);
        } else if (loginMode == 1) {
            // Reuses the last saved user; with none saved, an empty name and credential are sent.
            UserTO lastUser = UserDbHelper.getInstance(DiguaApp.instance).getLastLoginUser();
            String name = "";
            String enc = "";
            if (lastUser != null) {
                name = lastUser.getUserName();
                enc = lastUser.getEncryptedStr();
            }
            url = LoginUrls.buildLoginUrl(context, name, "", enc, channel, version, resolution, null,
                    AppUtils.readNetGameChannel(context), challenge, validate, seccode);
        } else if (loginMode == 2) {
            // A refresh already pending is left to finish.
            if (refreshPending) return;
            refreshPending = true;

            final Context currentContext = context;
            final UserTO currentUser = AccountManager.currentUser;
            final PreferenceUtil prefs = PreferenceUtil.getInstance(context);
            // Refresh token that onLoginSuccess writes under "token"; if it is absent, url stays
            // null and the method ends below.
            String refreshToken = prefs.prefs.getString("token", null);

            if (!TextUtils.isEmpty(refreshToken)) {
                url = LoginUrls.appSig;
                url = new StringBuilder()
                        .append("https://oauth.example/auth2/refresh_token?")
                        .append("appid=YOUR_APP_ID")
                        .append("&sig=")
                        .append(LoginUrls.appSig)
                        .append("&refresh_token=")
                        .append(refreshToken)
                        .toString();
            }
        }

        // Reached in mode 2 without a stored token, or for a mode other than 0, 1 and 2; clearing
        // both flags lets a later call start fresh.
        if (url == null) {
            refreshPending = false;
            requesting = false;
            return;
        }

        // Method 0 is GET in Volley's Request.Method.
        final BaseRequest request = new TypedRequest<>(context, 0, url, null, UserTO.class);
        request.addListener(new CallbackHolder() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A cleared flag means the attempt was already reset or cancelled, so a late error
                // is ignored.
                if (!requesting) return;

                if (loginMode != 2) {
                    // Mode 2 fails without a message and only resets.
                    showError(null);
                }
                resetLoginState();
            }

            @Override
            public void onResponse(Object t) {
                final UserTO userTO = (UserTO) t;

                // Null responses and responses arriving after a cancel are dropped.
                if (userTO != null && requesting) {
                    // Code 2001 asks for a captcha. The dialog is shown when verify data is
                    // present; otherwise the server message is toasted and the attempt is reset.
                    // Mode 2, or a null activity, skips both.
                    if (userTO.getErrorCode() == 2001) {
                        if (activity != null && loginMode != 2) {
                            ResTO.GTVerify gtVerify = userTO.getGtVerify();
                            if (gtVerify != null) {
                                UiHelper.showGeetestDialog(activity, gtVerify.getGt(), gtVerify.getChallenge(),
                                        gtVerify.getSuccess() == 1, new BindCallbackAdapter(this));
                            } else {
                                if (!TextUtils.isEmpty(userTO.getErrorMsg())) {
                                    ToastHelper toastHelper = ToastHelper.getInstance(ActivityHolder.current);
                                    try {
                                        toastHelper.showToastText(userTO.getErrorMsg(), 0);
                                    } catch (Exception ignored) {
                                    }
                                }
                                resetLoginState();
                            }
                        }
                        return;
                    }
                    // Code 7000 hands the banned user to redirectToLogin.
                    if (userTO.getErrorCode() == 7000) {
                        UiHelper.dismissLoading();
                        resetLoginState();
                        LoginFlow.redirectToLogin(activity, userTO);
                        return;
                    }
                    // Code 4112 sends the user to device verification with the phone number from
                    // the response.
                    if (userTO.getErrorCode() == 4112) {
                        resetLoginState();
                        String phoneNubmer = userTO.getNum();
                        if (context != null) {
                            Intent intent = new Intent(context, DeviceVerifyActivity.class);
                            intent.putExtra("phone", phoneNubmer);
                            // Starting an activity from a non-Activity context needs
                            // FLAG_ACTIVITY_NEW_TASK; the constructors set context to the
                            // application context.
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                            if (activity instanceof LoginActivity) {
                                // The login screen is closed so device verification replaces it.
                                activity.finish();
                            }
                        }
                        return;
                    }
                    // Any other code goes through handleLoginResult.
                    boolean ok = LoginFlow.handleLoginResult(LoginFlow.this, userTO);
                    if (ok) {
                        // An existing encrypted credential is kept over the server's, so setUser
                        // writes the one used to log in.
                        if (TextUtils.isEmpty(encryptedStr)) {
                            encryptedStr = userTO.getEncryptedStr();
                        }
                        setUser(userTO);
                        // Both follow-up requests start together; neither waits for the other.
                        LoginFlow.fetchUserProfile(LoginFlow.this);
                        LoginFlow.fetchAccountInfo(LoginFlow.this);
                    } else if (loginMode == 1) {
                        resetLoginState();
                        activity.finish();
                    }
                }
            }
        });
        // Mode 2 runs without visible progress.
        if (loginMode != 2) {
            showProgress(activity, context.getString(R.string.f_account_logging_in));
        }
        request.reload();
    }

    /**
     * Repeats the phone login with the given real-name values and no captcha values.
     */
    public void loginWithCaptcha(String realName, String idCard, String realStatus) {
        loginPhone(realName, idCard, realStatus, null, null, null);
    }

    /**
     * Phone-and-code login. Only mode 0 builds a URL, and real-name and captcha values are added
     * to the query only when they are given.
     */
    public final void loginPhone(final String realName, final String idCard, final String realStatus,
                                 String challenge, String validate, String seccode) {
        String url = null;

        if (requesting) return;

        requesting = true;
        ApiContext ctx = ApiContext.getInstance(context);
        String channel = AppUtils.readChannel(context);
        String resolution = ctx.getResolution();
        String version = ctx.getVersionCodeString();


        if (loginMode == 0) {
            if (TextUtils.isEmpty(phone)) {
                DeviceUtils.showShortToast(context, context.getString(R.string.f_account_warn_phone_number));
                requesting = false;
                return;
            }
            if (TextUtils.isEmpty(code)) {
                DeviceUtils.showShortToast(context, context.getString(R.string.f_account_capcha));
                requesting = false;
                return;
            }
            String netGameChannel = AppUtils.readNetGameChannel(context);
            Uri.Builder builder = Uri.parse("https://oauth.example/auth2/api/user/loginPhone").buildUpon();
            // Each real-name value is added only when non-null, so a first try without them sends
            // none.
            if (realName != null) {
                builder.appendQueryParameter("real_name", realName);
            }
            if (idCard != null) {
                builder.appendQueryParameter("id_card", idCard);
            }
            if (realStatus != null) {
                builder.appendQueryParameter("real_status", realStatus);
            }
            // Defaulted to empty so the signature gets an empty string rather than null for it.
            if (netGameChannel == null) {
                netGameChannel = "";
            }
            if (!TextUtils.isEmpty(challenge)) {
                builder.appendQueryParameter("geetest_challenge", challenge);
            }
            if (!TextUtils.isEmpty(validate)) {
                builder.appendQueryParameter("geetest_validate", validate);
            }
            if (!TextUtils.isEmpty(seccode)) {
                builder.appendQueryParameter("geetest_seccode", seccode);
            }
            // Phone and code are joined as phone&code and encrypted into one info value; for
            // example, phone 555 and code 1234 give the encrypted form of "555&1234".
            String info = DatabaseUtil.sdkEncrypt(phone + "&" + code);
            builder.appendQueryParameter("info", info);
            String soVersion = DatabaseUtil.getSoVersion();
            String deviceInfo = DatabaseUtil.getDeviceInfo(context);
            String sinfo = DatabaseUtil.getSinfo(context);
            // values signed into par_sig, real-name values only when both are given
            String[] signParams;
            if (idCard != null && realStatus != null) {
                signParams = new String[]{netGameChannel, DatabaseUtil.getUdidCompat(context), version, channel, resolution,
                        "1", "YOUR_APP_ID", soVersion, deviceInfo, sinfo, info, idCard, realStatus};
            } else {
                signParams = new String[]{netGameChannel, DatabaseUtil.getUdidCompat(context), version, channel, resolution,
                        "1", "YOUR_APP_ID", soVersion, deviceInfo, sinfo, info, "", ""};
            }
            // Both branches pass 13 values in the same order, so the signature's layout is fixed;
            // realName is not part of it.
            builder.appendQueryParameter("par_sig", OaidHelper.buildSignature(signParams));
            LoginUrls.appendCommonParams(context, builder, channel, version, resolution, netGameChannel);
            url = builder.toString();
        }

        // Sent as POST; unlike startLogin, the progress UI is shown in every mode.
        final BaseRequest request = new TypedRequest<>(context, Request.Method.POST, url, null, UserTO.class);
        request.addListener(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!requesting) return;
                if (loginMode != 2) {
                    showError(null);
                }
                resetLoginState();
            }

            @Override
            public void onResponse(Object t) {
                final UserTO userTO = (UserTO) t;

                if (userTO != null && requesting) {
                    // Code 3050 or 3049 means real-name data is needed. The flow subscribes to
                    // EventBus and opens the ID card screen, and requesting stays set until
                    // onEventMainThread handles the result.
                    if (3050 == userTO.getErrorCode() || 3049 == userTO.getErrorCode()) {
                        // The check avoids registering twice, which EventBus rejects.
                        if (!EventBus.getDefault().isRegistered(LoginFlow.this)) {
                            EventBus.getDefault().register(LoginFlow.this);
                        }

                        Intent intent = new Intent(activity, IdCardActivity.class);
                        intent.putExtra("loginEventFrom", 1);
                        intent.putExtra("loginCode", userTO.getErrorCode());
                        intent.putExtra("loginMsg", userTO.getErrorMsg());

                        activity.startActivity(intent);
                        return;
                    }
                    if (userTO.getErrorCode() == 2001) {
                        if (activity != null && loginMode != 2) {
                            ResTO.GTVerify gtVerify = userTO.getGtVerify();
                            if (gtVerify != null) {
                                UiHelper.showGeetestDialog(activity, gtVerify.getGt(), gtVerify.getChallenge(),
                                        gtVerify.getSuccess() == 1, new GeetestListener(LoginFlow.this, realName, idCard, realStatus));
                            } else {
                                if (!TextUtils.isEmpty(userTO.getErrorMsg())) {
                                    ToastHelper toastHelper = ToastHelper.getInstance(ActivityHolder.current);
                                    try {
                                        toastHelper.showToastText(userTO.getErrorMsg(), 0);
                                    } catch (Exception ignored) {
                                    }
                                }
                                resetLoginState();
                            }
                        }
                        return;
                    }
                    // Code 7000 is handled as in startLogin; this callback has no 4112 branch.
                    if (userTO.getErrorCode() == 7000) {
                        UiHelper.dismissLoading();
                        resetLoginState();
                        LoginFlow.redirectToLogin(activity, userTO);
                        return;
                    }

                    boolean ok = LoginFlow.handleLoginResult(LoginFlow.this, userTO);
                    if (ok) {
                        if (TextUtils.isEmpty(encryptedStr)) {
                            encryptedStr = userTO.getEncryptedStr();
                        }
                        setUser(userTO);
                        LoginFlow.fetchUserProfile(LoginFlow.this);
                        LoginFlow.fetchAccountInfo(LoginFlow.this);
                    } else if (loginMode == 1) {
                        resetLoginState();
                        activity.finish();
                    }
                }
            }
        });
        showProgress(activity, context.getString(R.string.f_account_logging_in));
        request.reload();
    }

    /**
     * Stores the response user, then overlays the flow's own credential and user name when
     * non-empty, so the stored user keeps what was used to log in. A null argument just clears
     * userTo.
     */
    public final void setUser(UserTO user) {
        userTo = user;
        if (userTo == null) {
            return;
        }
        if (!TextUtils.isEmpty(encryptedStr)) {
            userTo.setEncryptedStr(encryptedStr);
        }
        if (!TextUtils.isEmpty(userName)) {
            userTo.setUserName(userName);
        }
    }

    /**
     * On the login screen outside mode 1, the button spinner replaces the dialog; otherwise a
     * single dialog is created lazily and reused across calls.
     */
    public final void showProgress(Context context, String text) {
        if (context instanceof LoginActivity && loginMode != 1) {
            ProgressButton loginButton = ((LoginActivity) context).loginButton;
            if (loginButton != null) {
                loginButton.showLoading();
            }
            return;
        }
        if (progressDialog == null) {
            progressDialog = new DialogHelper(context);
        }
        progressDialog.showMessage(text);
    }

    /**
     * Shows errMsg, or a server or network message chosen by connectivity when errMsg is empty,
     * then clears both flags. In mode 2 nothing is shown unless the top activity is the login
     * screen, which is then closed.
     */
    public final void showError(String errMsg) {
        Activity topActivity = ActivityHolder.current;

        if (loginMode == 2) {
            if (topActivity instanceof LoginActivity) {
                if (!TextUtils.isEmpty(errMsg)) {
                    DeviceUtils.showShortToast(topActivity, ' ' + errMsg);
                } else if (DeviceUtils.isNetworkConnected(topActivity)) {
                    DeviceUtils.showShortToast(topActivity, context.getString(R.string.f_account_err_server));
                } else {
                    DeviceUtils.showShortToast(topActivity, context.getString(R.string.f_account_err_net));
                }
                topActivity.finish();
            }
            resetLoginState();
        } else {
            if (topActivity instanceof LoginActivity) {
                ProgressButton loginButton = ((LoginActivity) topActivity).loginButton;
                if (loginButton != null) {
                    loginButton.hideLoading();
                }
            }

            if (!TextUtils.isEmpty(errMsg)) {
                DeviceUtils.showShortToast(context, ' ' + errMsg);
            } else if (DeviceUtils.isNetworkConnected(context)) {
                DeviceUtils.showShortToast(context, activity.getString(R.string.f_account_err_server));
            } else {
                DeviceUtils.showShortToast(context, context.getString(R.string.f_account_err_net));
            }
        }
        refreshPending = false;
        requesting = false;
    }

    /**
     * Final step of a login. A non-null argument replaces userTo first. Once checkResult passes,
     * the user, refresh token and first-login flag are stored, a success event is posted and the
     * activity is handled by requestCode. resetLoginState runs last in every case.
     */
    public void onLoginSuccess(UserTO userTO) {
        if (userTO != null) {
            setUser(userTO);
        }
        // Push binding runs before the check, so it is called even when userTo is null or has an
        // error.
        PushBinder.bindPushClient(context, this.userTo);
        if (checkResult(this.userTo)) {
            this.userTo.setLastLoginTime(System.currentTimeMillis());
            AccountManager.setCurrentUser(this.userTo);

            String token = this.userTo.getRefreshToken();
            PreferenceUtil pref = PreferenceUtil.getInstance(DiguaApp.instance);
            // This is the token that startLogin reads in refresh-token mode.
            StringUtils.putString(pref.prefs, "token", token);
            StringUtils.putBoolean(pref.prefs, "first_login", false);
            AccountManager.firstLogin = false;

            // Refresh logins do not save the user record again.
            if (loginMode != 2) {
                UserDbHelper db = UserDbHelper.getInstance(DiguaApp.instance);
                db.saveUser(this.userTo);
            }

            ListParams listParams = new ListParams(256, 512, requestCode);
            EventBus.getDefault().post(listParams);

            Activity topActivity = ActivityHolder.current;
            // A background refresh acts on requestCode only while the login screen is on top.
            if (loginMode != 2 || topActivity instanceof LoginActivity) {
                if (requestCode == 2010) {
                    activity.setResult(Activity.RESULT_OK);
                } else if (requestCode == 2001) {
                    Intent intent = new Intent(activity, StorageBoxActivity.class);
                    activity.startActivity(intent);
                }
            }

            refreshPending = false;
            requesting = false;
            // Mode 2 and requestCode 2011 keep the activity open; for example, mode 0 with 2010
            // sets RESULT_OK and then finishes.
            if (loginMode != 2 && requestCode != 2011) {
                activity.finish();
            }

            // Fetches system messages with the session just stored in AccountManager.
            AppUtils.requestSystemMsgByType(AccountManager.getUserMid(), AccountManager.getUserToken(), false);
        }
        resetLoginState();
    }

    /**
     * Cancelling the progress dialog ends the attempt; clearing requesting makes the pending
     * response callbacks ignore anything that arrives later.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        resetLoginState();
        refreshPending = false;
        requesting = false;
    }

    /**
     * Handles the GameItem event received while loginPhone has the flow registered; it unregisters
     * at once, so one event is handled per registration.
     */
    public void onEventMainThread(GameItem itemInfo) {
        EventBus.getDefault().unregister(this);
        // id 0 ends the attempt: flags 1 only resets, while any other flags value also drops the
        // user and logs out.
        if (itemInfo.id == 0) {
            if (itemInfo.flags == 1) {
                resetLoginState();
            } else {
                userTo = null;

                requesting = false;
                AccountManager.logout(activity);

                resetLoginState();
            }
        } else {
            // For a non-zero id, flags 1 clears requesting so loginPhone is not blocked, then
            // retries with iconUrl, title and size as real name, ID card and status; any other
            // flags value finishes the login with the current user.
            if (itemInfo.flags == 1) {
                requesting = false;
                loginWithCaptcha(itemInfo.iconUrl, itemInfo.title, String.valueOf(itemInfo.size));
            } else {
                onLoginSuccess(null);
            }
        }
    }

    /** Response callback of a login request, reached by the captcha dialog's callback. */
    public abstract class CallbackHolder implements ResponseCallback {
        public final LoginFlow loginFlow = LoginFlow.this;
    }
}
