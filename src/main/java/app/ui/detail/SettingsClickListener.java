/*
 * Dialog button listener that leaves fullscreen if needed, clears the player's wifi-dialog flag
 * and opens the system settings screen.
 */
package app.ui.detail;

import android.content.DialogInterface;
import android.content.Intent;

import com.obmelin.DiguaApp;
import com.obmelin.ui.widget.IJKVideoPlayer;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final IJKVideoPlayer player;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        IJKVideoPlayer container = this.player;
        // The dialog is dismissed here only in fullscreen, and before the fullscreen layout is
        // removed.
        if (container.isIfCurrentIsFullscreen()) {
            dialog.dismiss();
            container.clearFullscreenLayout();
        }
        // The flag is cleared in both screen modes, before settings open.
        this.player.wifiDialogShown = false;
        Intent intent = new Intent("android.settings.SETTINGS");
        // FLAG_ACTIVITY_NEW_TASK is required because the application context, not an
        // activity, starts the settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DiguaApp.instance.startActivity(intent);
    }

    public SettingsClickListener(IJKVideoPlayer container) {
        super();
        this.player = container;
    }

}
