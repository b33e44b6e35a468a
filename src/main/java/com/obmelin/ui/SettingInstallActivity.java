/*
 * Presents install settings: switches for auto-deleting packages, for silent install and for
 * saving to the SD card (kept hidden), a download-path label whose folder button offers to delete
 * the filtered entries found there, and a row that opens the system accessibility settings.
 * onCreate loads each stored value into its switch before attaching the listener, so those initial
 * setChecked calls do not run onCheckedChanged. onClick and onCheckedChanged both dispatch on the
 * view id. The switches write back through DownloadHelper or the preferences, some only after a
 * dialog or a root check.
 */
package com.obmelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.callbacks.ApkFileFilter;
import app.ui.callbacks.InstallPathDialogListener;
import app.ui.callbacks.InstallSwitchCancelListener;
import app.ui.callbacks.InstallSwitchClickListener;
import app.ui.callbacks.InstallSwitchDialogListener;
import app.ui.detail.CustomAlertDialog;
import app.ui.DownloadHelper;
import app.ui.FileUtil;
import app.ui.RootCheckTask;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.util.StringUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class SettingInstallActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final int NONE = 0;

    public View folderButton;
    /**
     * Holds the download directory path; onClick parses its text back into the directory to scan,
     * and the SD-card switch rewrites it when the target changes.
     */
    public TextView pathView;

    /**
     * Applied to the download directory in both onCreate and onClick, so it decides whether the
     * folder button gets its highlighted background and which entries the delete dialog counts,
     * sizes and passes on.
     */
    public FileFilter fileFilter = ApkFileFilter.INSTANCE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_install);
        setTitle(R.string.setting_install_title);

        SwitchCompat cbAutoDelete = findViewById(R.id.apk_auto_clear);
        // The stored value is set before the listener is attached; otherwise opening the screen
        // with auto-delete on would immediately show the confirmation dialog.
        cbAutoDelete.setChecked(DownloadHelper.isAutoDeleteEnabled());
        cbAutoDelete.setOnCheckedChangeListener(this);

        folderButton = findViewById(R.id.folder);
        folderButton.setOnClickListener(this);
        pathView = findViewById(R.id.path);
        TextView pathLabel = findViewById(R.id.setting_install_path_label);
        SwitchCompat cbSave2Sd = findViewById(R.id.to_sd);
        // This switch gets a listener but no stored initial state, and it is hidden a few lines
        // below, so the user cannot toggle it from this layout.
        cbSave2Sd.setOnCheckedChangeListener(this);

        pathView.setText(FileUtil.getDownsDir(DiguaApp.instance).getAbsolutePath());

        cbSave2Sd.setVisibility(View.GONE);

        String path = (String) pathView.getText();

        File f = new File(path);
        boolean hasSelect = false;
        // listFiles returns null when the path cannot be listed, so hasSelect is true only when at
        // least one entry passes the filter.
        if (f.exists() && f.isDirectory()) {
            File[] files = f.listFiles(fileFilter);
            hasSelect = files != null && files.length > 0;
        }

        if (hasSelect) {
            folderButton.setBackgroundResource(R.drawable.setting_folder_button_bg);
        }

        View settingAccessibilityInstall = findViewById(R.id.setting_accessibility_install);
        settingAccessibilityInstall.setVisibility(View.VISIBLE);
        settingAccessibilityInstall.setOnClickListener(this);
        SwitchCompat settingSilentInstall = findViewById(R.id.setting_silent_install);
        settingSilentInstall.setChecked(DownloadHelper.isSilentInstallEnabled());
        settingSilentInstall.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.folder) {
            if (pathView != null) {
                String path = pathView.getText().toString();

                File f = new File(path);
                // Only an existing non-directory stops here; a missing path goes on, listFiles
                // then returns null and the next check returns.
                if (f.exists() && f.isDirectory() == false) {
                    return;
                }

                File[] pathList = f.listFiles(fileFilter);
                if (pathList == null || pathList.length <= 0) {
                    return;
                }

                List<String> list = new ArrayList<String>();

                for (File h : pathList) {
                    list.add(h.getAbsolutePath());
                }

                String[] files = list.toArray(new String[list.size()]);

                // total size of the filtered entries
                long fileSize;
                // Sums the filtered entries, recursing through FileUtil.getDirectorySize for
                // subdirectories; for example entries of 3,000,000 and 1,500,000 bytes give
                // 4,500,000, which formatSizeTwoDecimals turns into the size text.
                if (f.isDirectory()) {
                    File[] children = f.listFiles(fileFilter);
                    fileSize = 0L;
                    if (children != null && children.length > 0) {
                        for (File child : children) {
                            fileSize += child.isDirectory() ? FileUtil.getDirectorySize(child) : child.length();
                        }
                    }
                } else {
                    fileSize = f.length();
                }
                String sizeStr = UiUtils.formatSizeTwoDecimals(fileSize);

                int count = (files == null ? 0 : files.length);
                // setting_delete_packages_tip must take the entry count first and the size text
                // second, matching this argument order.
                String tip = String.format(this.getString(R.string.setting_delete_packages_tip), count, sizeStr);
                String title = this.getString(R.string.setting_delete_packages_title);

                CustomAlertDialog dialog = new CustomAlertDialog(this);
                dialog.setTitle(title);
                dialog.setMessageText(tip);
                dialog.positiveText = this.getString(R.string.dialog_ok);
                // Confirming passes the listed absolute paths on; no negative listener is set, so
                // cancelling runs no code from this class.
                dialog.positiveListener = new InstallPathDialogListener(this, files);
                dialog.negativeText = this.getString(R.string.dialog_cancel);
                dialog.negativeListener = null;
                dialog.show();
            }
        } else if (id == R.id.setting_accessibility_install) {
            Intent accessibilitySetting = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            try {
                startActivity(accessibilitySetting);
            } catch (RuntimeException e) {
                // If no activity handles the accessibility settings action, startActivity throws
                // ActivityNotFoundException, a RuntimeException, and the general settings screen
                // is opened instead; that second start has no catch.
                accessibilitySetting.setAction(Settings.ACTION_SETTINGS);
                startActivity(accessibilitySetting);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.apk_auto_clear) {
            // Turning auto-delete on keeps the switch checked while the dialog asks for
            // confirmation; this branch stores nothing itself, and the confirm, dismiss and cancel
            // listeners each receive the switch.
            if (buttonView.isChecked()) {
                SwitchCompat switchCompat = (SwitchCompat) buttonView;
                switchCompat.setChecked(true);
                CustomAlertDialog dialog = new CustomAlertDialog(this);
                dialog.setTitle(getString(R.string.setting_auto_delete_title));
                dialog.setMessageText(getString(R.string.setting_auto_delete_message));
                dialog.positiveText = getString(R.string.dialog_ok);
                dialog.positiveListener = new InstallSwitchClickListener(switchCompat);
                dialog.negativeText = getString(R.string.dialog_cancel);
                dialog.negativeListener = new InstallSwitchDialogListener(switchCompat);
                dialog.setOnCancelListener(new InstallSwitchCancelListener(switchCompat));
                dialog.show();
            } else {
                DownloadHelper.setAutoDeleteEnabled(false);
            }
        } else if (id == R.id.to_sd) {
            File sdd = FileUtil.getSdDownsDir(DiguaApp.instance);
            boolean hasSd;
            // A null SD directory, or one that FileUtil.canWriteDir rejects, counts as no SD card
            // and leads to the toast that forces the switch back off.
            if (sdd != null) {
                hasSd = FileUtil.canWriteDir(sdd.getAbsolutePath());
            } else {
                hasSd = false;
            }
            if (hasSd) {
                // The new state comes from the stored preference rather than isChecked: the switch
                // is forced to the opposite of what is stored, that value is saved and the path
                // label follows it.
                if (DownloadHelper.isApkSaveToExternal()) {
                    buttonView.setChecked(false);
                    StringUtils.saveBoolean(DownloadHelper.getSettings().preferences, "key_apk_save2external", false);
                    pathView.setText(FileUtil.getDownsDir(DiguaApp.instance).getAbsolutePath());
                } else {
                    buttonView.setChecked(true);
                    StringUtils.saveBoolean(DownloadHelper.getSettings().preferences, "key_apk_save2external", true);
                    File newSdd = FileUtil.getSdDownsDir(DiguaApp.instance);
                    // If the SD directory cannot be resolved again, the label keeps the previous
                    // path even though the preference now says external.
                    if (newSdd != null) {
                        pathView.setText(newSdd.getAbsolutePath());
                    }
                }
            } else {
                ToastHelper.getInstance(DiguaApp.instance)
                        .showToast(R.string.setting_folder_unavailable,
                                Toast.LENGTH_SHORT);
                buttonView.setChecked(false);
            }
        } else if (id == R.id.setting_silent_install) {
            // Like the SD switch, this toggles the stored value, not isChecked, and forces the
            // switch to match.
            if (DownloadHelper.isSilentInstallEnabled()) {
                buttonView.setChecked(false);
                DownloadHelper.setSilentInstallEnabled(false);
            } else {
                // checkRoot is called directly inside the listener, so the UI thread waits for its
                // result; 0 enables silent install, -1 shows root_check_failed and any other value
                // shows root_not_granted, both leaving it disabled.
                int rs = RootCheckTask.checkRoot();
                if (rs == 0) {
                    buttonView.setChecked(true);
                    DownloadHelper.setSilentInstallEnabled(true);
                } else {
                    buttonView.setChecked(false);
                    DownloadHelper.setSilentInstallEnabled(false);
                    if (rs == -1) {
                        ToastHelper toastHelper = ToastHelper.getInstance(SettingInstallActivity.this);
                        String text = getString(R.string.root_check_failed);
                        try {
                            toastHelper.showToastText(text, Toast.LENGTH_SHORT);
                        } catch (Exception e) {
                            // a failed toast is ignored
                        }
                    } else {
                        ToastHelper toastHelper = ToastHelper.getInstance(SettingInstallActivity.this);
                        String text = getString(R.string.root_not_granted);
                        try {
                            toastHelper.showToastText(text, Toast.LENGTH_SHORT);
                        } catch (Exception e) {
                            // a failed toast is ignored
                        }
                    }
                }
            }
        }
    }

}
