package com.dorrevik.accountshare.core;

import android.content.Context;

import com.obmelin.R;

/**
 * Short messages of the account screens, shown as toasts.
 */
public final class MessageHelper {

    private MessageHelper() {
    }

    public static void showMessage(Context context, String message) {
        AppUtil.showToast(context, message);
    }

    public static void showLoadError(Context context) {
        AppUtil.showToast(context, context.getString(R.string.account_center_loading_datas_failed));
    }
}
