/*
 * Dialog click handler that uninstalls a downloaded emulator for one user. It logs the action and
 * dismisses the dialog. When an APK path is known, it also deletes the file, records the emulator
 * as not downloaded in EmulatorDao and broadcasts the change for that user and emulator.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;

import app.emulator.EmulatorManager;
import app.ui.FileUtil;

import com.obmelin.dao.EmulatorDao;

import com.obmelin.data.to.EmulatorTO;

import java.io.File;

public class UninstallClickListener implements DialogInterface.OnClickListener {
    public final long emulatorId;
    public final long userId;
    public final String apkPath;
    public final EmulatorGameFragment owner;

    public UninstallClickListener(final EmulatorGameFragment fragment, final long emulatorId, final long userId, final String apkPath) {
        this.owner = fragment;
        this.emulatorId = emulatorId;
        this.userId = userId;
        this.apkPath = apkPath;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The label joins both ids, so emulator 12 with type 3 gives "12_3".
        EmulatorManager.logEvent("MANAGER", "UNINSTALL", this.emulatorId + "_" + this.owner.emulatorTypeId, null);
        dialogInterface.dismiss();
        Context context = this.owner.mContext;
        long user = this.userId;
        long emulator = this.emulatorId;
        String path = this.apkPath;
        // With a null path only the log entry and the dismissal happen.
        if (path != null) {
            FileUtil.deleteFile(new File(path));
            EmulatorTO emulatorTO = new EmulatorTO();
            emulatorTO.setGameId(emulator);
            emulatorTO.setDownloaded(false);
            EmulatorDao.updateEmulator(context, emulatorTO, user);
            EmulatorManager.broadcastChange(user, emulator);
        }
    }
}
