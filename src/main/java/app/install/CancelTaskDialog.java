/*
 * Builds and shows a dialog asking whether to stop an in-progress install. It attaches to the top
 * activity when one exists, and otherwise shows as a system-alert window from the task's context.
 * Its buttons record the choice on the InstallTask, and any dismissal signals the task's ready
 * condition so a thread waiting on it wakes.
 */
package app.install;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.WindowManager;

import app.ui.ActivityHolder;
import app.ui.detail.CustomAlertDialog;

import com.obmelin.DiguaApp;
import com.obmelin.R;

/**
 * Confirmation asking if the user wants to cancel the in-progress install.
 */
public class CancelTaskDialog implements Runnable {

    public final InstallTask task;

    public CancelTaskDialog(InstallTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        Activity activity = null;

        if (DiguaApp.instance != null) {
            activity = ActivityHolder.topActivity;
        }

        CustomAlertDialog dialog = null;

        // Without a foreground activity there is no activity window to attach to, so the dialog
        // uses the task's context and the system-alert window type, which needs overlay
        // permission.
        if (activity == null) { // description：没有在应用内的,提醒

            dialog = new CustomAlertDialog(task.context);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); // 系统弹窗
        } else {

            dialog = new CustomAlertDialog(activity);
        }
        dialog.setTitle(task.appName);
        dialog.setMessage(R.string.install_reboot_dialog_cancel_message);
        dialog.setCanceledOnTouchOutside(false);
        // The button labelled txt_ok clears confirmed, raises cancelFlag and cancels the task with
        // interruption; the one labelled txt_no only sets confirmed.
        dialog.setNegativeButton(R.string.txt_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                task.confirmed = false;
                task.cancelFlag.set(true);
                task.cancel(true);
            }
        });
        dialog.setPositiveButton(R.string.txt_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                task.confirmed = true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                // Condition.signal must be called with its lock held. It runs on every dismissal,
                // whichever button closed the dialog.
                task.lock.lock();
                task.ready.signal();
                task.lock.unlock();
            }
        });
        dialog.show();
    }

}
