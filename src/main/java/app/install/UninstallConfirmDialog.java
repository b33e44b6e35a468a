/*
 * Runs on the main thread, posted by UninstallTask.doInBackground when leftover data exists, and
 * asks whether to delete that data before uninstalling. The delete button hands off to
 * ShowWaitDialogListener, which sets awaitingUser. The uninstall button goes to
 * CancelConfirmListener, which clears it, and any dismissal goes to UnlockOnDismissListener, which
 * wakes the waiting task.
 */
package app.install;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import app.ui.ActivityHolder;
import app.ui.detail.CustomAlertDialog;

import com.obmelin.DiguaApp;
import com.obmelin.R;

/**
 * Asks the user whether to also delete the app's data before uninstalling.
 */
public class UninstallConfirmDialog implements Runnable {

    public final UninstallTask task;

    public UninstallConfirmDialog(UninstallTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Context context = task.context;
        String appName = task.appLabel;
        String packageName = task.packageName;

        Activity activity = null;
        if (DiguaApp.instance != null) {
            activity = ActivityHolder.topActivity;
        }

        CustomAlertDialog dialog = null;
        if (activity == null) {
            dialog = new CustomAlertDialog(context);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            dialog = new CustomAlertDialog(activity);
        }

        // The icon is kept in iconResId and is also applied to the title view if it already
        // exists; the title text is handled the same way below.
        dialog.iconResId = R.drawable.apk_del;
        TextView iconTitleView = dialog.titleView;
        if (iconTitleView != null) {
            iconTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apk_del, 0, 0, 0);
        }
        dialog.titleText = appName;
        TextView titleView = dialog.titleView;
        if (titleView != null) {
            titleView.setText(appName);
        }

        dialog.setMessage(R.string.install_task_reinstall_dialog_cancel_message);
        dialog.setPositiveButton(R.string.txt_delete_data, new ShowWaitDialogListener(task, packageName));

        dialog.setNegativeButton(R.string.uninstall, new CancelConfirmListener(task));

        // Registered for every dismissal, so the task wakes even without a button press. For
        // example, a back press leaves awaitingUser false, so the app is uninstalled and its data
        // is kept.
        dialog.setOnDismissListener(new UnlockOnDismissListener(task));
        dialog.show();
    }

}
