package com.dorrevik.accountshare;

import android.content.Context;

/**
 * The account shared through the local account store: saved after a login, read back as the
 * user to offer for a shared login.
 */
public final class AccountShareHelper {

    private AccountShareHelper() {
    }

    public static void saveAccount(Context context, UserTO user) {
        UserDao.saveUser(context, user);
    }

    public static UserTO getSharedUser(Context context) {
        return UserDao.getLastLoginUser(context);
    }
}
