/* Stand-in for the old Weibo SDK's LogUtil: logs through android.util.Log. */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
