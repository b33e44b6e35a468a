/*
 * On a dialog button press, flips the stored auto-delete setting and moves the switch to the new
 * value. The which argument is ignored, so any button flips it.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.DownloadHelper;

public final class InstallSwitchClickListener implements DialogInterface.OnClickListener {
	public final SwitchCompat switchView;

	public InstallSwitchClickListener(SwitchCompat switchView) {
		this.switchView = switchView;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		SwitchCompat switchCompat = this.switchView;
		// For example, a stored true unchecks the switch and stores false.
		if (DownloadHelper.isAutoDeleteEnabled()) {
			switchCompat.setChecked(false);
			DownloadHelper.setAutoDeleteEnabled(false);
		} else {
			switchCompat.setChecked(true);
			DownloadHelper.setAutoDeleteEnabled(true);
		}
	}
}
