/*
 * Confirms playback over a mobile network: it dismisses the dialog, starts the player and clears
 * the player's wifiDialogShown flag.
 */
package app.ui.detail;

import android.content.DialogInterface;

import com.obmelin.ui.widget.IJKVideoPlayer;

import app.util.StringUtils;
import app.ui.DownloadHelper;

public final class MobilePlayConfirmListener implements DialogInterface.OnClickListener {
  public final IJKVideoPlayer player;
  public final CustomAlertDialog dialog;

  public MobilePlayConfirmListener(IJKVideoPlayer player, CustomAlertDialog dialog) {
    this.player = player;
    this.dialog = dialog;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    IJKVideoPlayer player = this.player;
    CustomAlertDialog alertDialog = this.dialog;
    dialog.dismiss();
    player.startPlayLogic();
    // The choice is stored as KEY_VIDEO_MOBILE_PLAY only when the dialog's check box is selected;
    // otherwise nothing is saved.
    if (alertDialog.checkBox.isSelected()) {
      StringUtils.putBoolean(DownloadHelper.getSettings().preferences, "KEY_VIDEO_MOBILE_PLAY", true);
    }
    player.wifiDialogShown = false;
  }
}
