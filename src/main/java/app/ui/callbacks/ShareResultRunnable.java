package app.ui.callbacks;

import com.obmelin.ui.AccountCenterActivityNew;

/**
 * Run a moment after a rewarded share: the user's points and missions are read again, so the
 * reward shows.
 */
public final class ShareResultRunnable implements Runnable {
    public final AccountCenterActivityNew activity;

    public ShareResultRunnable(AccountCenterActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.hasDestroyed()) {
            return;
        }
        activity.refreshUserInfo();
        activity.loadMissionRewards();
    }
}
