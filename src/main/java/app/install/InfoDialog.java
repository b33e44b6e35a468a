/*
 * Shows a fixed informational message about the install task with a single button. It places the
 * dialog over the top activity when one exists, or as a system-alert window otherwise.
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
 * Shows an informational message dialog.
 */
public class InfoDialog implements Runnable {

    public final InstallTask task;

    public InfoDialog(InstallTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        Activity activity = null;
        if (DiguaApp.instance != null) {
            activity = ActivityHolder.topActivity;
        }

        CustomAlertDialog dialog = null;

        // Without an activity, the task's context plus the system-alert window type lets the
        // dialog appear outside the app.
        if (activity == null) { //对不起,没有在应用内的,提醒

            dialog = new CustomAlertDialog(task.context);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); // 系统弹窗
        } else {

            dialog = new CustomAlertDialog(activity);
        }
        dialog.setTitle(R.string.install_task_message_title);
        dialog.setMessage(R.string.install_task_message_message);
        // The listener is empty, so the install task is not told about the press.
        dialog.setPositiveButton(R.string.txt_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }
}
