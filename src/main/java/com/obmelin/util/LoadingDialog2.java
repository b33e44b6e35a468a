package com.obmelin.util;

import android.content.DialogInterface;

import app.geetest.UiHelper;

/** Dialogs shown before a download starts. */
public final class LoadingDialog2 {

    private LoadingDialog2() {
    }

    /** On a mobile network the download waits for the user's "continue". */
    public static void showConfirm(DialogInterface.OnClickListener onContinue) {
        UiHelper.showPermissionDialog(onContinue);
    }
}
