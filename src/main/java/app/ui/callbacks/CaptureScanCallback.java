/*
 * Closes the capture screen as soon as any requested permission is denied, while both grant
 * callbacks do nothing.
 */
package app.ui.callbacks;

import app.ui.PermissionManager;
import com.obmelin.ui.CaptureActivity;

public class CaptureScanCallback implements PermissionManager.PermissionCallback {
    public final CaptureActivity captureActivity;
    public CaptureScanCallback(CaptureActivity captureActivity) {
        this.captureActivity = captureActivity;
    }

    @Override
    public void onGranted(String permission) {

    }

    @Override
    public void onAllGranted() {

    }

    @Override
    public void onDenied(String permission) {
            // A single denied permission is enough to end the activity.
            captureActivity.finish();
    }
}
