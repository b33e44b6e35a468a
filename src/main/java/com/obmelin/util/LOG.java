package com.obmelin.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Development log: plain messages and timings ("dev" lines and elapsed milliseconds).
 */
public final class LOG {

    private static final String DEFAULT_TAG = "digua";

    private static final Map<String, Long> TIMERS = new HashMap<String, Long>();

    private LOG() {
    }

    private static String tag(String tag) {
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }

    public static void dev(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void dev(String tag, String msg, Throwable e) {
        Log.d(tag(tag), String.valueOf(msg), e);
    }

    public static void time(String tag, String msg) {
        Log.d(tag(tag), msg + " @" + System.currentTimeMillis());
    }

    public static void time(String tag, String msg, long start) {
        Log.d(tag(tag), msg + " " + (System.currentTimeMillis() - start) + "ms");
    }

    public static synchronized void beginTimer(String key, long start) {
        TIMERS.put(key, start);
    }

    public static synchronized void endTimer(String key) {
        Long start = TIMERS.remove(key);
        if (start != null) {
            time("", key, start);
        }
    }
}
