package com.obmelin.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.ui.UiUtils;

import com.google.gson.Gson;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.enums.DisplayConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers of the older screens: size and speed text, JSON, corner marks of game icons and
 * the reaction to a refused (403) request, which asks the user to log in again.
 */
public final class FileSizeFormatter {

    private static final Gson GSON = new Gson();

    /** When set, an upgrade with a single candidate still shows the picker dialog. */
    public static boolean checkExistingDownloads = false;

    private FileSizeFormatter() {
    }

    public static String format(Long size) {
        return UiUtils.formatSizeTwoDecimals(size);
    }

    public static String format(long size) {
        return UiUtils.formatSizeTwoDecimals(size);
    }

    public static String formatSize(Long size) {
        return UiUtils.formatSizeTwoDecimals(size);
    }

    public static String formatSize(long size) {
        return UiUtils.formatSizeTwoDecimals(size);
    }

    public static String formatFileSize(Long size) {
        return UiUtil.formatFileSize(size == null ? 0L : size);
    }

    public static String formatSizeShort(long size) {
        return UiUtils.formatSizeOneDecimal(size);
    }

    public static String formatSpeed(long bytesPerSecond) {
        return UiUtils.formatSizeOneDecimal(bytesPerSecond) + "/s";
    }

    /** A statistics time in milliseconds as a date; other text is returned unchanged. */
    public static String format(String statTime) {
        if (TextUtils.isEmpty(statTime) || !TextUtils.isDigitsOnly(statTime)) {
            return statTime;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(statTime)));
    }

    /** A count of good ratings, large values in units of ten thousand. */
    public static String format(Context context, int count) {
        return UiUtils.formatCount(context, count);
    }

    public static String format(Context context, long count) {
        return UiUtils.formatCount(context, (int) Math.min(count, Integer.MAX_VALUE));
    }

    public static String formatCount(Context context, int count) {
        return UiUtils.formatCount(context, count);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        UiUtils.hideKeyboard(context, editText);
    }

    /** Height of the collapsing profile header: the status bar plus the action bar. */
    public static int getHeaderHeight(Context context) {
        int height = UiUtils.getActionBarHeight(context);
        if (context instanceof Activity) {
            height += UiUtils.getStatusBarHeight((Activity) context);
        }
        return height;
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static String getSubscriberInfo(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName(ResourceTO resource) {
        if (resource == null) {
            return null;
        }
        List<PackageTO> packages = resource.getPackages();
        return packages == null || packages.isEmpty() ? null : packages.get(0).getPackageName();
    }

    public static boolean shouldCheckExistingDownloads() {
        return checkExistingDownloads;
    }

    public static void initStatusBarHeight(Activity activity) {
        DiguaApp.statusBarHeight = UiUtils.getStatusBarHeight(activity);
    }

    /** The server refused the request (403): the session is gone, so the user is asked to log in. */
    public static void handleForbidden(Context context) {
        if (context instanceof Activity) {
            UiUtils.showLoginPrompt((Activity) context, true);
        }
    }

    public static void handleForbidden(Fragment fragment) {
        handleForbidden(fragment.getActivity());
    }

    public static void showForbiddenTip(Context context) {
        handleForbidden(context);
    }

    public static void onTokenInvalid(Context context) {
        handleForbidden(context);
    }

    public static void onTokenError(Context context) {
        handleForbidden(context);
    }

    public static void handleTokenExpired(Context context) {
        handleForbidden(context);
    }

    public static void toLogin(Activity activity) {
        showLogin(activity);
    }

    public static void toLoginForResult(Activity activity, int requestCode) {
        startLoginForResult(activity, requestCode);
    }

    public static void showLoginPrompt(Activity activity) {
        UiUtils.showLoginPrompt(activity, false);
    }

    public static void showLogin(Activity activity) {
        UiUtils.requireLogin(activity, 2010);
    }

    public static void startLoginForResult(Activity activity, int requestCode) {
        UiUtils.requireLogin(activity, requestCode);
    }

    /** The corner mark a CornerMarkImageView draws for a resource's corner icon type. */
    public static int toCornerIconRes(int cornerIconType) {
        return cornerIconType;
    }

    public static int getCornerMarkResId(int cornerIconType) {
        return toCornerIconRes(cornerIconType);
    }

    public static int resolveCornerIcon(int cornerIconType) {
        return toCornerIconRes(cornerIconType);
    }

    /** The drawable of a corner icon type, or the plain icon placeholder when it has none. */
    public static int cornerIconToDrawable(int cornerIconType) {
        switch (cornerIconType) {
            case DisplayConstants.NEW_AREA:
                return R.drawable.index_icontag_newarea;
            case DisplayConstants.HOT:
                return R.drawable.index_icontag_hot;
            case DisplayConstants.PUBLIC:
                return R.drawable.index_icontag_public;
            case DisplayConstants.GIFT:
                return R.drawable.index_icontag_gift;
            case DisplayConstants.NEW_NG:
                return R.drawable.index_icontag_newng;
            case DisplayConstants.BT:
                return R.drawable.index_icontag_bt;
            case DisplayConstants.CHINESE:
                return R.drawable.index_icontag_chinese;
            case DisplayConstants.FIRST_PUBLISH:
                return R.drawable.index_icontag_first_publish;
            case DisplayConstants.NEW_NG_EXPECT:
                return R.drawable.index_icontag_newng_expect;
            default:
                return R.drawable.icon_null;
        }
    }

    public static int getCornerIcon(int cornerIconType) {
        return cornerIconToDrawable(cornerIconType);
    }
}
