package app.ui.callbacks;

import android.content.DialogInterface;
import android.widget.Toast;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.SettingInstallActivity;

import java.io.File;

import app.ui.ToastHelper;

/**
 * Confirmed clean-up of the download folder: the listed packages (files or folders) are deleted
 * off the main thread, then the user is told.
 */
public final class InstallPathDialogListener implements DialogInterface.OnClickListener {
    public final SettingInstallActivity activity;
    public final String[] files;

    public InstallPathDialogListener(SettingInstallActivity activity, String[] files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : files) {
                    delete(new File(path));
                }
                DiguaApp.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.setting_packages_deleted, Toast.LENGTH_SHORT);
                    }
                });
            }
        }).start();
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
