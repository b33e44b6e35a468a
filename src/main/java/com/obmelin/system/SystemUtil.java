/*
 * Keeps the context given to init and lazily builds a Handler on that context's main looper.
 */
package com.obmelin.system;

import android.content.Context;
import android.os.Handler;

public class SystemUtil {
    private static Context applicationContext;
    private static Handler handler;

    public static void init(Context c) {
        applicationContext = c;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Handler getHandler() {
        // Stays null until init is called; creation is retried on each later call.
        if (handler == null && getApplicationContext() != null) {
            handler = new Handler(getApplicationContext().getMainLooper());
        }
        return handler;
    }

}
