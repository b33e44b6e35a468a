/*
 * Runs the account login flow through one shared instance that obtain() replaces only when no
 * request is in flight. login() builds one of three URLs (name and password, last saved account,
 * or stored refresh token), may append a verification code, and fetches a UserTO. On success it
 * starts two follow-up requests, one for follow and fan counts and one for member info; whichever
 * succeeds second calls retryLogin, which finishes in onLoginSuccess. That method stores the user
 * and refresh token, broadcasts the state change, navigates by targetAction and pulls messages.
 * The requesting and loggingIn flags block re-entry and late callbacks; reset, showErrorMessage
 * and onCancel clear them.
 */
package com.obmelin.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.center.AccountCenterActivity;
import com.obmelin.account.center.CloudBackupActivity;
import c.f.b.verifycode.VcodeDialog;
import c.f.b.verifycode.VcodeView;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.data.api.ApiContext;
import com.obmelin.data.api.to.UploadApp;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.data.newmodel.UserApi;
import com.obmelin.ui.StorageBoxActivity;
import app.ui.ActivityHolder;
import com.obmelin.util.DeviceUtils;
import app.ui.PreferenceUtil;
import com.obmelin.util.TaskRunner;
import account.LoginUrls;
import com.dorrevik.accountshare.UserDao;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.accountshare.core.AppUtil;
import com.dorrevik.accountshare.core.ResTO;
import com.igexin.sdk.PushManager;

import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class LoginManager implements DialogInterface.OnCancelListener {
    // login with user name and password
    private static final int LOGIN_TYPE_LOGIN = 0;
    // login with the last saved account
    private static final int LOGIN_TYPE_DEFAULT = 1;
    // silent login with the stored refresh token
    private static final int LOGIN_TYPE_BACKGROUND = 2;

    // Shared by all static entry points; getInstance and isLoggingIn may see null before the first
    // obtain().
    private static LoginManager instance = null;
    private String username;
    private String password;
    private String extra;

    // True from the start of login() until success, an error or a reset. obtain() keeps the
    // instance while it is set, and every callback checks it so responses arriving after a cancel
    // are ignored.
    boolean requesting;
    private ProgressDialog progressDialog;
    int loginType;
    // Set only by background logins; it also picks the longer reward delays in onLoginSuccess.
    boolean loggingIn;
    Activity activity;
    UserTO user;
    // Filled by the verification dialog, added once to the next login URL, then cleared.
    String verifyCode;
    private int targetAction;
    VcodeDialog verifyDialog;

    // set once the first of the two follow-up profile requests has finished
    boolean retried = false;
    // Set when either follow-up request errors, so the other request's later success does not
    // complete the login.
    boolean failed = false;

    public static LoginManager obtain(Activity activity, int loginType, int targetAction, String username, String password, String extra) {
        // While a request is in flight the existing instance is returned unchanged, so the new
        // activity, type and credentials are ignored.
        if (instance == null || !instance.requesting) {
            instance = new LoginManager(activity, loginType, targetAction, username, password, extra);
        }
        return instance;
    }

    public static LoginManager obtain(Activity activity, int loginType) {
        return LoginManager.obtain(activity, loginType, 0, null, null, null);
    }

    public static LoginManager obtainForType(Activity activity, int targetAction) {
        return LoginManager.obtain(activity, LOGIN_TYPE_DEFAULT, targetAction, null, null, null);
    }

    public static LoginManager getInstance() {
        return instance;
    }

    private LoginManager(Activity activity, int loginType, int targetAction, String username, String password, String extra) {
        this.activity = activity;
        this.loginType = loginType;
        this.username = username;
        this.password = password;
        this.extra = extra;
        this.targetAction = targetAction;
    }

    // Builds and sends the login request for this instance's type. Every early return clears
    // requesting, and a second call during a request does nothing.
    public final void login() {
        if (requesting) {
            return;
        }
        // Closes a leftover verification dialog so a resubmitted login never leaves two dialogs
        // open.
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
        requesting = true;
        String fullUrl = null;
        Context context = activity.getApplicationContext();

        ApiContext apiContext = ApiContext.getInstance(context);

        String appChannel = DeviceUtils.getChannel(context);
        String appVer = apiContext.getAppVer();
        String appVerCode = apiContext.getAppVerCode();

        if (loginType == LOGIN_TYPE_LOGIN) {
            if (TextUtils.isEmpty(username)) {
                AppUtil.showToast(activity, activity.getString(R.string.dcn_no_name_warning));
                requesting = false;
                return;
            }
            // Password checks apply only when extra is empty; the length must be 6 to 16, so a
            // 5-character password is rejected with a toast.
            if (TextUtils.isEmpty(extra)) {
                if (TextUtils.isEmpty(password)) {
                    AppUtil.showToast(activity, activity.getString(R.string.dcn_no_password_warning));
                    requesting = false;
                    return;
                } else if (password.length() < 6 || password.length() > 16) {
                    AppUtil.showToast(activity, activity.getString(R.string.dcn_password_length_warning));
                    requesting = false;
                    return;
                }
            }
            fullUrl = LoginUrls.getLoginUrl(context, username, password, extra, appChannel,
                    appVerCode, appVer);
        } else if (loginType == LOGIN_TYPE_DEFAULT) {
            UserTO lastLoginUser = UserDao.getLastLoginUser(context);
            // This login sends the saved account's encrypted string with an empty password.
            fullUrl = LoginUrls.getLoginUrl(context, lastLoginUser.getUserName(), "",
                    lastLoginUser.getEncryptedStr(), appChannel, appVerCode, appVer);
        } else if (loginType == LOGIN_TYPE_BACKGROUND) {
            // A background login already running makes this call return without sending anything.
            if (loggingIn) {
                return;
            }
            loggingIn = true;
            String token = AccountManager.getStoredToken(activity);
            if (TextUtils.isEmpty(token)) {
                fullUrl = null;
            } else {
                fullUrl = LoginUrls.getRefreshTokenUrl(token);
            }
        }
        // The URL is null when a background login finds no stored token, or when loginType matches
        // none of the three types; both cases end quietly with the flags cleared.
        if (fullUrl == null) {
            loggingIn = false;
            requesting = false;
            return;
        }
        // Adds the code as a "vcode" query parameter, e.g. ".../login?u=a" becomes
        // ".../login?u=a&vcode=1234".
        if (!TextUtils.isEmpty(verifyCode)) {
            Uri.Builder builder = Uri.parse(fullUrl).buildUpon();
            builder.appendQueryParameter("vcode", verifyCode);
            fullUrl = builder.toString();
            verifyCode = null;
        }
        final ObjectLoader loginLoader = new ObjectLoader(activity, fullUrl, null, UserTO.class, (byte) 0);
        loginLoader.setCallback(new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                final UserTO userTO = (UserTO) data;
                // A response asking for a verification code ends this attempt; answering the
                // dialog clears requesting and calls login() again with the code, while cancelling
                // resets. Background logins show no dialog and reset before returning.
                if (userTO.hasVcodeUrl()) {
                    if (verifyDialog != null) {
                        verifyDialog.dismiss();
                    }
                    if (activity != null && loginType != LOGIN_TYPE_BACKGROUND) {
                        verifyDialog = new VcodeDialog(activity, userTO.getVcodeUrl());
                        verifyDialog.setCallback(new VcodeView.Callback() {
                            @Override
                            public void onVcodeEntered(String vcode) {
                                verifyCode = vcode;
                                requesting = false;
                                login();
                            }
                        });
                        verifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                requesting = false;
                                reset();
                            }
                        });
                        AppUtil.showToast(activity, userTO.getErrorMsg());
                        verifyDialog.show();
                    } else {
                        reset();
                    }
                    return;
                }
                if (verifyDialog != null) {
                    verifyDialog.dismiss();
                }
                // A cancel or reset clears requesting, so a response arriving after that is
                // dropped.
                if (requesting) {
                    boolean toReturn = checkResponseError(userTO);
                    if (!toReturn) {
                        LoginManager.this.user = userTO;
                        // retried is cleared before both follow-up requests start. The first to
                        // succeed sets it to true, and the second sees true and completes the
                        // login, whatever order they finish in.
                        retried = false;
                        String fullUrl = ApiRequests.getAlbumSearchUrl();
                        // One parameter map serves both requests; the user's mid is sent as both
                        // "mid" and "userId", together with the token.
                        Map baseParams = ApiRequests.buildDeviceParams(activity, false);
                        baseParams.put("mid", String.valueOf(LoginManager.this.user.getMid()));
                        baseParams.put("userId", String.valueOf(LoginManager.this.user.getMid()));
                        baseParams.put("token", LoginManager.this.user.getToken());
                        final ObjectLoader followCountLoader = new ObjectLoader(activity, fullUrl, baseParams, UserTO.class);
                        followCountLoader.setCallback(new DataCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                UserTO userTO = (UserTO) data;
                                if (requesting) {
                                    boolean toReturn = checkResponseError(userTO);
                                    if (!toReturn) {
                                        LoginManager.this.user.setFollowNum(userTO.getFollowNum());
                                        LoginManager.this.user.setFansNum(userTO.getFansNum());
                                        LoginManager.this.user.setProtected(userTO.isProtected());
                                        if (retried && !failed) {
                                            retryLogin();
                                        } else {
                                            retried = true;
                                        }
                                    } else if (loginType != LOGIN_TYPE_LOGIN) {
                                        reset();
                                    }
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                if (requesting) {
                                    reset();
                                    failed = true;
                                    showErrorMessage(null);
                                }
                            }
                        });
                        followCountLoader.loadData();

                        ObjectLoader memberInfoLoader = new ObjectLoader(activity, ApiRequests.getMemberInfoUrl(), baseParams, UserTO.class);
                        memberInfoLoader.setCallback(new DataCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                UserTO userTO = (UserTO) data;
                                if (requesting) {
                                    boolean toReturn = checkResponseError(userTO);
                                    if (!toReturn) {
                                        LoginManager.this.user.setMember(userTO.getMember());
                                        // The push client id is reported only after member info
                                        // has loaded successfully.
                                        reportClientId();
                                        if (retried && !failed) {
                                            retryLogin();
                                        } else {
                                            retried = true;
                                        }
                                    } else if (loginType == LOGIN_TYPE_DEFAULT) {
                                        reset();
                                        activity.finish();
                                    } else if (loginType == LOGIN_TYPE_BACKGROUND) {
                                        loggingIn = false;
                                    }
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                if (requesting) {
                                    reset();
                                    failed = true;
                                    if (loginType == LOGIN_TYPE_DEFAULT) {
                                        reset();
                                        activity.finish();
                                    }
                                    showErrorMessage(null);
                                }
                            }
                        });
                        memberInfoLoader.loadData();
                    } else if (loginType == LOGIN_TYPE_DEFAULT) {
                        reset();
                        activity.finish();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (requesting) {
                    if (loginType != LOGIN_TYPE_BACKGROUND) {
                        showErrorMessage(null);
                    }
                    reset();
                }
            }
        });
        // Interactive logins show a cancelable progress dialog with its content at half the screen
        // height; background logins show none.
        if (loginType != LOGIN_TYPE_BACKGROUND) {
            showProgress(activity, activity.getString(R.string.dcn_loading_progress), true);
        } else if (loginType == LOGIN_TYPE_DEFAULT) {
            showProgress(activity, activity.getString(R.string.dcn_loading_progress), false);
        }
        loginLoader.loadData();
    }

    public final void retryLogin() {
        onLoginSuccess(null);
    }

    // Completes a login. A null argument keeps the user already gathered by login(); a missing
    // user or a user with an error gets a message and a reset instead.
    public final void onLoginSuccess(UserTO user1) {
        if (user1 != null) {
            user = user1;
        }
        boolean hasError = false;
        if (user == null) {
            showErrorMessage(null);
            reset();
            hasError = true;
        } else if (user.hasError()) {
            showErrorMessage(user.getErrorMsg());
            reset();
            hasError = true;
        }

        if (!hasError) {
            if (loggingIn) {
                // Background logins delay the action report by 5000 ms and the score reward by
                // 5000 ms; other logins use 500 ms and 1000 ms.
                GoldRewardHelper.reportActionDelayed(0, "", 5000L);
            } else {
                GoldRewardHelper.reportActionDelayed(0, "", 500L);
            }
            if (user.isGetScore()) {
                if (loggingIn) {
                    GoldRewardHelper.rewardUser(user, 5000L);
                } else {
                    GoldRewardHelper.rewardUser(user, 1000L);
                }
            }
            user.setLastLoginTime(System.currentTimeMillis());
            AccountManager.setUser(user);
            String refreshToken = user.getRefreshToken();
            // The refresh token is saved under the "token" preference key, and first_login is
            // cleared in both preferences and AccountManager.
            PreferenceUtil.getInstance(DiguaApp.getAppContext()).putString("token", refreshToken);
            PreferenceUtil.getInstance(DiguaApp.getAppContext()).putBoolean("first_login", false);
            AccountManager.clearFirstLogin();
            if (loginType != LOGIN_TYPE_BACKGROUND) {
                // Only interactive logins save the user through UserDao.
                UserDao.saveUser(activity, user);
            }
            Intent intent = new Intent("ACTION_LOGIN_STATE_CHANGED");
            activity.sendBroadcast(intent);
            Activity topActivity = ActivityHolder.getTopActivity();
            // A background login navigates only when the login screen is on top. Target 2010
            // returns RESULT_OK to the caller, 2002 opens cloud backup, 2001 opens the storage
            // box, and anything else opens the account center.
            if (loginType != LOGIN_TYPE_BACKGROUND || topActivity instanceof LoginActivity) {
                if (targetAction == 2010) {
                    activity.setResult(Activity.RESULT_OK);
                } else if (targetAction == 2002) {
                    intent = new Intent(activity, CloudBackupActivity.class);
                    activity.startActivity(intent);
                } else if (targetAction == 2001) {
                    intent = new Intent(activity, StorageBoxActivity.class);
                    activity.startActivity(intent);
                } else {
                    intent = new Intent(activity, AccountCenterActivity.class);
                    activity.startActivity(intent);
                }
            }
            final Context context = activity.getApplicationContext();
            // The installed-app upload runs on a worker through the application context, so it
            // does not hold the activity after finish().
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    List<UploadApp> apps = ApiRequests.toUploadApps(InstalledAppDao.getPhoneResources(context));
                    UserApi.uploadApps(context, apps);
                }
            });
            // Flags are cleared before the activity is finished.
            loggingIn = false;
            requesting = false;
            if (loginType != LOGIN_TYPE_BACKGROUND) {
                activity.finish();
            }
            MessagePuller.pullMessages(AccountManager.getMid(), AccountManager.getToken(), false);
        }
        // Runs on both the success and error paths; after a success it can still close a
        // LoginActivity on top for non-password logins.
        reset();
    }

    public final void reportClientId() {
        // Sends the push client id with the user's mid and token, then starts a message pull for
        // that user.
        String clientId = PushManager.getInstance().getClientid(activity);
        String fullUrl = ApiRequests.buildLoginUrl(clientId, user.getMid(), "1702", user.getToken());
        ObjectLoader<ResTO> objectLoader = new ObjectLoader<ResTO>(activity, fullUrl, null, ResTO.class);
        objectLoader.loadData();
        MessagePuller.pullMessages(user.getMid(), user.getToken(), false);
    }

    public static boolean isLoggingIn() {
        return instance != null ? instance.loggingIn : false;
    }

    // Returns true and resets on a null user or an error response. Error code 110 shows the
    // wrong-name-or-password text, any other non-empty message is shown with a leading space, and
    // an empty one falls back to the generic or no-network text.
    public final boolean checkResponseError(UserTO user) {
        boolean hasError = false;
        if (user == null) {
            showErrorMessage(null);
            reset();
            hasError = true;
        } else if (user.hasError()) {
            if (user.getErrorCode() == 110) {
                showErrorMessage(activity.getString(R.string.username_or_password_error));
            } else if (!TextUtils.isEmpty(user.getErrorMsg())) {
                showErrorMessage(" " + user.getErrorMsg());
            } else {
                showErrorMessage(null);
            }
            reset();
            hasError = true;
        }
        return hasError;
    }

    // One dialog is reused until reset() drops it; it can be cancelled, which calls onCancel and
    // resets the flow.
    private void showProgress(Context context, String message, boolean animate) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(this);
        }
        if (animate) {
            // place the dialog content at half the screen height
            int anim = context.getResources().getDisplayMetrics().heightPixels / 2;
            progressDialog.setTopPadding(anim);
        } else {
            progressDialog.setTopPadding(0);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void showLoading(Context context, String message) {
        showProgress(context, message, false);
    }

    // Clears both flags and dismisses the progress dialog, ignoring any exception from dismiss; it
    // then drops the dialog so the next showProgress builds a new one. A LoginActivity on top is
    // closed unless this is a name-and-password login.
    final void reset() {
        requesting = false;
        loggingIn = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            progressDialog = null;
        }
        Activity topActivity = ActivityHolder.getTopActivity();
        if (topActivity instanceof LoginActivity && loginType != LOGIN_TYPE_LOGIN) {
            topActivity.finish();
        }
    }

    // Called when the user cancels the progress dialog; the whole flow is reset.
    @Override
    public final void onCancel(DialogInterface di) {
        reset();
        loggingIn = false;
        requesting = false;
    }

    // For background logins, a toast appears only when a LoginActivity is on top, and that
    // activity is then finished; the flow is reset either way. Other logins toast the given
    // message with a leading space, or a failure text chosen by network state. Both flags always
    // end cleared.
    private void showErrorMessage(String msg) {
        if (loginType == LOGIN_TYPE_BACKGROUND) {
            Activity topActivity = ActivityHolder.getTopActivity();
            if (topActivity instanceof LoginActivity) {
                if (!TextUtils.isEmpty(msg)) {
                    AppUtil.showToast(topActivity, " " + msg);
                } else if (AppUtil.isNetworkConnected(activity)) {
                    AppUtil.showToast(activity, activity.getString(R.string.dcn_login_failed));
                } else {
                    AppUtil.showToast(activity, activity.getString(R.string.dcn_login_failed_no_network));
                }
                topActivity.finish();
            }
            reset();
        } else if (!TextUtils.isEmpty(msg)) {
            AppUtil.showToast(activity, " " + msg);
        } else if (AppUtil.isNetworkConnected(activity)) {
            AppUtil.showToast(activity, activity.getString(R.string.dcn_login_failed));
        } else {
            AppUtil.showToast(activity, activity.getString(R.string.dcn_login_failed_no_network));
        }
        loggingIn = false;
        requesting = false;
    }
}
