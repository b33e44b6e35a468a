package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * A runtime-permission request with its "go to settings" dialog. Build one with {@link Builder}
 * (dialog texts, colour, cancel behaviour), then {@link #requestPermissions}: a headless
 * {@link CancelOwner} asks the system, and when a permission was refused for good, shows the
 * dialog that leads to the app's settings. The callback hears whether all were granted.
 */
public class CancelDialogState {

    /** Told the outcome: success when all were granted, blocked when one was refused for good. */
    public interface Callback {
        void callback(boolean success, boolean blocked);
    }

    public static class Builder {
        public Context context;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public String negativeButton;
        public String positiveButton;
        public int color;
        public String message;
        public String negativeLabel;
        public String positiveLabel;

        public CancelDialogState build() {
            return new CancelDialogState(this);
        }
    }

    public final Builder config;

    public CancelDialogState(Builder config) {
        this.config = config;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }

    /** The system would explain the permission before asking (it was refused once). */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean isPermissionDenied(Activity activity, String permission) {
        return shouldShowRationale(activity, permission);
    }

    /** Asks for the permissions from the builder's activity; rational is shown in the settings dialog. */
    public void requestPermissions(String rational, String[] permissions, Callback callback) {
        boolean all = true;
        for (String p : permissions) {
            all &= hasPermission(config.context, p);
        }
        if (all) {
            callback.callback(true, false);
            return;
        }
        if (!(config.context instanceof FragmentActivity)) {
            callback.callback(false, false);
            return;
        }
        CancelOwner owner = new CancelOwner();
        owner.state = this;
        owner.dialogState = this;
        owner.permissions = permissions;
        owner.rational = rational;
        owner.callback = callback;
        ((FragmentActivity) config.context).getSupportFragmentManager().beginTransaction()
                .add(owner, CancelOwner.TAG).commitAllowingStateLoss();
    }
}
