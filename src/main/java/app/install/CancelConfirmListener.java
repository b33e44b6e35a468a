package app.install;

import android.content.DialogInterface;

/**
 * Declines deleting the app's data and closes the dialog.
 */
public class CancelConfirmListener implements DialogInterface.OnClickListener {
    public final UninstallTask task;

    public CancelConfirmListener(UninstallTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Keeps data; the dismiss that follows wakes the task, which then only uninstalls.
        task.awaitingUser = false;
        dialog.dismiss();
    }
}
