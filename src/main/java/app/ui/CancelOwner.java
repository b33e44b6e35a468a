package app.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.detail.CustomAlertDialog;

/**
 * Headless fragment that runs one permission request for {@link CancelDialogState}: it asks on
 * start (request code 4097); when a permission was refused for good it shows the settings dialog
 * (open settings with request code 4098, or give up), and reports the result once, then removes
 * itself.
 */
public class CancelOwner extends Fragment {

    public static final String TAG = "permission_owner";

    public CancelDialogState state;
    public CancelDialogState dialogState;
    public String[] permissions;
    public String rational;
    public CancelDialogState.Callback callback;
    private boolean reported;
    private boolean refusedForGood;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null) {
            // recreated without its request (process death): nothing to ask
            cancel();
            return;
        }
        requestPermissions(permissions, 4097);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        if (requestCode != 4097) {
            return;
        }
        boolean granted = grantResults.length > 0;
        boolean blocked = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!shouldShowRequestPermissionRationale(perms[i])) {
                    blocked = true;
                }
            }
        }
        refusedForGood = blocked;
        if (granted) {
            notifyResult(this, true);
        } else if (blocked && getActivity() != null) {
            showSettingsDialog();
        } else {
            notifyResult(this, false);
        }
    }

    private void showSettingsDialog() {
        CancelDialogState.Builder cfg = state.config;
        CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        dialog.setMessageText(rational != null ? rational : cfg.message);
        dialog.setCancelable(cfg.cancelable);
        dialog.setCanceledOnTouchOutside(cfg.canceledOnTouchOutside);
        dialog.setOnCancelListener(new DialogCloseCancelListener(this));
        dialog.positiveText = cfg.positiveButton;
        dialog.positiveListener = new OpenAppSettingsListener(this, getActivity());
        dialog.negativeText = cfg.negativeButton;
        dialog.negativeListener = new CancelDismissListener(this);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4098) {
            boolean all = true;
            for (String p : permissions) {
                all &= CancelDialogState.hasPermission(getActivity(), p);
            }
            notifyResult(this, all);
        }
    }

    /** Removes this fragment without reporting. */
    public void cancel() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** Reports the outcome once and removes the fragment. */
    public static void notifyResult(CancelOwner owner, boolean success) {
        if (owner == null) {
            return;
        }
        if (!owner.reported && owner.callback != null) {
            owner.reported = true;
            owner.callback.callback(success, !success && owner.refusedForGood);
        }
        owner.cancel();
    }

    /** The settings dialog was closed. */
    public static void onDialogResult(CancelOwner owner, boolean success) {
        notifyResult(owner, success);
    }
}
