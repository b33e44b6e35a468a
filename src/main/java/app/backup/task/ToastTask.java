/*
 * Runnable posted to the main thread after a successful backup; it shows a short toast with the
 * backup-sent string through the shared ToastHelper.
 */
package app.backup.task;

import android.content.Context;
import android.widget.Toast;

import app.ui.ToastHelper;

import com.obmelin.R;

public class ToastTask implements Runnable {
    public final Context context;

    public ToastTask(BackupTask task, Context context) {
        this.context = context;
    }

    @Override public void run() {
        ToastHelper toastHelper = ToastHelper.getInstance(context);
        String text = context.getString(R.string.backup_toast_send_backup);
        // failures while showing the toast are ignored
        try {
            toastHelper.showToastText(text, Toast.LENGTH_SHORT);
        } catch (Exception ignored) {
        }
    }
}
