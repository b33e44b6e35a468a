/* Stand-in for Huawei HMS's HMSLog (served only by Huawei's repository): writes to android.util.Log. */
package com.huawei.hms.support.log;

import android.util.Log;

public class HMSLog {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
