/*
 * When a dialog button is pressed, it runs a ClearCacheTask on the shared executor. That task is
 * given a DismissDialogTask, which toasts and closes the dialog.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import com.obmelin.ui.SettingActivity;

import app.ui.detail.CustomAlertDialog;
import app.ui.TaskExecutor;
import app.ui.glide.ClearCacheTask;

/**
 * 设置弹窗Item点击
 */
public final class SettingDialogClickListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;
    public final CustomAlertDialog dialog;

    public SettingDialogClickListener(final SettingActivity activity, final CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, so every button starts the clear.
        TaskExecutor.EXECUTOR.execute(new ClearCacheTask(new DismissDialogTask(activity, dialog)));
    }

}
