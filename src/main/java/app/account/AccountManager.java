/*
 * Holds the signed-in user as static state shared by the whole process and answers identity
 * questions about it. Every getter reads currentUser and falls back to an empty string, zero or
 * null when it is null, so callers can ask before anyone logs in. The alias methods only forward
 * to those getters. setCurrentUser installs a user, persists it and raises loggedIn when the user
 * has a token. logout undoes this: it drops the stored user and token, posts refresh events, sends
 * a token-deletion request and clears currentUser. Both end by having the same-named manager in
 * the other package reload its user.
 */
package app.account;

import android.content.Context;
import android.text.TextUtils;

import account.LoginUrls;

import app.data.request.TypedRequest;
import app.event.ListParams;
import app.geetest.UiHelper;
import app.ui.PreferenceUtil;
import app.util.StringUtils;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import com.dorrevik.accountshare.UserTO;

import java.util.List;
import de.greenrobot.event.EventBus;

/**
 * 用户信息管理
 */
public class AccountManager {

    /**
     * Starts as an empty UserTO rather than null, but logout sets it to null, so every reader must
     * check for null.
     */
    public static UserTO currentUser = new UserTO();
    /**
     * Raised only by setCurrentUser when the user has a token, and lowered by logout.
     */
    public static boolean loggedIn;
    /**
     * Cache for isFirstLogin: while true the preference is read again on each call, and once a
     * read yields false it is never read again.
     */
    public static boolean firstLogin = true;

    /**
     * Returns text only for a positive mid: mid 42 gives "42", while mid 0, a negative mid or a
     * missing user gives "".
     */
    public static String getUserMidString() {
        if (currentUser != null && currentUser.getMid() > 0) {
            return Long.toString(currentUser.getMid());
        }
        return "";
    }

    public static String getUserToken() {
        if (currentUser != null) {
            return currentUser.getToken();
        }
        return "";
    }

    /**
     * Unlike getUserMidString this passes non-positive values through, and a missing user gives 0.
     */
    public static long getUserMid() {
        if (currentUser != null) {
            return currentUser.getMid();
        }
        return 0L;
    }

    public static String getUserNickname() {
        return currentUser == null ? null : currentUser.getNickName();
    }

    public static String getUserIcon() {
        return currentUser == null ? null : currentUser.getIcon();
    }

    public static String getUserLoginName() {
        if (currentUser == null) {
            return null;
        } else {
            return currentUser.getUserName();
        }
    }

    // Other names the callers use for the getters above.
    public static String getToken() {
        return getUserToken();
    }

    public static String getMid() {
        return getUserMidString();
    }

    public static String getMidString() {
        return getUserMidString();
    }

    public static String getUserId() {
        return getUserMidString();
    }

    public static String getUserName() {
        return getUserLoginName();
    }

    /**
     * 是否首次登录；标识变为 false 后不再读取偏好设置。
     */
    public static boolean isFirstLogin(Context context) {
        // Reads "first_login", which defaults to true when absent, and keeps the answer. After one
        // false result, later calls return false without reading preferences, even if the stored
        // value changes.
        if (firstLogin) {
            firstLogin = PreferenceUtil.getInstance(context).prefs.getBoolean("first_login", true);
            return firstLogin;
        } else {
            return firstLogin;
        }
    }

    public static boolean isCurrentUser(long mid) {
        // A missing user counts as mid 0, so isCurrentUser(0) is true when no user is set.
        return (getUserMid() == mid);
    }

    /**
     * 当前用户是否有类型为 1 或 4 的认证信息。
     */
    public static boolean hasBoundIdent() {
        if (AccountManager.currentUser == null) {
            return false;
        }
        boolean boundIdent = true;
        List<UserTO.Ident> idents = AccountManager.currentUser.getIdents();
        if (idents == null || idents.size() < 1) {
            boundIdent = false;
        } else {
            boundIdent = false;
            // Only types 1 and 4 count, and a null or empty list gives false; for example types
            // [2, 4] stop at the second element with true, while [2, 3] give false.
            for (UserTO.Ident ident : idents) {
                if (ident.getType() == 1 || ident.getType() == 4) {
                    boundIdent = true;
                    break;
                }
            }
        }
        return boundIdent;
    }

    /**
     * 登出之后清空一些信息。
     */
    public static void logout(Context context) {
        loggedIn = false;
        // The user entry is removed through the application instance, and the token entry through
        // the passed context.
        PreferenceUtil preferences = PreferenceUtil.getInstance(DiguaApp.instance);
        preferences.prefs.edit().remove(UserTO.class.getName()).apply();
        PreferenceUtil.getInstance(context).prefs.edit().remove("token").apply();
        // Subscribers learn of the logout through these two posts: a list-parameter event with
        // code 257 and an empty system-message object.
        ListParams params = new ListParams(257);
        EventBus.getDefault().post(params);
        EventBus.getDefault().post(new PullSystemMessageTO());
        // The token must be read before currentUser is cleared below, because after that
        // getUserToken returns an empty string.
        String token = AccountManager.getUserToken();
        // The query is the app id, the signature from LoginUrls and the access token, joined as
        // parameters.
        String url = StringUtils.appendAndBuild(new StringBuilder("https://oauth.gamehub.example/auth2/del_token?")
                .append("appid=").append("APP_ID_PLACEHOLDER").append("&sig="),
                LoginUrls.appSig, "&access_token=", token);
        TypedRequest<UserTO> request = new TypedRequest(context, url, null, UserTO.class);
        // No listener is attached here, so nothing in this method waits on or reads the reply.
        request.reload();
        AccountManager.currentUser = null;
        // the older screens read the session through com.obmelin.account.AccountManager
        com.obmelin.account.AccountManager.loadUser();
    }

    /**
     * The user must be non-null because it is used at once; any icon it carries is replaced by a
     * head URL built from its mid.
     */
    public static void setCurrentUser(UserTO user) {
        currentUser = user;
        currentUser.setIcon(LoginUrls.getUserHeadUrl(String.valueOf(user.getMid())));
        // A user without a token leaves loggedIn as it was.
        if (!TextUtils.isEmpty(currentUser.getToken())) {
            AccountManager.loggedIn = true;
        }
        UiHelper.updateUserIcon(DiguaApp.instance, currentUser.getIcon());
        PreferenceUtil.getInstance(DiguaApp.instance).putObject(currentUser);
        com.obmelin.account.AccountManager.loadUser();
    }
}
