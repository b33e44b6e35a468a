/*
 * Runnable that shows its message as a short toast, using the context of the owning
 * UpgradeListAdapter, and ignores any exception thrown while showing it.
 */
package app.ui.list;

import android.widget.Toast;

import app.ui.ToastHelper;

public class ToastCancelTask implements Runnable{
    public final UpgradeListAdapter owner;
    public final String message;

    public ToastCancelTask(UpgradeListAdapter owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override public void run() {
        ToastHelper toastHelper = ToastHelper.getInstance(owner.context);
        String message = this.message;
        try {
            toastHelper.showToastText(message, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            // failures while showing the toast are ignored
        }
    }
}
