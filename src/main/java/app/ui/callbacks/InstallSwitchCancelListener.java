/*
 * When the auto-delete dialog is cancelled, it sets the switch back to match the stored setting
 * and writes that same value again, so cancelling leaves both unchanged.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.DownloadHelper;

public final class InstallSwitchCancelListener implements DialogInterface.OnCancelListener {
	public final SwitchCompat switchView;

	public InstallSwitchCancelListener(SwitchCompat switchView) {
		this.switchView = switchView;
	}

	@Override public final void onCancel(DialogInterface dialog) {
		SwitchCompat switchCompat = this.switchView;
		// For example, a stored true keeps the switch checked and keeps the setting true.
		if (DownloadHelper.isAutoDeleteEnabled()) {
			switchCompat.setChecked(true);
			DownloadHelper.setAutoDeleteEnabled(true);
		} else {
			switchCompat.setChecked(false);
			DownloadHelper.setAutoDeleteEnabled(false);
		}
	}
}
