package com.dorrevik.accountshare.core;

import android.content.Context;
import android.widget.Toast;

import app.ui.ToastHelper;

import com.dorrevik.libcore.zip.NetworkUtil;

/**
 * Small helpers of the account screens: toasts, network state and dp sizes.
 */
public final class AppUtil {

    private AppUtil() {
    }

    public static void showToast(Context context, String message) {
        ToastHelper.getInstance(context.getApplicationContext()).showToastText(message, Toast.LENGTH_SHORT);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Default text size (sp) of the account dialogs' messages.
     */
    public static int getDefaultMargin(Context context) {
        return 16;
    }
}
