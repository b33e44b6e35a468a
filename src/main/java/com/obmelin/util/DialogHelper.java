package com.obmelin.util;

import android.content.DialogInterface;

import com.obmelin.DiguaApp;
import com.obmelin.ui.manager.PageLayoutManager;

import app.geetest.UiHelper;

/**
 * Dialogs that list rows and paged lists open from code without an activity at hand; each is
 * handed on to the helper that already shows it.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** The no-network dialog (ok, exit, network settings), shown through the page manager. */
    public static void showNetworkError() {
        PageLayoutManager.getInstance(DiguaApp.getInstance().getContext()).showDialog(1003);
    }

    /** Asks before a download goes ahead; the listener runs when the user continues. */
    public static void showConfirmDialog(DialogInterface.OnClickListener onConfirm) {
        UiHelper.showPermissionDialog(onConfirm);
    }
}
