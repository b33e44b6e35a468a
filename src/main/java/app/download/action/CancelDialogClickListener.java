/*
 * Dialog button handler that forwards every button press to the wrapped task's onCancel, whichever
 * button index arrives.
 */
package app.download.action;

import android.content.DialogInterface;

public class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public final TaskCallback task;

    public CancelDialogClickListener(TaskCallback task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.onCancel();
    }
}
