package app.ui;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.obmelin.DiguaApp;
import com.obmelin.ui.FirstActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import app.util.StringUtils;

public abstract class AppUtils {
    public static long lastClickTime;
    public static final int flag = 0;

    static {
        new SimpleDateFormat("HH");
    }

    public static String bytesToHex(byte[] digestBytes) {
        String result = "";
        for (int i = 0; i < digestBytes.length; ++i) {
            // Masking with 255 turns a negative byte into 0..255, so -1 becomes "ff" rather than
            // "ffffffff".
            String hexString = Integer.toHexString(digestBytes[i] & 255);
            // Single-digit values get a leading zero so each byte is exactly two characters: 0x0a
            // becomes "0a", not "a". An empty array returns "".
            if (hexString.length() == 1) {
                result = StringUtils.concat(result, "0");
            }

            result = StringUtils.concat(result, hexString);
        }

        return result;
    }

    public static void copyToClipboard(String text) {
        try {
            ((ClipboardManager) DiguaApp.instance.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addShortcut(Context context, String title, String url, Bitmap icon) {

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.putExtra("_title", title);
        shortcutIntent.putExtra("_url", url);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setComponent(new ComponentName(DiguaApp.instance.getPackageName(), DiguaApp.instance.getPackageName() + ".FirstActivity"));
        shortcutIntent.setClass(DiguaApp.instance, FirstActivity.class);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(intent);
    }

    public static String readChannel(Context context) {
        String ch = "100001";

        try {
            SharedPreferences prefs = PreferenceUtil.getInstance(context).prefs;
            ch = prefs.getString("KEY_CHN", (String) null);
            if (TextUtils.isEmpty(ch)) {
                // The channel id is the part after the first '_' of a META-INF entry name in the installed APK
                String apkPath = context.getApplicationInfo().sourceDir;
                String result = "";
                ZipFile zipFile = null;

                try {
                    zipFile = new ZipFile(apkPath);
                    Enumeration entries = zipFile.getEntries();

                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        String apkFile = entry.getName();
                        if (apkFile.startsWith("META-INF/djchannel")) {
                            result = apkFile;
                            break;
                        }
                    }
                } catch (IOException e5) {
                    e5.printStackTrace();
                } finally {
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e6) {
                            e6.printStackTrace();
                        }
                    }

                }

                String[] split = result.split("_");
                if (split != null && split.length >= 2) {
                    // The id is everything after the first '_', so later underscores are kept:
                    // "META-INF/djchannel_12_ab" gives "12_ab". With no entry found, result is ""
                    // and split yields one element, so the default applies.
                    ch = result.substring(split[0].length() + 1);
                } else {
                    ch = "100001";
                }

                // The resolved value, default included, is cached, so the APK is scanned at most
                // once while the stored value stays non-empty.
                PreferenceUtil.getInstance(context).prefs.edit().putString("KEY_CHN", ch).apply();
            }
        } catch (Exception e3) {
            // Any failure, including a missing preferences instance, falls back to the default
            // channel and skips caching.
            ch = "100001";
        }

        return ch;
    }

    public static CharSequence highlightText(String src, String key, int color) {
        if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(key)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(src);
            char[] chars = key.toCharArray();
            int count = chars.length;

            for (int i = 0; i < count; ++i) {
                char ch = chars[i];
                int start = -1;

                while (true) {
                    // Every occurrence of every key character is coloured separately, not the key
                    // as a whole substring; "ab" in "banana" colours each 'b' and each 'a'.
                    start = src.indexOf(String.valueOf(ch), start + 1);
                    if (start == -1) {
                        break;
                    }

                    ForegroundColorSpan span = new ForegroundColorSpan(color);
                    // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
                    // take the colour.
                    builder.setSpan(span, start, start + 1, 33);
                }
            }

            return builder;
        } else {
            return src;
        }
    }

    public static String readNetGameChannel(Context context) {
        String ch = "0";

        try {
            SharedPreferences prefs = PreferenceUtil.getInstance(context).prefs;
            ch = prefs.getString("KEY_NET_GAME_CHANNEL", (String) null);
            if (TextUtils.isEmpty(ch)) {
                String apkPath = context.getApplicationInfo().sourceDir;
                String result = "";
                ZipFile zipFile = null;

                try {
                    zipFile = new ZipFile(apkPath);
                    Enumeration entries = zipFile.getEntries();

                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        String apkFile = entry.getName();
                        if (apkFile.startsWith("META-INF/ngchannel")) {
                            result = apkFile;
                            break;
                        }
                    }
                } catch (IOException e5) {
                    e5.printStackTrace();
                } finally {
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e6) {
                            e6.printStackTrace();
                        }
                    }

                }

                // Same rule as readChannel: the part after the first '_' of the first
                // "META-INF/ngchannel" entry, or "0" when none is found.
                String[] split = result.split("_");
                if (split.length >= 2) {
                    ch = result.substring(split[0].length() + 1);
                } else {
                    ch = "0";
                }

                PreferenceUtil.getInstance(context).prefs.edit().putString("KEY_NET_GAME_CHANNEL", ch).apply();
            }
        } catch (Exception e3) {
            ch = "0";
        }

        return ch;
    }

    public static boolean isUsageAccessSettingsAvailable(Context context) {
        Intent usageIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        return context.getPackageManager().queryIntentActivities(usageIntent, 65536).size() > 0;
    }

    public static boolean hasUsageAccessSettings(Context context) {
        Intent usageIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        return context.getPackageManager().queryIntentActivities(usageIntent, 65536).size() > 0;
    }

    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isFastRepeatClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // Clicks within 500 ms of the last accepted click count as repeats and do not move
        // lastClickTime, so a steady stream of taps spaced 400 ms apart stays blocked until 500 ms
        // pass since the last accepted one. A zero or negative gap (clock moved back) is accepted.
        if (0L < timeD && timeD < 500L) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    public static boolean isValidIdCard(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            // Accepts 15 digits, or 18 characters whose last may be X or x; only then is the
            // embedded date checked.
            Pattern idNumPattern = Pattern.compile("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)");
            Matcher idNumMatcher = idNumPattern.matcher(str);
            if (!idNumMatcher.find()) {
                return false;
            } else {
                String dateStr;
                // A 15-digit number carries a six-digit yymmdd date at offsets 6..11, so "19" is
                // prefixed to make yyyymmdd; an 18-character number has the eight-digit date at
                // 6..13.
                if (str.length() == 15) {
                    dateStr = StringUtils.concat("19", str.substring(6, 12));
                } else {
                    dateStr = str.substring(6, 14);
                }

                // Year must be 19xx or 20xx; the day is checked per month, and February 29 is only
                // accepted in leap years.
                Pattern pattern = Pattern.compile("^((((19|20)\\d{2})(0?(1|[3-9])|1[012])(0?[1-9]|[12]\\d|30))|(((19|20)\\d{2})(0?[13578]|1[02])31)|(((19|20)\\d{2})0?2(0?[1-9]|1\\d|2[0-8]))|((((19|20)([13579][26]|[2468][048]|0[48]))|(2000))0?229))$");
                Matcher matcher = pattern.matcher(dateStr);
                return matcher.find();
            }
        }
    }

    public static boolean isMiui() {
        boolean isMIUI = false;

        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("getInt", new Class[]{String.class, Integer.TYPE});
            // The property is read with default 0, so a missing property, or any reflection
            // failure, reports false.
            Object res = method.invoke((Object) null, new Object[]{"ro.miui.ui.version.code", Integer.valueOf(0)});
            int v = ((Integer) res).intValue();
            if (v >= 1) {
                isMIUI = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isMIUI;
    }

    @TargetApi(21)
    public static boolean hasUsageStats(Context context) {
        long end = System.currentTimeMillis();
        long begin = 0L;
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Interval 4 is INTERVAL_BEST over all time; an empty result usually means usage access
        // has not been granted.
        List<UsageStats> usageStats = manager.queryUsageStats(4, begin, end);
        return usageStats != null && !usageStats.isEmpty();
    }

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) DiguaApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Type 1 is ConnectivityManager.TYPE_WIFI; no active network returns false.
        return cm != null && (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType() == 1);
    }

    public static boolean openQqAgent(Context context, String qqNumber) {
        Intent intent = new Intent();
        // The number is appended unencoded inside an already-encoded URL, so it must contain only
        // URL-safe characters.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqNumber));

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e2) {
            ToastHelper toastHelper = ToastHelper.getInstance(context);
            String message = context.getResources().getString(2131820909);
            try {
                toastHelper.showToastText(message, 0);
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    public static boolean openUri(Context context, Uri uri) {
        Intent intent = new Intent();
        intent.setData(uri);

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            ToastHelper toastHelper = ToastHelper.getInstance(context);
            String message = context.getResources().getString(2131820909);
            try {
                toastHelper.showToastText(message, 0);
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    /**
     * Null, empty or out-of-range input returns defValue instead of throwing.
     */
    public static int parseIntOrDefault(String s, int defValue) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long parseLongOrDefault(String s, long defValue) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return defValue;
        }
    }
}
