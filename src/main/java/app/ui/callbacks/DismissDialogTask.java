/*
 * Runs once the cache has been cleared: it shows the cache-cleared toast with the settings screen
 * as context, then closes the confirmation dialog it was given.
 */
package app.ui.callbacks;

import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.ui.SettingActivity;

import app.ui.detail.CustomAlertDialog;
import app.ui.ToastHelper;

/**
 * Description：弹窗任务
 */
public final class DismissDialogTask implements Runnable {
    public final SettingActivity activity;
    public final CustomAlertDialog dialog;

    public DismissDialogTask(final SettingActivity activity, final CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        ToastHelper.getInstance(activity).showToast(R.string.msg_clear_cache, Toast.LENGTH_SHORT);
        dialog.dismiss();
    }

}
