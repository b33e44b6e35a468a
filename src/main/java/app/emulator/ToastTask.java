/*
 * Posted by launchEmulator when the arcade emulator activity is missing; unlike the other failure
 * toasts, it reads ActivityHolder.topActivity when it runs instead of capturing an activity.
 */
package app.emulator;

import android.widget.Toast;

import app.ui.ActivityHolder;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class ToastTask implements Runnable {
    @Override
    public void run() {
        Toast.makeText(ActivityHolder.topActivity,
                DiguaApp.instance.getString(R.string.toast_arcade_emulator_not_exist),
                Toast.LENGTH_LONG).show();
    }
}
