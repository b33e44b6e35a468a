package com.dorrevik.accountshare.core;

import java.util.Locale;

import app.oaid.OaidHelper;

/**
 * Hex MD5 of a string, in upper or lower case.
 */
public final class Md5Util {

    private Md5Util() {
    }

    public static String md5(String input, boolean upperCase) {
        String md5 = OaidHelper.md5(input);
        return upperCase ? md5.toUpperCase(Locale.US) : md5;
    }
}
