package com.dorrevik.accountshare.core;

import android.content.Context;

import account.LoginUrls;

import com.obmelin.R;

/**
 * Shared helpers of the account screens (also reached as AccountShareUtil): network check with a
 * toast, toasts and the avatar URL of a member.
 */
public final class AccountShareUtils {

    private AccountShareUtils() {
    }

    /**
     * True when a network is up; otherwise tells the user and returns false.
     */
    public static boolean checkNetwork(Context context) {
        if (AppUtil.isNetworkConnected(context)) {
            return true;
        }
        AppUtil.showToast(context, context.getString(R.string.dcn_login_failed_no_network));
        return false;
    }

    public static void showToast(Context context, String message) {
        AppUtil.showToast(context, message);
    }

    /**
     * Avatar URL of the member with the given mid.
     */
    public static String buildUrl(String mid) {
        return LoginUrls.getUserHeadUrl(mid);
    }

    public static String getAvatarUrl(String mid) {
        return buildUrl(mid);
    }
}
