package app.ui.callbacks;

import android.content.DialogInterface;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.DownloadHelper;

/**
 * Declining the auto-delete dialog turns the switch back off and keeps the setting off.
 */
public final class InstallSwitchDialogListener implements DialogInterface.OnClickListener {
    public final SwitchCompat switchView;

    public InstallSwitchDialogListener(SwitchCompat switchView) {
        this.switchView = switchView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switchView.setChecked(false);
        DownloadHelper.setAutoDeleteEnabled(false);
    }
}
