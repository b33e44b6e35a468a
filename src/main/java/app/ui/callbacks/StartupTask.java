package app.ui.callbacks;

import app.ui.UpgradeManager;

/**
 * Posted once the main screen first has focus: checks the server for a newer version of the app.
 */
public final class StartupTask implements Runnable {
    public static final StartupTask INSTANCE = new StartupTask();

    private StartupTask() {
    }

    @Override
    public void run() {
        UpgradeManager.getInstance().tryCheckUpgrade();
    }
}
