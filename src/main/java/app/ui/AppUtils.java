/*
 * Static helpers shared by the app's screens. They read channel ids from the installed APK and
 * cache them in preferences, debounce clicks, and check ID numbers and URLs. They keep the local
 * app table in step with the package manager, bind download buttons from a resource's selected
 * package, and write emulator and chat rows. They also send download reports and message-centre
 * requests. Most writers end with notifyChange on the management status URI or a table URI, which
 * is how list screens learn to re-read. Upgrade checks run updateUpgradableCount first and then
 * queryUpgradableApps.
 */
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
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.obmelin.R;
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

/**
 * All members are static, and the class holds process-wide state in lastClickTime,
 * installedPackages and pendingGift.
 */
public abstract class AppUtils {
    /**
     * Time in milliseconds of the last click that isFastRepeatClick accepted. isFastClick and
     * isFastDoubleClick share it, so a click passed through any of them debounces the others.
     */
    public static long lastClickTime;
    /**
     * Used as the initial value of appFlag.
     */
    public static final int flag = 0;

    static {
        new SimpleDateFormat("HH");
    }

    public static String bytesToHex(byte[] digestBytes) {
        String result = "";
        for (int i = 0; i < digestBytes.length; ++i) {
            // Masking with 255 drops the sign extension of negative bytes: byte -1 becomes 255 and
            // gives "ff" rather than "ffffffff".
            String hexString = Integer.toHexString(digestBytes[i] & 255);
            // Single-digit values get a leading zero so every byte yields two characters: 0x0a
            // gives "0a". An empty array gives an empty string.
            if (hexString.length() == 1) {
                result = StringUtils.concat(result, "0");
            }

            result = StringUtils.concat(result, hexString);
        }

        return result;
    }

    public static void copyToClipboard(String text) {
        // Uses the text clipboard service of the application instance, so no activity is needed;
        // any failure is printed and not rethrown.
        try {
            ((ClipboardManager) DiguaApp.instance.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the launcher, through the install-shortcut broadcast, for a home-screen icon that
     * reopens this app with the title and URL as the extras "_title" and "_url". The "duplicate"
     * extra set to false asks the launcher not to add a second icon with the same name. Whether an
     * icon appears depends on the launcher handling that broadcast.
     */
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
        // setClass replaces the component set on the line before, so the shortcut targets
        // FirstActivity in this application's package.
        shortcutIntent.setClass(DiguaApp.instance, FirstActivity.class);
        // If FirstActivity is already in the task, the activities above it are closed and it
        // receives the shortcut intent.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(intent);
    }

    /**
     * Returns the cached "KEY_CHN" preference when set. Otherwise it returns the text after the
     * first '_' in the name of the first APK entry starting with "META-INF/djchannel" and stores
     * it, so the APK is scanned only once. With no such entry the result is "100001" and is
     * stored; when an exception reaches the outer catch, "100001" is returned without being
     * stored.
     */
    public static String readChannel(Context context) {
        String ch = "100001";

        try {
            SharedPreferences prefs = PreferenceUtil.getInstance(context).prefs;
            ch = prefs.getString("KEY_CHN", (String) null);
            // isEmpty also covers the null default, so a missing preference triggers the scan.
            if (TextUtils.isEmpty(ch)) {
                // The channel id is the part after the first '_' of a META-INF entry name in the installed APK
                String apkPath = context.getApplicationInfo().sourceDir;
                String result = "";
                ZipFile zipFile = null;

                try {
                    // Opens the installed APK itself (sourceDir) as a zip. The first matching
                    // entry wins and the loop stops there.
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
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the file even when enumeration fails; result
                    // then stays empty and the default is used.
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Example: "META-INF/djchannel_abc" splits into two parts, and the substring after
                // the first part plus its '_' gives "abc". Extra underscores are kept, so
                // "META-INF/djchannel_a_b" gives "a_b". An empty result splits into one empty part
                // and takes the else branch.
                String[] split = result.split("_");
                if (split != null && split.length >= 2) {
                    ch = result.substring(split[0].length() + 1);
                } else {
                    ch = "100001";
                }

                // Stored even when it is the fallback, so later calls return the cached value
                // without reopening the APK.
                PreferenceUtil.getInstance(context).prefs.edit().putString("KEY_CHN", ch).apply();
            }
        } catch (Exception e) {
            // Only reached on failures outside the zip handling, such as a preference read; this
            // default is not cached.
            ch = "100001";
        }

        return ch;
    }

    /**
     * Colours every occurrence in src of every character of key, one character at a time, so
     * matches need not be adjacent: src "banana" with key "an" colours all three 'a's and both
     * 'n's. When either argument is null or empty, src is returned unchanged as a plain String.
     */
    public static CharSequence highlightText(String src, String key, int color) {
        if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(key)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(src);
            char[] chars = key.toCharArray();
            int count = chars.length;

            for (int i = 0; i < count; ++i) {
                char ch = chars[i];
                int start = -1;

                while (true) {
                    // Searching from start + 1 moves past the previous hit, so each occurrence
                    // gets its own one-character span. The loop ends when indexOf finds no more.
                    start = src.indexOf(String.valueOf(ch), start + 1);
                    if (start == -1) {
                        break;
                    }

                    ForegroundColorSpan span = new ForegroundColorSpan(color);
                    // Text inserted at either edge does not
                    // take the colour.
                    builder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return builder;
        } else {
            return src;
        }
    }

    /**
     * Same lookup as readChannel, with the prefix "META-INF/ngchannel", the preference key
     * "KEY_NET_GAME_CHANNEL" and the default "0". The two values are cached independently.
     */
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
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Example: an entry "META-INF/ngchannel_x" yields "x". With no matching entry,
                // result stays empty and yields "0".
                String[] split = result.split("_");
                if (split.length >= 2) {
                    ch = result.substring(split[0].length() + 1);
                } else {
                    ch = "0";
                }

                PreferenceUtil.getInstance(context).prefs.edit().putString("KEY_NET_GAME_CHANNEL", ch).apply();
            }
        } catch (Exception e) {
            ch = "0";
        }

        return ch;
    }

    /**
     * True when some activity handles the usage-access settings action. 65536 is
     * PackageManager.MATCH_DEFAULT_ONLY, which keeps only activities that accept the default
     * category, as startActivity requires.
     */
    public static boolean isUsageAccessSettingsAvailable(Context context) {
        Intent usageIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        return context.getPackageManager().queryIntentActivities(usageIntent, 65536).size() > 0;
    }

    /**
     * Same query as isUsageAccessSettingsAvailable. It reports whether the settings screen exists,
     * not whether access is granted; hasUsageStats checks that.
     */
    public static boolean hasUsageAccessSettings(Context context) {
        Intent usageIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        return context.getPackageManager().queryIntentActivities(usageIntent, 65536).size() > 0;
    }

    public static boolean isCollectionEmpty(Collection collection) {
        // Null counts as empty, so callers need no separate null check.
        return collection == null || collection.size() == 0;
    }

    /**
     * isFastClick and isFastDoubleClick both defer to isFastRepeatClick and its shared
     * lastClickTime.
     */
    public static boolean isFastClick() {
        return isFastRepeatClick();
    }

    public static boolean isFastDoubleClick() {
        return isFastRepeatClick();
    }

    /**
     * Returns true for a click less than 500 ms after the last accepted one. lastClickTime moves
     * only on accepted clicks, so clicks at 1000, 1300 and 1600 ms give false, true, false,
     * because both later clicks are measured from 1000.
     */
    public static boolean isFastRepeatClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // A zero or negative gap (the same millisecond, or the wall clock set back) counts as a
        // new click and resets the reference time.
        if (0L < timeD && timeD < 500L) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * Accepts 15 digits, 18 digits, or 17 digits followed by X or x, and then checks the birth
     * date inside the number. Nothing else about the number is examined; null or empty gives
     * false.
     */
    public static boolean isValidIdCard(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            Pattern idNumPattern = Pattern.compile("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)");
            Matcher idNumMatcher = idNumPattern.matcher(str);
            if (!idNumMatcher.find()) {
                return false;
            } else {
                String dateStr;
                // A 15-digit number holds a six-digit yymmdd at positions 6 to 11, so "19" is
                // prefixed to make yyyymmdd. An 18-character number holds yyyymmdd at positions 6
                // to 13.
                if (str.length() == 15) {
                    dateStr = StringUtils.concat("19", str.substring(6, 12));
                } else {
                    dateStr = str.substring(6, 14);
                }

                // Allows years 1900 to 2099 and months 1 to 12, with days up to 30, day 31 only in
                // 31-day months, and February days 1 to 28. 29 February passes only in leap years:
                // 19900229 and 19000229 fail, while 20000229 passes through the 2000 branch.
                Pattern pattern = Pattern.compile("^((((19|20)\\d{2})(0?(1|[3-9])|1[012])(0?[1-9]|[12]\\d|30))|(((19|20)\\d{2})(0?[13578]|1[02])31)|(((19|20)\\d{2})0?2(0?[1-9]|1\\d|2[0-8]))|((((19|20)([13579][26]|[2468][048]|0[48]))|(2000))0?229))$");
                Matcher matcher = pattern.matcher(dateStr);
                return matcher.find();
            }
        }
    }

    /**
     * Reads the system property "ro.miui.ui.version.code" through reflection on
     * android.os.SystemProperties.getInt, with default 0; a value of 1 or more gives true. Any
     * reflection failure, such as a missing class or method, is printed and gives false.
     */
    public static boolean isMiui() {
        boolean isMIUI = false;

        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("getInt", new Class[]{String.class, Integer.TYPE});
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

    /**
     * The annotation only silences the lint check. UsageStatsManager exists from API 21, so
     * callers on older devices must not reach this method.
     */
    @TargetApi(21)
    public static boolean hasUsageStats(Context context) {
        long end = System.currentTimeMillis();
        long begin = 0L;
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // The best interval over all time; an empty result usually means usage access
        // has not been granted.
        List<UsageStats> usageStats = manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, begin, end);
        return usageStats != null && !usageStats.isEmpty();
    }

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) DiguaApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the application instance, so no context is passed. 1 is
        // ConnectivityManager.TYPE_WIFI, and having no active network gives false.
        return cm != null && (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType() == 1);
    }

    /**
     * Starts whatever activity handles the URI built from qqNumber. When none does, startActivity
     * throws, the qq_not_installed toast is shown (a toast failure is ignored) and false is
     * returned.
     */
    public static boolean openQqAgent(Context context, String qqNumber) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqNumber));

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastHelper toastHelper = ToastHelper.getInstance(context);
            String message = context.getResources().getString(R.string.qq_not_installed);
            try {
                toastHelper.showToastText(message, Toast.LENGTH_SHORT);
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    /**
     * Same flow as openQqAgent for any URI, including the same qq_not_installed message when
     * nothing can open it.
     */
    public static boolean openUri(Context context, Uri uri) {
        Intent intent = new Intent();
        intent.setData(uri);

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            ToastHelper toastHelper = ToastHelper.getInstance(context);
            String message = context.getResources().getString(R.string.qq_not_installed);
            try {
                toastHelper.showToastText(message, Toast.LENGTH_SHORT);
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    /**
     * Any failure gives defValue, including null or text outside int range such as "3000000000".
     */
    public static int parseIntOrDefault(String s, int defValue) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Same rule for long: "12a" or null gives defValue.
     */
    public static long parseLongOrDefault(String s, long defValue) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return defValue;
        }
    }

    // =====================================================================================
    // Package, download-button, local-table and message helpers that the screens call
    // through this class.
    // =====================================================================================

    /** Debug switch of the helpers below (follows the build's debug constant). */
    public static int DEBUG = DebugFlags.DEBUG ? 1 : 0;
    /** Client flag sent with some requests (0 = the normal client). */
    public static int appFlag = flag;
    /** Installed packages the upgrade list last read (package name to its list entry). */
    public static java.util.List installedPackages;

    /**
     * A single process-wide slot filled by setPendingGift and read by getPendingGift. A second set
     * replaces the first.
     */
    private static com.obmelin.data.api.to.GiftTO pendingGift;

    // ---- content URIs that the list screens observe ---------------------------------------

    private static final Uri MGMT_BASE = Uri.withAppendedPath(com.obmelin.provider.DatabaseProvider.BASE_URI, "MGMT");

    /** Changes when any app's or download's state changes (lists re-read their buttons). */
    public static Uri mgmtListStatusUri() {
        // Supplied by StatusUris. The package, download, icon and remount helpers below notify it.
        return com.obmelin.provider.StatusUris.getMgmtListStatusUri();
    }

    /** Changes when the number of running downloads changes (the badge on the download icon). */
    public static Uri downloadingCountUri() {
        return com.obmelin.provider.StatusUris.getDownloadingCntChangedUri();
    }

    public static Uri taskListUri() {
        // Both task URIs are built under MGMT_BASE, the provider's BASE_URI with "MGMT" appended,
        // giving …/MGMT/task_list and …/MGMT/task_count.
        return Uri.withAppendedPath(MGMT_BASE, "task_list");
    }

    public static Uri taskCountUri() {
        return Uri.withAppendedPath(MGMT_BASE, "task_count");
    }

    // ---- cursor columns (a missing column gives the default) --------------------------------

    public static String getStringColumn(android.database.Cursor c, String column, String def) {
        // getColumnIndex gives -1 for an absent column, so a missing column and a NULL cell both
        // give def. readPackageEntry relies on this to fill its defaults.
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? def : c.getString(i);
    }

    public static long getLongColumn(android.database.Cursor c, String column, long def) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? def : c.getLong(i);
    }

    public static int getIntColumn(android.database.Cursor c, String column, int def) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? def : c.getInt(i);
    }

    // ---- the app's local tables ------------------------------------------------------------

    private static Uri tableUri(String table) {
        // Row URIs returned by insertRow live under the provider's baseUri followed by the table
        // name.
        return Uri.withAppendedPath(com.obmelin.provider.DatabaseProvider.baseUri, table);
    }

    public static android.database.Cursor queryMountTable(Context context, String table, String[] projection,
                                                          String selection, String[] args) {
        // Passes only the table, selection and args on to DbOperations.query.
        return com.obmelin.db.util.DbOperations.query(context, table, selection, args); // the mount-bind database
    }

    public static Uri insertRow(Context context, String table, String nullColumnHack,
                                android.content.ContentValues values) {
        long id = com.obmelin.db.util.DbOperations.insert(context, table, values);
        // A negative id means the insert failed and gives null. Example: id 5 in table "X" gives
        // baseUri/X/5.
        return id < 0 ? null : android.content.ContentUris.withAppendedId(tableUri(table), id);
    }

    public static int deleteRows(Context context, String table, String where, String[] args) {
        return com.obmelin.db.util.DbOperations.delete(context, table, where, args);
    }

    // ---- installed packages ----------------------------------------------------------------

    public static android.content.pm.PackageInfo getPackageInfoOrNull(Context context, String packageName) {
        // Null or empty names return null without asking the package manager.
        // NameNotFoundException and any other failure also give null, so the installed-state
        // helpers below treat errors as not installed.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static android.content.pm.PackageInfo getPackageInfo(Context context, String packageName) {
        return getPackageInfoOrNull(context, packageName);
    }

    public static long getVersionCodeOf(android.content.pm.PackageInfo info) {
        // An absent package counts as version 0, which getNewerPackages and updateUpgradableCount
        // read as not installed.
        return info == null ? 0L : info.versionCode;
    }

    public static int getVersionCode(android.content.pm.PackageInfo info) {
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfoOrNull(context, packageName) != null;
    }

    /** Installed with at least the given version. */
    public static boolean isInstalled(Context context, String packageName, long versionCode) {
        android.content.pm.PackageInfo info = getPackageInfoOrNull(context, packageName);
        // Example: an installed version 10 checked against 12 gives false, 12 or more gives true,
        // and a package that is not installed gives false.
        return info != null && info.versionCode >= versionCode;
    }

    public static long getInstalledVersionCode(Context context, String packageName) {
        return getVersionCodeOf(getPackageInfoOrNull(context, packageName));
    }

    public static String queryAppName(Context context, String packageName) {
        android.content.pm.PackageInfo info = getPackageInfoOrNull(context, packageName);
        // Packages that are not installed give null. loadLabel falls back to the package name when
        // the app has no label of its own.
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        return String.valueOf(info.applicationInfo.loadLabel(context.getPackageManager()));
    }

    public static boolean isSelfPackage(Context context, String packageName) {
        // Compares with this app's own package name; a null argument gives false.
        return context.getPackageName().equals(packageName);
    }

    /** Emulator apps the client installs itself for its ROM games. */
    public static boolean isEmulatorPackage(String packageName) {
        return "com.dorrevik.emulator.arcade".equals(packageName) || "com.androidemu.nes".equals(packageName)
                || "com.fastemulator.gba".equals(packageName) || "com.dsemu.drasticcn".equals(packageName);
    }

    /**
     * Depends on the declaration order of StorageLocation: index 1 is used for external storage
     * and index 0 otherwise, so reordering the enum changes the result.
     */
    public static app.download.model.StorageLocation getInstallLocation(Context context, String packageName) {
        return isInstalledOnExternal(context, packageName) ? app.download.model.StorageLocation.values()[1]
                : app.download.model.StorageLocation.values()[0];
    }

    /** Whether the app (by package name or APK path) lives on external storage. */
    public static boolean isInstalledOnExternal(Context context, String packageOrPath) {
        // First tries the argument as a package name. When that fails, the argument is read as an
        // APK path, and any path outside /data/ counts as external: "/sdcard/a.apk" gives true and
        // "/data/app/a.apk" gives false.
        android.content.pm.PackageInfo info = getPackageInfoOrNull(context, packageOrPath);
        if (info != null && info.applicationInfo != null) {
            return (info.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
        }
        return packageOrPath != null && !packageOrPath.startsWith("/data/");
    }

    /** Starts an installed app; a missing launcher entry shows a toast. */
    public static void launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null for apps without a launcher activity; that takes
        // the same toast path as a null name.
        Intent intent = packageName == null ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            showToastText(context, context.getString(com.obmelin.R.string.app_can_not_open));
            return;
        }
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The preference key for package p is "ignore_update_" + p.
     */
    private static final String IGNORE_PREFIX = "ignore_update_";

    /**
     * Writes the flag in two places: the app table's IGNORE_UPDATE column, which
     * queryUpgradableApps filters on, and a preference that isUpdateIgnored reads. Writing only
     * one would make the two disagree.
     */
    public static void setIgnoreUpdate(Context context, String packageName, boolean ignore) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("IGNORE_UPDATE", ignore ? 1 : 0);
        context.getContentResolver().update(app.db.table.AppTable.CONTENT_URI, values, "PACKAGE_NAME=?",
                new String[]{packageName});
        PreferenceUtil.getInstance(context).putBoolean(IGNORE_PREFIX + packageName, ignore);
    }

    public static boolean isUpdateIgnored(Context context, String packageName) {
        // Defaults to false, so a package never marked is not ignored.
        return PreferenceUtil.getInstance(context).getBoolean(IGNORE_PREFIX + packageName, false);
    }

    /** One list entry for an installed app, read from the app table. */
    public static app.download.model2.DownloadTask readPackageEntry(Context context, android.database.Cursor c) {
        String packageName = getStringColumn(c, "PACKAGE_NAME", null);
        // Rows without a package name give null, and queryApps skips them.
        if (packageName == null) {
            return null;
        }
        app.download.model2.DownloadTask task = new app.download.model2.DownloadTask();
        task.key = packageName;
        task.packageName = packageName;
        task.title = getStringColumn(c, "NAME", packageName);
        // as buildPackageEntry: the version name in path, the APK path in label; state is the count of newer packages;
        // url is the name's first spell, which the lists sort and section by
        task.url = getStringColumn(c, "FIRST_SPELL", "#");
        task.path = getStringColumn(c, "VERSION_NAME", "");
        task.versionCode = getLongColumn(c, "VERSION_CODE", 0L);
        task.size = getLongColumn(c, "FILE_SIZE", 0L);
        task.lastModified = getLongColumn(c, "CREATED_DATE", 0L);
        task.label = getStringColumn(c, "INSTALL_PATH", null);
        task.state = getIntColumn(c, "UPGRADABLE_CNT", 0);
        // Enum.valueOf throws IllegalArgumentException for a stored name that is not a
        // StorageLocation constant. A NULL or absent column falls back to "PHONE".
        task.type = app.download.model.StorageLocation.valueOf(getStringColumn(c, "INSTALL_LOCATION", "PHONE"));
        return task;
    }

    /** The list entry for an installed package, read from the package manager. */
    public static app.download.model2.DownloadTask buildPackageEntry(Context context,
            android.content.pm.PackageManager manager, android.content.pm.PackageInfo info) {
        app.download.model2.DownloadTask task = new app.download.model2.DownloadTask();
        task.key = info.packageName;
        task.packageName = info.packageName;
        // Without application info, the package name stands in as the title.
        task.title = info.applicationInfo == null ? info.packageName
                : String.valueOf(info.applicationInfo.loadLabel(manager));
        // the callers (the PC suite's app lists, the upgrade check) read the version code from
        // lastModified, the version name from path and the APK path from label
        task.path = info.versionName;
        task.lastModified = info.versionCode;
        task.versionCode = info.versionCode;
        task.type = getInstallLocation(context, info.packageName);
        // File.length gives 0 when the APK can't be read, so size falls back to 0 rather than
        // failing.
        if (info.applicationInfo != null && info.applicationInfo.sourceDir != null) {
            task.label = info.applicationInfo.sourceDir;
            task.size = new java.io.File(task.label).length();
        }
        return task;
    }

    private static List<app.download.model2.DownloadTask> queryApps(Context context, String selection,
                                                                     String[] args) {
        // Rows come back ordered by FIRST_SPELL ascending, and a null cursor gives an empty list.
        // finally closes the cursor even if reading a row throws.
        List<app.download.model2.DownloadTask> list = new java.util.ArrayList<app.download.model2.DownloadTask>();
        android.database.Cursor c = null;
        try {
            c = context.getContentResolver().query(app.db.table.AppTable.CONTENT_URI, null, selection, args,
                    "FIRST_SPELL asc");
            while (c != null && c.moveToNext()) {
                app.download.model2.DownloadTask task = readPackageEntry(context, c);
                if (task != null) {
                    list.add(task);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public static List<app.download.model2.DownloadTask> queryAllInstalled(Context context) {
        return queryApps(context, null, null);
    }

    /** Installed apps; with userOnly, system apps are left out. */
    public static List<app.download.model2.DownloadTask> queryAllPackages(Context context, boolean userOnly) {
        List<app.download.model2.DownloadTask> list = new java.util.ArrayList<app.download.model2.DownloadTask>();
        android.content.pm.PackageManager pm = context.getPackageManager();
        // Reads the package manager directly rather than the app table, so installs the table has
        // not recorded yet still appear. Entries without application info are kept even when
        // userOnly is set.
        for (android.content.pm.PackageInfo info : pm.getInstalledPackages(0)) {
            if (userOnly && info.applicationInfo != null
                    && (info.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            list.add(buildPackageEntry(context, pm, info));
        }
        return list;
    }

    /** Apps with a newer version on the server; ignored ones only when asked. */
    public static List<app.download.model2.DownloadTask> queryUpgradableApps(Context context, boolean ignored) {
        // ignored true returns only upgradable apps marked ignored; false returns only the others.
        // The two sets never overlap.
        return queryApps(context, "UPGRADABLE_CNT>0 AND IGNORE_UPDATE=?", new String[]{ignored ? "1" : "0"});
    }

    public static app.download.model2.DownloadTask queryPackage(Context context, String packageName) {
        List<app.download.model2.DownloadTask> list = queryApps(context, "PACKAGE_NAME=?", new String[]{packageName});
        // With several matching rows, the first in FIRST_SPELL order is returned; no row gives
        // null.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Records that the app was installed and tells the lists. */
    public static void onPackageInstalled(Context context, String packageName) {
        android.content.pm.PackageInfo info = getPackageInfoOrNull(context, packageName);
        // Nothing is written or notified when the package is not installed.
        if (info == null) {
            return;
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("PACKAGE_NAME", packageName);
        values.put("NAME", queryAppName(context, packageName));
        values.put("VERSION_CODE", info.versionCode);
        values.put("VERSION_NAME", info.versionName);
        values.put("CREATED_DATE", info.firstInstallTime);
        // FIRST_SPELL comes from the app name through UiHelper.getFirstSpell and is the sort key
        // used by queryApps.
        values.put("FIRST_SPELL", app.geetest.UiHelper.getFirstSpell(queryAppName(context, packageName)));
        values.put("INSTALL_LOCATION", com.obmelin.mgmt.apps.PackageHelper.getInstallSource(context, packageName).name());
        if (info.applicationInfo != null) {
            values.put("INSTALL_PATH", info.applicationInfo.sourceDir);
            values.put("FILE_SIZE", new java.io.File(String.valueOf(info.applicationInfo.sourceDir)).length());
        }
        android.content.ContentResolver cr = context.getContentResolver();
        // Updates first and inserts only when no row matched, which keeps one row per package for
        // both fresh installs and upgrades.
        if (cr.update(app.db.table.AppTable.CONTENT_URI, values, "PACKAGE_NAME=?", new String[]{packageName}) <= 0) {
            cr.insert(app.db.table.AppTable.CONTENT_URI, values);
        }
        // Only the management status URI is notified here, whereas onPackageRemoved also notifies
        // the app table URI.
        cr.notifyChange(mgmtListStatusUri(), null);
    }

    public static void onPackageRemoved(Context context, String packageName) {
        android.content.ContentResolver cr = context.getContentResolver();
        // Deletes the row, then notifies both the app table and the management status URIs so the
        // upgrade lists and the buttons re-read.
        cr.delete(app.db.table.AppTable.CONTENT_URI, "PACKAGE_NAME=?", new String[]{packageName});
        cr.notifyChange(app.db.table.AppTable.CONTENT_URI, null);
        cr.notifyChange(mgmtListStatusUri(), null);
    }

    /** Re-reads one app's row after the upgrade list changed. */
    public static void refreshPackageState(Context context, String packageName) {
        // Chooses from the package manager's current view, so the app's row is either rewritten or
        // deleted.
        if (isPackageInstalled(context, packageName)) {
            onPackageInstalled(context, packageName);
        } else {
            onPackageRemoved(context, packageName);
        }
    }

    /** Stores how many newer packages the server has for each app and tells the lists. */
    public static void updateUpgradableCount(Context context, List<com.obmelin.mgmt.domain.Resource> resources,
                                             String packageName) {
        // UPGRADABLE_CNT is written as 1 or 0, not as a count: 1 when the server's version exceeds
        // the installed one. Example: server 12 and installed 10 give 1; a package that is not
        // installed reads as version 0, so any positive server version gives 1. The update only
        // touches rows that already exist.
        android.content.ContentResolver cr = context.getContentResolver();
        if (resources != null) {
            for (com.obmelin.mgmt.domain.Resource r : resources) {
                String pkg = r.getPackageName();
                // A null packageName processes every resource; otherwise only the matching
                // resource is processed. Resources without a package name are always skipped.
                if (pkg == null || (packageName != null && !packageName.equals(pkg))) {
                    continue;
                }
                android.content.ContentValues values = new android.content.ContentValues();
                values.put("UPGRADABLE_CNT", r.getVersionCode() > getInstalledVersionCode(context, pkg) ? 1 : 0);
                cr.update(app.db.table.AppTable.CONTENT_URI, values, "PACKAGE_NAME=?", new String[]{pkg});
            }
        }
        // Notifies even when resources is null, so observers re-read after every call.
        cr.notifyChange(app.db.table.AppTable.CONTENT_URI, null);
    }

    /** Counts the apps that can be upgraded and, unless silent, shows the upgrade notification. */
    public static void notifyUpgradeAvailable(Context context, List<com.obmelin.mgmt.domain.Resource> resources,
                                              boolean silent) {
        // Refreshes every package first, so the count below reflects this server list.
        updateUpgradableCount(context, resources, null);
        if (!silent && DownloadHelper.isCueUpgradeTimeEnabled()) {
            // Counts only upgradable apps not marked ignored. The notification is shown only when
            // at least one remains and DownloadHelper's setting allows it.
            int count = queryUpgradableApps(context, false).size();
            if (count > 0) {
                NotificationHelper.getInstance().showUpgradeNotification(
                        context.getString(com.obmelin.R.string.upgrade_notify_title),
                        context.getString(com.obmelin.R.string.upgrade_notify_content, count), null);
            }
        }
    }

    // ---- backups (archives) of app data ---------------------------------------------------

    public static int countPackageRecords(Context context, String packageName) {
        // Counts the ArchiveTable rows for the package. A null cursor gives 0, and the cursor is
        // closed on every path.
        android.database.Cursor c = null;
        try {
            c = context.getContentResolver().query(app.db.table.ArchiveTable.CONTENT_URI, new String[]{"PATH"},
                    "PACKAGE_NAME=?", new String[]{packageName}, null);
            return c == null ? 0 : c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static void saveArchiveCount(Context context, String packageName, int count) {
        android.content.ContentValues values = new android.content.ContentValues();
        // Stores the count with the current time in the package's app-table row; no row is created
        // when the package has none.
        values.put("ARCHIVE_CNT_L", count);
        values.put("ARCHIVE_UPDATE_TIME", System.currentTimeMillis());
        context.getContentResolver().update(app.db.table.AppTable.CONTENT_URI, values, "PACKAGE_NAME=?",
                new String[]{packageName});
    }

    // ---- files ---------------------------------------------------------------------------

    public static boolean fileExists(String path) {
        return path != null && new java.io.File(path).exists();
    }

    /** A zip file starts with the bytes "PK\3\4". */
    public static boolean isZipFile(String path) {
        java.io.FileInputStream in = null;
        try {
            in = new java.io.FileInputStream(path);
            // Files shorter than four bytes give false, and so do missing or unreadable files,
            // since FileNotFoundException is an IOException.
            byte[] head = new byte[4];
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** A game package with its data (".dpk", or a zip that is not an APK). */
    public static boolean isArchiveFile(String path) {
        // ".dpk" is accepted on its extension alone, while ".zip" in any case must also start with
        // the zip magic bytes.
        return path != null && (isDpkFile(path) || (path.toLowerCase().endsWith(".zip") && isZipFile(path)));
    }

    public static boolean isDpkFile(String path) {
        return path != null && path.toLowerCase().endsWith(".dpk");
    }

    /**
     * Reads a data pack's "manifest.data" entry (masked with this app's package name, the pack
     * format) into a payload; null when the archive or the entry can't be read.
     */
    public static app.download.model2.DownloadPayload readManifestFromZip(Context context, String zipPath) {
        // Entry names are decoded as GBK. try-with-resources closes the archive on every path,
        // including the early null return when the entry is absent.
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(new java.io.File(zipPath), java.nio.charset.Charset.forName("GBK"))) {
            java.util.zip.ZipEntry entry = zip.getEntry("manifest.data");
            if (entry == null) {
                return null;
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(1024);
            try (java.io.InputStream in = zip.getInputStream(entry)) {
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            byte[] data = out.toByteArray();
            // getBytes uses the platform default charset. With a mask of length n, byte i is XORed
            // with mask byte i mod n, so byte n reuses mask byte 0. Packs masked with another
            // package name do not decode.
            byte[] mask = context.getPackageName().getBytes();
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (data[i] ^ mask[i % mask.length]);
            }
            return new app.backup.task.ConfigXmlParser().parseConfig(new java.io.ByteArrayInputStream(data));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isGif(String url) {
        // The query string is dropped before the check, so "a.GIF?w=100" counts as a gif.
        return url != null && url.toLowerCase().split("\\?")[0].endsWith(".gif");
    }

    public static boolean isUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }

    /**
     * formatSize uses one decimal place and formatFileSize uses two, both through UiUtils.
     */
    public static String formatSize(long bytes) {
        return UiUtils.formatSizeOneDecimal(bytes);
    }

    public static String formatFileSize(Long bytes) {
        return UiUtils.formatSizeTwoDecimals(bytes);
    }

    public static String formatDownloadCount(Context context, int count) {
        return app.download.action.ResourceItemBinder.formatDownloadCount(context, count);
    }

    public static int parseInt(String s, int defValue) {
        return parseIntOrDefault(s, defValue);
    }

    /** A picked or taken media file is made known to the gallery. */
    public static void notifyMediaMounted(Context context, String path) {
        // Broadcasts the media-scanner request for that file. path must be non-null to build the
        // File.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new java.io.File(path))));
    }

    /** Keeps the icon of the APK at the path in the image cache, so lists show it at once. */
    public static void cacheIconIfNeeded(Context context, String apkPath) {
        // Missing files are skipped, so getApkIcon is only called for an APK that exists.
        if (apkPath != null && fileExists(apkPath)) {
            app.geetest.UiHelper.getApkIcon(context, apkPath);
        }
    }

    /** The icon of the installed version, read once it changed. */
    public static void cacheLatestIcon(Context context, String packageName, long versionCode) {
        android.content.pm.PackageInfo info = getPackageInfoOrNull(context, packageName);
        // Caches only once the installed version has reached versionCode. The status URI is
        // notified either way, so lists redraw.
        if (info != null && info.versionCode >= versionCode && info.applicationInfo != null) {
            cacheIconIfNeeded(context, info.applicationInfo.sourceDir);
        }
        context.getContentResolver().notifyChange(mgmtListStatusUri(), null);
    }

    // ---- download buttons ------------------------------------------------------------------

    public static com.obmelin.data.api.to.PackageTO getSelectedPackage(com.obmelin.data.api.to.ResourceTO resource) {
        List<com.obmelin.data.api.to.PackageTO> packages = resource.getPackages();
        // A null or empty package list gives null, which the download helpers treat as nothing to
        // download.
        if (packages == null || packages.isEmpty()) {
            return null;
        }
        int position = resource.getSelectPkgPosition();
        // An out-of-range selection falls back to the first package: with three packages,
        // positions 5 and -1 both give index 0.
        return packages.get(position >= 0 && position < packages.size() ? position : 0);
    }

    public static String getSelectedPackageName(com.obmelin.data.api.to.ResourceTO resource) {
        com.obmelin.data.api.to.PackageTO pkg = getSelectedPackage(resource);
        return pkg == null ? null : pkg.getPackageName();
    }

    /**
     * The state of the resource's selected package (downloaded, installing, upgradable…); with no
     * package to download it is booked, bookable (a new game) or unpublished. A resource that needs
     * paying and is not bought is unpaid (its button offers to buy it).
     */
    public static app.download.model.DownloadState getResourceStatus(Context context,
            com.obmelin.data.api.to.ResourceTO resource) {
        // Checked first, so an unpaid resource shows UNPAID even when it has no package or is
        // already downloaded.
        if (resource.isNeedPay() && !resource.isHasBuy()) {
            return app.download.model.DownloadState.UNPAID;
        }
        com.obmelin.data.api.to.PackageTO pkg = getSelectedPackage(resource);
        // A package counts as downloadable when it has either an HTTP or an HTTPS URL. The booking
        // branch is taken only when both are empty.
        if (pkg == null || (TextUtils.isEmpty(pkg.getDownloadUrl()) && TextUtils.isEmpty(pkg.getHttpsDownloadUrl()))) {
            // Book status 1 gives HASREGISTER. Otherwise a detail resource flagged as a new game
            // gives REGISTER, and everything else gives UNPUBLISH.
            if (resource.getBookStatus() == 1) {
                return app.download.model.DownloadState.HASREGISTER;
            }
            if (resource instanceof com.obmelin.data.api.to.ResourceDetailTO
                    && ((com.obmelin.data.api.to.ResourceDetailTO) resource).isNewGame()) {
                return app.download.model.DownloadState.REGISTER;
            }
            return app.download.model.DownloadState.UNPUBLISH;
        }
        // Only the plain download URL is passed on, even when the package has just an HTTPS one.
        return app.backup.task.DownloadStateTracker.getDownloadState(context, pkg.getDownloadUrl(),
                resource.getResourceType(), resource.getId(), pkg.getId(), pkg.getPackageName(),
                pkg.getExtension(), pkg.getVersionCode(), resource);
    }

    public static app.download.model.DownloadState getPackagesStatus(Context context,
            com.obmelin.data.api.to.ResourceTO resource) {
        return getResourceStatus(context, resource);
    }

    /** Sets the list button from the resource's state and gives it the matching click action. */
    public static void bindDownloadButton(Context context, com.obmelin.data.api.to.ResourceTO resource,
                                          com.obmelin.ui.widget.item.ListProgressBtn button) {
        if (resource == null || button == null) {
            return;
        }
        // Works out the state on the calling thread and calls run() on StatusUpdateTask2 directly,
        // not on another thread.
        new app.download.action.StatusUpdateTask2(context, resource, button, getResourceStatus(context, resource)).run();
    }

    public static void bindDownloadButton(Context context, com.obmelin.data.api.to.ResourceTO resource,
                                          com.obmelin.ui.widget.item.ListProgressBtn button, android.widget.ImageView icon) {
        bindDownloadButton(context, resource, button);
    }

    public static void bindButton(Context context, com.obmelin.data.api.to.ResourceTO resource,
                                  com.obmelin.ui.widget.item.ListProgressBtn button, android.widget.ImageView icon) {
        bindDownloadButton(context, resource, button);
    }

    /** As bindDownloadButton; returns the state shown (null without a resource or button). */
    public static app.download.model.DownloadState bindDetailButton(Context context,
            com.obmelin.data.api.to.ResourceTO resource, com.obmelin.ui.widget.item.ListProgressBtn button) {
        if (resource == null || button == null) {
            return null;
        }
        app.download.model.DownloadState state = getResourceStatus(context, resource);
        new app.download.action.StatusUpdateTask2(context, resource, button, state).run();
        return state;
    }

    /** As bindDownloadButton, with the state worked out off the main thread. */
    public static void bindButtonAsync(Context context, com.obmelin.data.api.to.ResourceTO resource,
                                       com.obmelin.ui.widget.item.ListProgressBtn button) {
        if (resource == null || button == null) {
            return;
        }
        // Unlike bindDownloadButton, this hands StatusUpdateTask to TaskExecutor.EXECUTOR, which
        // computes the state there.
        TaskExecutor.EXECUTOR.execute(new app.download.action.StatusUpdateTask(context, resource, button));
    }

    public static void bindResourceButton(Context context, com.obmelin.data.api.to.ResourceTO resource,
                                          com.obmelin.ui.widget.item.ListProgressBtn button, android.widget.ImageView icon,
                                          java.util.HashMap<String, String> referrer, String page, int from) {
        bindDownloadButton(context, resource, button);
    }

    public static void refreshDownloadButton(Context context, com.obmelin.data.api.to.ResourceTO resource,
                                             com.obmelin.ui.widget.item.ListProgressBtn button) {
        bindButtonAsync(context, resource, button);
    }

    /** Extra download fields for the web page's download call: the selected package's name. */
    public static String buildDownloadExtra(com.obmelin.data.api.to.ResourceTO resource) {
        // Null when the resource has no package to select.
        return getSelectedPackageName(resource);
    }

    /**
     * Adds the download of the resource's package (the one named, else the selected one) and
     * hands the new download's id to the callback.
     */
    public static void prepareInstall(Context context, com.obmelin.data.api.to.ResourceTO resource, String packageName,
                                      app.download.action.DownloadCallback callback) {
        // An explicitly named package is looked up first. No match, or no name, falls back to the
        // selected package. With neither, the no-download toast is shown and nothing is queued or
        // notified.
        com.obmelin.data.api.to.PackageTO pkg = null;
        if (packageName != null && resource.getPackages() != null) {
            for (com.obmelin.data.api.to.PackageTO p : resource.getPackages()) {
                if (packageName.equals(p.getPackageName())) {
                    pkg = p;
                    break;
                }
            }
        }
        if (pkg == null) {
            pkg = getSelectedPackage(resource);
        }
        if (pkg == null) {
            showToastText(context, context.getString(com.obmelin.R.string.detail_no_download));
            return;
        }
        // createApkTask receives the primary and backup URLs in both plain and HTTPS form,
        // together with the package's name, version and size.
        app.download.model2.DownloadInfo info = app.download2.DownloadTaskManager.getInstance(context).createApkTask(
                pkg.getDownloadUrl(), pkg.getHttpsDownloadUrl(), resource.getResourceType(), resource.getId(),
                pkg.getId(), resource.getName(), resource.getIconUrl(), pkg.getPackageName(), pkg.getVersionName(),
                pkg.getVersionCode(), getSelectedPackageName(resource), false, pkg.getExtension(), pkg.getFileSize(),
                pkg.getDownloadBackupUrl(), pkg.getHttpsBackupDownloadUrl());
        // Both URIs are notified, so list buttons and the running-download badge refresh.
        context.getContentResolver().notifyChange(mgmtListStatusUri(), null);
        context.getContentResolver().notifyChange(downloadingCountUri(), null);
        // The callback only hears of a task that was actually created; a null info leaves it
        // uncalled.
        if (callback != null && info != null) {
            callback.onDownloadStarted(info.downloadId);
        }
    }

    public static void startInstall(Context context, com.obmelin.data.api.to.ResourceTO resource, String packageName,
                                    app.download.action.DownloadCallback callback, List params) {
        prepareInstall(context, resource, packageName, callback);
    }

    /** Queues the given downloads again (status "waiting"); running ones stay as they are. */
    public static void batchDownload(List<Long> downloadIds) {
        app.download2.DownloadTaskManager.getInstance(DiguaApp.instance).stopTasks(downloadIds);
    }

    /** The packages of the resource that are newer than the installed one (all when not installed). */
    public static List<com.obmelin.data.api.to.PackageTO> getNewerPackages(Context context,
            com.obmelin.data.api.to.ResourceTO resource, String packageName) {
        List<com.obmelin.data.api.to.PackageTO> newer = new java.util.ArrayList<com.obmelin.data.api.to.PackageTO>();
        // A package that is not installed reads as version 0, which makes every package count as
        // newer. Example: installed 10 with packages 9, 10 and 11 returns only 11.
        long installed = getInstalledVersionCode(context, packageName);
        if (resource.getPackages() != null) {
            for (com.obmelin.data.api.to.PackageTO p : resource.getPackages()) {
                if (installed == 0 || p.getVersionCode() > installed) {
                    newer.add(p);
                }
            }
        }
        return newer;
    }

    /** A package needing a newer Android than the device's asks first; the callback runs on go-ahead. */
    public static void checkCompatibility(Context context, com.obmelin.data.api.to.ResourceTO resource,
                                          app.download.action.TaskCallback callback) {
        com.obmelin.data.api.to.PackageTO pkg = getSelectedPackage(resource);
        // Compares the selected package's minimum SDK with the device's. A resource without a
        // selected package counts as compatible and runs the callback at once.
        if (pkg != null && pkg.getMinSdk() > android.os.Build.VERSION.SDK_INT) {
            showCompatibilityDialog(context, resource, callback);
        } else if (callback != null) {
            callback.onComplete();
        }
    }

    public static void showCompatibilityDialog(Context context, com.obmelin.data.api.to.ResourceTO resource,
                                               final app.download.action.TaskCallback callback) {
        // Only the continue button runs the callback; cancelling leaves it uncalled.
        new android.app.AlertDialog.Builder(context)
                .setTitle(com.obmelin.R.string.dialog_title_tips)
                .setMessage(com.obmelin.R.string.compatibility_warning)
                .setPositiveButton(com.obmelin.R.string.continue_download, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                })
                .setNegativeButton(com.obmelin.R.string.txt_button_cancel, null)
                .show();
    }

    /** Tells the server that the signed-in user started a download (for tasks and rewards). */
    public static void pushDownloadNotify(Context context, Long resourceType, Long resourceId, String name) {
        // Starts from the common optional parameters and adds the resource plus the signed-in
        // user's mid and token. A null name is sent as an empty string, while a null type or id
        // becomes the text "null" through String.valueOf.
        java.util.Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(false);
        params.put("resourceType", String.valueOf(resourceType));
        params.put("resourceId", String.valueOf(resourceId));
        params.put("resourceName", name == null ? "" : name);
        params.put("mid", app.account.AccountManager.getUserMidString());
        params.put("token", app.account.AccountManager.getUserToken());
        // No listener is attached, so the server's answer is not read.
        new app.data.request.TypedRequest<com.obmelin.data.api.to.DGRespTO>(context,
                Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, app.api2.ApiUrls.USER_PUSH_DOWNLOAD).toString(), params,
                com.obmelin.data.api.to.DGRespTO.class).reload();
    }

    /** Reports a download whose server answered strangely (redirects, wrong size). */
    public static void requestUnusualDownload(Context context, String report) {
        java.util.Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(false);
        params.put("content", report);
        // Sends the report with the common parameters; as in pushDownloadNotify, the answer is not
        // read.
        new app.data.request.TypedRequest<com.obmelin.data.api.to.DGRespTO>(context,
                StringUtils.joinPath(app.api2.ApiUrls.UNUSUAL_DOWNLOAD_INFO, app.api2.ApiUrls.encryptedApiUri), params,
                com.obmelin.data.api.to.DGRespTO.class).reload();
    }

    // ---- emulator games ----------------------------------------------------------------------

    /** Writes an emulator game's download state into its console's table (6 arcade, 7 FC, 10 GBA, 11 NDS). */
    public static void updateEmulatorGame(Context context, com.obmelin.data.to.EmulatorTO emulator, long resTypeId) {
        Uri uri;
        if (resTypeId == 6L) {
            uri = app.db.table.ArcadeTable.CONTENT_URI;
        } else if (resTypeId == 7L) {
            uri = app.db.table.FcTable.CONTENT_URI;
        } else if (resTypeId == 10L) {
            uri = app.db.table.GbaTable.CONTENT_URI;
        } else if (resTypeId == 11L) {
            uri = app.db.table.NdsTable.CONTENT_URI;
        } else {
            // Other resource types return without writing or notifying.
            return;
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("IS_DOWNLOADED", emulator.isDownloaded() ? 1 : 0);
        // PATH and ROOM_NAME are written only when present, so a null leaves the stored value
        // untouched; IS_DOWNLOADED is always written.
        if (emulator.getPath() != null) {
            values.put("PATH", emulator.getPath());
        }
        if (emulator.getRoomName() != null) {
            values.put("ROOM_NAME", emulator.getRoomName());
        }
        // Rows are matched by GAME_ID. An id with no row changes nothing, but observers are still
        // notified.
        context.getContentResolver().update(uri, values, "GAME_ID=?", new String[]{String.valueOf(emulator.getId())});
        context.getContentResolver().notifyChange(uri, null);
    }

    // ---- storage remount ---------------------------------------------------------------------

    /** The saved download paths (name = download id, value = path) to check after a remount. */
    public static java.util.ArrayList<app.download.model2.NamePair> loadNamePairs(Context context) {
        java.util.ArrayList<app.download.model2.NamePair> pairs = new java.util.ArrayList<app.download.model2.NamePair>();
        android.database.Cursor c = null;
        try {
            // Reads every download row and skips rows without FILE_PATH. Any failure is swallowed
            // and returns the pairs read so far.
            c = context.getContentResolver().query(app.db.table.DownloadInfoTable.CONTENT_URI, null, null, null, null);
            while (c != null && c.moveToNext()) {
                app.download.model2.NamePair pair = new app.download.model2.NamePair();
                // The row id becomes the pair's name as decimal text; a missing _id gives "0".
                pair.name = String.valueOf(getLongColumn(c, "_id", 0L));
                pair.value = getStringColumn(c, "FILE_PATH", null);
                if (pair.value != null) {
                    pairs.add(pair);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return pairs;
    }

    public static void finishRemount(Context context) {
        // Notifies the lists first, then asks the download manager to re-read its downloads.
        context.getContentResolver().notifyChange(mgmtListStatusUri(), null);
        app.download2.DownloadTaskManager.getInstance(context).refreshDownloads();
    }

    // ---- toasts and login ----------------------------------------------------------------------

    public static void showToastText(Context context, String text) {
        try {
            // Toast failures are swallowed, so showing a message never makes the caller fail.
            ToastHelper.getInstance(context).showToastText(text, android.widget.Toast.LENGTH_SHORT);
        } catch (Exception ignored) {
        }
    }

    /** "Signed in" after a login finished. */
    public static void showToastText(Context context) {
        showToastText(context, context.getString(com.obmelin.R.string.login_success));
    }

    public static void releaseToast() {
        // Reads the helper's static instance without creating one, so nothing happens when no
        // helper exists yet.
        ToastHelper helper = ToastHelper.instance;
        if (helper != null) {
            helper.cancel();
        }
    }

    public static void startLogin(android.app.Activity activity) {
        activity.startActivity(new Intent(activity, com.obmelin.account.LoginActivity.class));
    }

    /** The server refused the session: sign out and ask to sign in again. */
    public static void handleAuthFailure(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        // Order: sign out, show the login_expired toast, then open LoginActivity.
        app.account.AccountManager.logout(activity);
        showToastText(activity, activity.getString(com.obmelin.R.string.login_expired));
        startLogin(activity);
    }

    public static void setPendingGift(com.obmelin.data.api.to.GiftTO gift) {
        // Overwrites any gift already held.
        pendingGift = gift;
    }

    public static com.obmelin.data.api.to.GiftTO getPendingGift() {
        return pendingGift;
    }

    /** Remembers a booked game (id and type) for the download reminder. */
    public static void saveSubscription(Context context, long resourceId, long resourceType) {
        app.geetest.UiHelper.addSubscription(resourceId, resourceType);
    }

    // ---- usage access (for "play for a while" tasks) -------------------------------------------

    public static boolean isUsageAccessAvailable(Context context) {
        // isUsageAccessAvailable only asks whether the settings screen exists; hasUsageAccess asks
        // whether usage stats are actually returned.
        return isUsageAccessSettingsAvailable(context);
    }

    public static boolean hasUsageAccess(Context context) {
        return hasUsageStats(context);
    }

    /** 1 when usage access is granted, 0 when it can be, -1 when the device has no such setting. */
    public static int getUsageAccessOption(Context context) {
        // Example: a device without the settings screen gives -1 without querying usage stats.
        // With the screen, granted access gives 1 and no access gives 0.
        if (!isUsageAccessSettingsAvailable(context)) {
            return -1;
        }
        return hasUsageStats(context) ? 1 : 0;
    }

    // ---- text of posts ---------------------------------------------------------------------------

    public static String htmlToPlainText(String html) {
        if (html == null) {
            return "";
        }
        // Image tags are removed before parsing so their placeholder characters don't reach the
        // text. The result is trimmed, and null gives an empty string.
        return android.text.Html.fromHtml(html.replaceAll("<img[^>]*>", "")).toString().trim();
    }

    /**
     * Captures the src value between single or double quotes; an unquoted src is not matched.
     * Example: <img class="a" src='x.png'> gives x.png.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*src=[\"']([^\"']+)[\"'][^>]*>");

    /** The images of a post's HTML, in order. */
    public static java.util.ArrayList<com.obmelin.data.api.to.ScreenshotTO> parseScreenshots(String html) {
        java.util.ArrayList<com.obmelin.data.api.to.ScreenshotTO> list = new java.util.ArrayList<com.obmelin.data.api.to.ScreenshotTO>();
        if (html == null) {
            return list;
        }
        // Images come out in document order, one ScreenshotTO per tag; null html gives an empty
        // list.
        Matcher m = IMG_SRC.matcher(html);
        while (m.find()) {
            com.obmelin.data.api.to.ScreenshotTO shot = new com.obmelin.data.api.to.ScreenshotTO();
            shot.setUrl(m.group(1));
            list.add(shot);
        }
        return list;
    }

    // ---- chat messages ---------------------------------------------------------------------------

    public static void saveChatMsg(Context context, com.obmelin.data.api.to.ChatMsgTO msg) {
        // Copies every field of the message into a new chat-table row, then notifies observers of
        // the chat table.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("OBJ_ID", msg.getObjId());
        values.put("OWNER_MID", msg.getOwnerMid());
        values.put("SENDER_MID", msg.getSenderMid());
        values.put("SENDER_NICKNAME", msg.getSenderNickName());
        values.put("RECEIVER_MID", msg.getReceiverMid());
        values.put("RECEIVER_NICKNAME", msg.getReceiverNickName());
        values.put("CREATED_TIME", msg.getCreateTime());
        values.put("CONTENT", msg.getContent());
        values.put("EXT_CONTENT", msg.getExtContent());
        values.put("SEND_FLAG", msg.getSendFlag());
        values.put("READ_FLAG", msg.getReadFlag());
        context.getContentResolver().insert(app.db.table.ChatMsgTable.CONTENT_URI, values);
        context.getContentResolver().notifyChange(app.db.table.ChatMsgTable.CONTENT_URI, null);
    }

    public static void updateChatSendFlag(Context context, com.obmelin.data.api.to.ChatMsgTO msg) {
        android.content.ContentValues values = new android.content.ContentValues();
        // Only SEND_FLAG changes, on the row whose OBJ_ID matches the message; the other columns
        // keep their stored values.
        values.put("SEND_FLAG", msg.getSendFlag());
        context.getContentResolver().update(app.db.table.ChatMsgTable.CONTENT_URI, values, "OBJ_ID=?",
                new String[]{msg.getObjId()});
        context.getContentResolver().notifyChange(app.db.table.ChatMsgTable.CONTENT_URI, null);
    }

    /** Unread private messages of the user. */
    public static int countUnreadMessages(Context context, long mid) {
        android.database.Cursor c = null;
        try {
            // Counts rows owned by mid whose READ_FLAG equals ChatMsgTO.UNREAD. Any failure reads
            // as 0 unread.
            c = context.getContentResolver().query(app.db.table.ChatMsgTable.CONTENT_URI, new String[]{"OBJ_ID"},
                    "OWNER_MID=? AND READ_FLAG=?", new String[]{String.valueOf(mid),
                            String.valueOf(com.obmelin.data.api.to.ChatMsgTO.UNREAD)}, null);
            return c == null ? 0 : c.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // ---- system messages (the message centre) -------------------------------------------------

    private static void requestMessages(app.download.model.MessageType type, app.data.request.ResponseCallback listener) {
        // Does nothing when no user is signed in, so the listener is never called in that case.
        if (!app.account.AccountManager.loggedIn) {
            return;
        }
        String url = app.api.ApiUrls.buildMessageListUrl(app.account.AccountManager.getUserToken(),
                app.account.AccountManager.getUserMid(), type);
        // The response is parsed as PullSystemMessageTO and handed to the given listener; reload
        // starts the request.
        app.data.request.BaseRequest request = new app.data.request.TypedRequest(DiguaApp.instance, url, null,
                com.obmelin.data.api.to.message.PullSystemMessageTO.class);
        request.addListener(listener);
        request.reload();
    }

    /** The unread counts of the user's messages; push says whether a push asked for them. */
    public static void requestSystemMsgByType(long mid, String token, boolean push) {
        // push picks the listener: PushSystemMessageListener when a push asked, else
        // SystemMessageListener(false). Unlike requestMessages, this method does not check the
        // login state itself.
        String url = app.api.ApiUrls.buildMessageCountUrl(String.valueOf(mid), token, 0);
        app.data.request.BaseRequest request = new app.data.request.TypedRequest(DiguaApp.instance, url, null,
                com.obmelin.data.api.to.message.PullSystemMessageTO.class);
        request.addListener(push ? new app.account.PushSystemMessageListener()
                : new app.account.SystemMessageListener(false));
        request.reload();
    }

    public static void syncMessageState(long mid, String token, boolean push) {
        // Another name for requestSystemMsgByType with the same arguments.
        requestSystemMsgByType(mid, token, push);
    }

    public static void refreshNoticeBadge() {
        // Asks only when signed in, using the stored mid and token and the push listener.
        if (app.account.AccountManager.loggedIn) {
            requestSystemMsgByType(app.account.AccountManager.getUserMid(), app.account.AccountManager.getUserToken(), true);
        }
    }

    public static void requestSystemMsgReply() {
        // Each category request below pairs a MessageType with its own listener class, which
        // receives the parsed list.
        requestMessages(app.download.model.MessageType.REPLY, new app.account.SystemMessageCategory100Listener());
    }

    public static void requestSystemMsgFans() {
        requestMessages(app.download.model.MessageType.FANS, new app.account.SystemMessageCategory101Listener());
    }

    public static void requestSystemMsgSupport() {
        requestMessages(app.download.model.MessageType.SUPPORT, new app.account.SystemMessageCategory102Listener());
    }

    public static void requestSystemMsgAt() {
        requestMessages(app.download.model.MessageType.ATME, new app.account.SystemMessageCategory103Listener());
    }

    /**
     * Same request as requestSystemMsgAt.
     */
    public static void refreshMentionMessage() {
        requestSystemMsgAt();
    }

    public static void requestSystemMsgApp() {
        requestMessages(app.download.model.MessageType.APPMSG, new app.account.SystemMessageListener105());
    }

    public static void refreshSystemMessage() {
        requestMessages(app.download.model.MessageType.SYSTEM_MESSAGE, new app.account.SystemMessageCategory114Listener());
    }

    public static void requestAllSystemMessages() {
        // Requests every type at once, handled by PullSystemMessageListener.
        requestMessages(app.download.model.MessageType.ALL, new app.account.PullSystemMessageListener());
    }

    public static void requestBusiness(app.download.model.MessageType type) {
        // Any type can be requested this way; SystemMessageListener(false) handles the result.
        requestMessages(type, new app.account.SystemMessageListener(false));
    }
}
