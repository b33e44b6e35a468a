/*
 * Runnable that EmulatorManager.launchEmulator posts to the main handler when the type 11 emulator
 * activity is not found; it shows a long toast through the activity captured at that moment.
 */
package app.emulator;

import android.app.Activity;
import android.widget.Toast;

import com.obmelin.R;

public class NdsLaunchFailedToast implements Runnable {

    public final Activity activity;

    public NdsLaunchFailedToast(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity,
                activity.getString(R.string.toast_nds_emulator_not_exist),
                Toast.LENGTH_LONG).show();
    }
}
