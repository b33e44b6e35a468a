package com.obmelin.util;

import android.util.Log;

/** Debug trace: logs the calling method, with the values given. */
public final class Logger {

    private static final String TAG = "digua";

    private Logger() {
    }

    public static void log(Object... args) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StringBuilder msg = new StringBuilder();
        if (stack.length > 1) {
            msg.append(stack[1].getClassName()).append('.').append(stack[1].getMethodName());
        }
        for (Object arg : args) {
            msg.append(' ').append(arg);
        }
        Log.d(TAG, msg.toString());
    }
}
