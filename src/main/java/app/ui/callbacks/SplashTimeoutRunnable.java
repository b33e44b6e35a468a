package app.ui.callbacks;

import android.util.Log;

import com.obmelin.ui.FirstActivity;

/**
 * Gives up waiting for the privacy update check and moves past the splash screen.
 */
public class SplashTimeoutRunnable implements Runnable {

    public final FirstActivity activity;

    public SplashTimeoutRunnable(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Sets timedOut before proceeding so a late privacy response sees the flag and does not
        // move past the splash screen a second time.
        Log.e("splash", "checkPrivacyUpdate timeout");
        activity.timedOut = true;
        FirstActivity.proceed(activity);
    }
}
