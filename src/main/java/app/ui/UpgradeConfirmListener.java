package app.ui;

import android.view.View;

/** "Update now" in the update dialog: installs the new version, downloading it first if needed. */
public class UpgradeConfirmListener implements View.OnClickListener {
    public final UpgradeManager manager;

    public UpgradeConfirmListener(UpgradeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        manager.installOrDownload(true);
    }
}
