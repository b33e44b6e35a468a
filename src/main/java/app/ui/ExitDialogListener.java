/*
 * A stateless shared click handler for an exit dialog: every button dismisses it, and only the
 * positive button sends an app-wide local broadcast with the action "EXIT".
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.obmelin.DiguaApp;

/**
 * 退出对话框监听实现
 */
public final class ExitDialogListener implements DialogInterface.OnClickListener {

    public static final ExitDialogListener INSTANCE = new ExitDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            DiguaApp.instance.sendLocalBroadcast(new Intent("EXIT"));
        }
    }
}
