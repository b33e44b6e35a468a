package com.dorrevik.sharesdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The name of the mobile access point in use (lower case), or "" when there is none. */
public class ApnUtil {

    public static String getApnType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        String apn = info == null ? null : info.getExtraInfo();
        return apn == null ? "" : apn.toLowerCase();
    }
}
