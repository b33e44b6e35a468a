/*
 * Permission callback for AccountSettingActivity that reacts only to a granted camera permission,
 * by calling the activity's checkCameraPermission again; denials and the all-granted notice are
 * ignored.
 */
package app.account.ui;

import app.ui.PermissionManager;

import com.obmelin.account.center.AccountSettingActivity;

public class PermissionCameraListener implements PermissionManager.PermissionCallback {
    public final AccountSettingActivity activity;

    public PermissionCameraListener(final AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(final String s) {
        if (s.equals("android.permission.CAMERA")) {
            this.activity.checkCameraPermission();
        }
    }

    @Override
    public void onDenied(final String s) {
    }

    @Override
    public void onAllGranted() {
    }
}
