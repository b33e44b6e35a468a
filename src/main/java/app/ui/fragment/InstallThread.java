/*
 * Runs a silent install of a downloaded package on its own thread and reflects progress in the
 * emulator game fragment. Once start() is called, run() hands the package name and path to
 * InstallManager.silentInstall with a callback that sets the fragment's accountState.running flag.
 * Toasts are posted through the app's main handler, so they are shown on the main thread whatever
 * thread reports the result.
 */
package app.ui.fragment;

import android.widget.Toast;

import app.emulator.EmulatorManager;
import app.install.InstallManager;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class InstallThread extends Thread {
    public final String packageName;
    public final String downloadPath;
    public final EmulatorGameFragment owner;

    public InstallThread(final EmulatorGameFragment fragment, final String packageName, final String downloadPath) {
        this.owner = fragment;
        this.packageName = packageName;
        this.downloadPath = downloadPath;
    }

    @Override
    public void run() {
        InstallManager.silentInstall(this.owner.mContext, this.packageName, this.downloadPath, InstallManager.InstallMode.INSTALL, new InstallManager.InstallCallback() {
            @Override
            public void onInstallResult(String packageName, int code, InstallManager.InstallStatus installStatus) {
                // START raises the running flag and shows the installing toast; DONE clears it and
                // shows the success toast.
                if (installStatus == InstallManager.InstallStatus.START) {
                    InstallThread.this.owner.accountState.running = true;
                    DiguaApp.instance.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DiguaApp.instance, R.string.installing, Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (installStatus == InstallManager.InstallStatus.DONE) {
                    InstallThread.this.owner.accountState.running = false;
                    DiguaApp.instance.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DiguaApp.instance, R.string.install_succ, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Every other status clears the flag and calls EmulatorManager.installEmulator
                    // with the fragment's emulatorTypeId.
                    EmulatorGameFragment fragment = InstallThread.this.owner;
                    fragment.accountState.running = false;
                    EmulatorManager.installEmulator(fragment.mContext, fragment.emulatorTypeId);
                }
            }
        });
    }
}
