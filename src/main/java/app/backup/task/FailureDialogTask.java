/*
 * Runs on the main thread after a failed backup. It removes the missing or empty archive file,
 * closes the backup progress dialog and shows an error dialog whose one button uses a
 * NoOpClickListener3.
 */
package app.backup.task;

import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.FileUtil;
import app.ui.NoOpClickListener3;
import app.ui.detail.CustomAlertDialog;

import com.obmelin.DiguaApp;
import com.obmelin.R;

import java.io.File;

public class FailureDialogTask implements Runnable {
    public final File file;

    public FailureDialogTask(BackupTask task, File file) {
        this.file = file;
    }

    @Override public void run() {
        FileUtil.deleteFile(file);
        UiHelper.dismissRecommendDialog();
        // The shared error dialog slot is reused: if an error dialog is already showing, no second
        // one is created.
        if (null == UiHelper.errorDialog || !UiHelper.errorDialog.isShowing()) {
            UiHelper.errorDialog = new CustomAlertDialog(ActivityHolder.activity);
            UiHelper.errorDialog.setTitle(DiguaApp.instance.getString(R.string.trigger_backup_error_title));
            UiHelper.errorDialog.setMessageText(DiguaApp.instance.getString(R.string.trigger_backup_error_content));
            UiHelper.errorDialog.setCancelable(true);
            UiHelper.errorDialog.setNegativeButton(R.string.trigger_backup_error_btn, new NoOpClickListener3());
            UiHelper.errorDialog.show();
        }
    }
}
