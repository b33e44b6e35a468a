/*
 * Keeps the signed-in user and the login flag in static state, saves the user through
 * PreferenceUtil and restores it in loadUser. logout ends a session by clearing storage,
 * broadcasting the change, posting an empty notification status and asking the server to delete
 * the token. Getters fall back to null, "" or 0 while no user is held. The avatar is fetched
 * through Volley's ImageLoader, cut into a circle, cached and announced by broadcast.
 * refreshUserInfo and checkResponseError handle server replies and the error toasts that go with
 * them.
 */
package com.obmelin.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.NotificationStatTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import account.LoginUrls;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.accountshare.core.AppUtil;

import java.util.Map;
import de.greenrobot.event.EventBus;

/**
 * 记住登录状态和当前用户，执行退出登录，获取用户签名、头像，获取最后登录成功的token
 * 
 */

public final class AccountManager {
    /**
     * True only after setUser or loadUser sees a non-empty token; logout and a failed loadUser set
     * it back to false.
     */
    private static boolean loggedIn;

    /** Ident type 3 marks a VIP member. */
    public static boolean isVip(int identType) {
        return identType == 3;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void logout(Context context) {

        // Cleared first, so from here on loadAvatar returns the default head picture.
        loggedIn = false;
        // 清除登录信息
        PreferenceUtil.getInstance(DiguaApp.getAppContext()).remove(UserTO.class.getName());
        PreferenceUtil.getInstance(context).remove("token");
        Intent intent = new Intent("ACTION_LOGIN_STATE_CHANGED");
        context.sendBroadcast(intent);
        // Dropping the cached avatar and its fetched mark makes the next login fetch that user's
        // picture instead of reusing this one.
        avatar = null;
        avatarRequested = false;
        // 清除通知状态
        NotificationStatTO notificationStat = new NotificationStatTO();
        EventBus.getDefault().postSticky(notificationStat);

        // getToken still reads currentUser here, because currentUser is only set to null at the
        // end, so the delete request carries the token of the session being closed; both callbacks
        // ignore the outcome.
        String url = LoginUrls.getDeleteTokenUrl(getToken());
        ObjectLoader<UserTO> loader = new ObjectLoader<UserTO>(context, url, null, UserTO.class);
        loader.addCallback(new DataCallback<UserTO>() {

            @Override
            public void onSuccess(UserTO result) {

            }

            @Override
            public void onError(VolleyError t) {

            }
        });
        loader.loadData();
        // Leaves currentUser null rather than an empty UserTO, so getters return their fallbacks
        // until setUser or loadUser runs.
        currentUser = null;
    }

    /**
     * Starts as an empty UserTO so getters work before loadUser; logout sets it to null, and so
     * does loadUser when no stored user with a token exists.
     */
    private static UserTO currentUser = new UserTO();
    /**
     * Set only once an image has arrived; while it is false, each loadAvatar call made while
     * logged in issues a new request.
     */
    private static boolean avatarRequested;
    private static Bitmap avatar;

    public static interface OnUserUpdatedListener {
        void onUpdated();
    }

    public static String getUserName() {
        return currentUser == null ? null : currentUser.getUserName();
    }

    public static String getNickName() {
        return currentUser == null ? null : currentUser.getNickName();
    }

    public static void setNickName(String nickName) {
        if (currentUser != null) {
            currentUser.setNickName(nickName);
        }
    }

    public static String getToken() {
        return currentUser == null ? "" : currentUser.getToken();
    }

    /**
     * Returns "" rather than "0" when there is no user or the mid is 0 or negative.
     */
    public static String getMidString() {
        return (currentUser != null && currentUser.getMid() > 0) ? String.valueOf(currentUser.getMid())
                : "";
    }

    public static long getMid() {
        return currentUser == null ? 0 : currentUser.getMid();
    }

    public static UserTO getUser() {
        return currentUser;
    }

    /**
     * Expects a non-null user, since its mid builds the icon URL. loggedIn is set only for a
     * non-empty token; an empty token leaves the flag as it was. The avatar load then starts, and
     * the user is saved so loadUser can restore it later.
     */
    public static void setUser(UserTO userTo) {
        currentUser = userTo;
        currentUser.setIcon(ApiRequests.getAccountShareUrl(String.valueOf(userTo.getMid())));
        if (!TextUtils.isEmpty(currentUser.getToken())) {
            loggedIn = true;
        }
        loadAvatar(DiguaApp.getAppContext());
        PreferenceUtil.getInstance(DiguaApp.getAppContext()).saveObject(currentUser);
    }

    /**
     * Restores the user saved by setUser; a missing user, or one with an empty token, counts as
     * logged out and currentUser becomes null.
     */
    public static void loadUser() {
        currentUser = (UserTO) PreferenceUtil.getInstance(DiguaApp.getAppContext()).getObjectByClass(UserTO.class);
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getToken())) {
            loggedIn = true;
        } else {
            currentUser = null;
            loggedIn = false;
        }
    }

    /**
     * Reads the "token" preference, which logout removes; returns null when it is absent.
     */
    public static String getStoredToken(Context context) {
        return PreferenceUtil.getInstance(context).getString("token", null);
    }

    /**
     * Once false, stays false for the life of the process; the preference is read only while the
     * flag is still true.
     */
    private static boolean firstLogin = true;

    /**
     * 检查是否第一次登录
     */
    public static boolean checkFirstLogin(Context context) {
        if (firstLogin) {
            firstLogin = PreferenceUtil.getInstance(context).getBoolean("first_login", true);
        }
        return firstLogin;
    }

    /**
     * Changes only the in-memory flag; the "first_login" preference is not written here.
     */
    public static void clearFirstLogin() {
        firstLogin = false;
    }

    public static Bitmap getAvatar(Context context) {
        return loadAvatar(context);
    }

    /**
     * When logged out, the default head is returned and nothing is cached. When logged in and not
     * yet fetched, the avatar is set to the default, a request capped at 200x200 is started, and
     * the default is returned. If Volley answers from its cache, onResponse runs inside get with
     * the bitmap, so the circled avatar is returned at once.
     */
    public static Bitmap loadAvatar(final Context context) {
        if (!loggedIn) {
            return ((BitmapDrawable) context.getResources().getDrawable(R.drawable.account_head_default)).getBitmap();
        }
        if (!avatarRequested) {
            avatar = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.account_head_default)).getBitmap();
            ImageLoader imageLoader = ImageLoadUtils.getImageLoader(context);
            String url = ApiRequests.getAccountShareUrl(AccountManager.getMidString());
            if (!TextUtils.isEmpty(url)) {
                imageLoader.get(url, new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                        if (isImmediate && (container == null || container.getBitmap() == null)) {
                            return; // Volley's first call, made before the image is loaded
                        }
                        // A bitmap is circled and marks the avatar as fetched; the broadcast below
                        // goes out even when the container holds no bitmap.
                        if (container != null) {
                            if (container.getBitmap() != null) {
                                avatar = CircleAvatarProcessor.getInstance(context).process(container.getBitmap());
                                avatarRequested = true;
                            }
                        }
                        Intent intent = new Intent("ACTION_AVATAR_CHANGED");
                        context.sendBroadcast(intent);

                    }

                }, 200, 200);
            }
        }
        return avatar == null ? ((BitmapDrawable) context.getResources().getDrawable(R.drawable.account_head_default))
                .getBitmap() : avatar;
    }

    /**
     * 从服务器获取最新的用户信息
     */
    public static void refreshUserInfo(final Context context,
            final OnUserUpdatedListener listener) {
        // Sends the mid both as "mid" and as "userId", plus the token. Only the member part of the
        // reply is copied into currentUser, and the listener runs only when checkResponseError
        // finds no error.
        Map<String, String> params = ApiRequests.buildDeviceParams(context, false);
        params.put("mid", String.valueOf(getMid()));
        params.put("userId", String.valueOf(getMid()));
        params.put("token", getToken());
        String url = ApiRequests.getMemberInfoUrl();
        ObjectLoader<UserTO> loader = new ObjectLoader<UserTO>(context, url, params, UserTO.class);
        loader.addCallback(new DataCallback<UserTO>() {
            @Override
            public void onSuccess(UserTO result) {
                if (!checkResponseError(context, result)) {
                    if (currentUser != null) {
                        currentUser.setMember(result.getMember());
                    }
                    if (listener != null) {
                        listener.onUpdated();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastHelper.getInstance(context).show(R.string.failed_update_userinfo);
            }
        });
        loader.loadData();
    }

    public static void setAvatar(Bitmap avatar) {
        AccountManager.avatar = avatar;
    }

    public static String getSignature() {
        return currentUser == null ? null : currentUser.getSignature();
    }

    public static void setSignature(String signature) {
        if (currentUser != null) {
            currentUser.setSignature(signature);
        }
    }

    public static boolean isProtected() {
        return currentUser == null ? false : currentUser.isProtected();
    }

    public static void setProtected(boolean prtected) {
        if (currentUser != null) {
            currentUser.setProtected(prtected);
        }
    }

    /**
     * Returns true and shows a toast when the reply is null or reports an error. Error code 110
     * gets the wrong-username-or-password text; other errors get the server message if there is
     * one, else a generic text.
     */
    public static boolean checkResponseError(Context context, UserTO accountResponse) {
        if (accountResponse == null) {
            showLoginError(context, null);
            return true;
        }
        if (accountResponse.hasError()) {
            if (accountResponse.getErrorCode() == 110) {
                showLoginError(context, context.getString(R.string.username_or_password_error));
            } else {
                if (!TextUtils.isEmpty(accountResponse.getErrorMsg())) {
                    showLoginError(context, " " + accountResponse.getErrorMsg());
                } else {
                    showLoginError(context, null);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A non-empty message is shown after a leading space; without one, the generic failure text
     * depends on whether a network connection exists.
     */
    private static void showLoginError(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            AppUtil.showToast(context, " " + message);
        } else if (AppUtil.isNetworkConnected(context)) {
            AppUtil.showToast(context, context.getString(R.string.dcn_login_failed));
        } else {
            AppUtil.showToast(context, context.getString(R.string.dcn_login_failed_no_network));
        }
    }
}
