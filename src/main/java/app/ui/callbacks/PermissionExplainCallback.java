/*
 * Reacts to permission request results for the permission explanation screen. Each denial shows a
 * fixed short warning toast, and single grants do nothing. When onAllGranted is called, the screen
 * sets RESULT_OK for its caller and closes.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.widget.Toast;

import com.obmelin.ui.PermissionExplainActivity;

import app.ui.PermissionManager.PermissionCallback;
import app.ui.ToastHelper;

public class PermissionExplainCallback implements PermissionCallback {

    public final PermissionExplainActivity activity;

    public PermissionExplainCallback(PermissionExplainActivity a) {
        activity = a;
    }

    @Override
    public void onDenied(String permission) {
        ToastHelper toastHelper = ToastHelper.getInstance(activity);
        // Toast failures are caught and dropped, so a denial never throws out of the callback.
        try {
            toastHelper.showToastText("权限被拒将影响app使用", Toast.LENGTH_SHORT);
        } catch (Exception e) {
        }
    }

    @Override
    public void onGranted(String permission) {

    }

    @Override
    public void onAllGranted() {
        // The result is set before finish() so that it is delivered to the launching screen.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
