package pay.winner.cn.paylibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pay library's saved values (login token, user name, user id, server clock offset), kept in
 * one preferences file.
 */
public class WinnerPayPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("winner_pay", Context.MODE_PRIVATE);
    }

    /** The stored text, or "" when none is stored. */
    public static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String getString(Context context, String key) {
        return get(context, key);
    }

    public static String getString3(Context context, String key) {
        return get(context, key);
    }

    public static String getOrDefault(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getStringWithDefault(Context context, String key, String defValue) {
        return getOrDefault(context, key, defValue);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** Forgets the signed-in user; the server clock offset is kept. */
    public static void clear(Context context) {
        long time = getLong(context, "time");
        prefs(context).edit().clear().putLong("time", time).apply();
    }
}
