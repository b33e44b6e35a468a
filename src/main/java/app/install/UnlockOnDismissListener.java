package app.install;

import android.content.DialogInterface;

/**
 * Wakes the waiting uninstall task when the confirm dialog is dismissed.
 */
public class UnlockOnDismissListener implements DialogInterface.OnDismissListener {

    public final UninstallTask task;

    public UnlockOnDismissListener(UninstallTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Signal requires holding the lock; this pairs with condition.await in the task.
        task.lock.lock();
        task.condition.signal();
        task.lock.unlock();
    }
}
