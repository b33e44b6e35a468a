/*
 * Caches screen metrics in static fields on first use, and offers toast, connectivity,
 * click-throttling, phone-format and hashing helpers. scaleByWidth and getLongSide fill the cache
 * lazily through initScreenMetrics, so every metric stays -1 until one of them, or
 * initScreenMetrics itself, has run; nothing here refreshes the cache afterwards. checkNetwork and
 * isFastClick keep their last timestamps in public static fields that all callers share.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

import app.geetest.UiHelper;

import java.util.regex.Pattern;

public class DeviceUtils {
    public static int shortSide = -1;
    public static int longSide = -1;
    /**
     * Ratio of the short screen side to 480 px; for a 1080x1920 display it is 2.25.
     */
    public static float scaleFactor = -1.0F;
    public static float density = -1F;
    /** Font density (density times the user's font scale); set with the other metrics. */
    public static float scaledDensity = -1F;

    /**
     * Scales a value from a 480-px-wide design to this device: with scaleFactor 2.25, 100 becomes
     * 225, and the int cast truncates toward zero.
     */
    public static int scaleByWidth(Context context, int value) {
        // The negated comparison makes both the -1 sentinel and 0 trigger initialisation.
        if (!(scaleFactor > 0.0F)) {
            initScreenMetrics(context);
        }

        return (int) ((float) value * scaleFactor);
    }

    public static int getLongSide(Context context) {
        if (longSide > 0) {
            return longSide;
        } else {
            initScreenMetrics(context);
            return longSide;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return false;
        }
        NetworkInfo info = conn.getActiveNetworkInfo();
        return info != null;
    }

    /**
     * Orders the two pixel dimensions so that shortSide and longSide do not depend on orientation,
     * then derives scaleFactor from the short side.
     */
    public static void initScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        shortSide = width;
        longSide = height;
        if (width > height) {
            shortSide = height;
            longSide = width;
        }
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        scaleFactor = ((float) shortSide) / 480.0F;
    }

    public static void showShortToast(Context context, String msg) {
        // Any exception from building or showing the toast is swallowed, so callers never see it.
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }

    /** A short toast, as showShortToast shows it. */
    public static void showToast(Context context, String msg) {
        showShortToast(context, msg);
    }

    public static void showLongToast(Context context, String msg) {
        try {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } catch (Exception ignored) {
        }
    }

    public static long lastNoNetToastTime = 0;

    /**
     * The no-network toast appears at most once per 3000 ms, but false is returned on every
     * disconnected call.
     */
    public static boolean checkNetwork(Context context) {
        if (isNetworkConnected(context)) {
            return true;
        } else {
            if (System.currentTimeMillis() - lastNoNetToastTime > 3000) {
                showShortToast(context, "无网络连接...");
                lastNoNetToastTime = System.currentTimeMillis();
            }
            return false;
        }
    }

    /**
     * 快速点击的最大时间间隔:0.5s
     */
    private static final int QUICK_CLICK_MAX_TIMES = 500;
    public static long lastClickTime;

    /**
     * 是否快速点击（防止多次点击触发相同操作）
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastClickTime;
        // Requiring interval > 0 means a repeated timestamp or a clock that moved backwards is not
        // a fast click. lastClickTime changes only on accepted clicks, so a burst is measured from
        // its first accepted click: clicks at 1000 and 1400 ms make the second fast, and a click
        // at 1600 ms (interval 600) is accepted.
        if (0 < interval && interval < QUICK_CLICK_MAX_TIMES) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static boolean isMobileNumber(String number) {
        // Requires exactly eleven characters with a leading 1, anchored at both ends.
        return Pattern.compile("^1[3|4|5|6|7|8|9][0-9]{9}$").matcher(number).find();
    }

    /**
     * Null maps to "" rather than to a hash; any other string goes to UiHelper.md5 with the flag
     * true.
     */
    public static String sanitize(String s) {
        if (s == null) {
            return "";
        }
        return UiHelper.md5(s, true);
    }
}
