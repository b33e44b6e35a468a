package com.dorrevik.accountshare.core;

/**
 * Columns of the local "user" table (see account.UserDbHelper.createUserTable).
 */
public final class UserColumns {

    private static final String[] COLUMNS = {"MID", "TOKEN", "USERNAME", "NICKNAME", "LAST_LOGIN_TIME", "IS_FAST",
            "LOGIN_STR", "ENCRYPTED_STR_V4", "ENCRYPTED_STR", "PASSWORD"};

    private UserColumns() {
    }

    public static String[] getColumns() {
        return COLUMNS.clone();
    }
}
