/*
 * Cancel handler for the video player's dialog: it dismisses the dialog and leaves fullscreen if
 * the player is in it. It then releases every video through the shared manager and clears the
 * player's wifi-dialog flag.
 */
package app.ui.detail;

import android.content.DialogInterface;

import com.obmelin.ui.widget.IJKVideoPlayer;

import java.util.Objects;

public final class VideoCancelListener implements DialogInterface.OnCancelListener {
    public final IJKVideoPlayer player;

    public VideoCancelListener(IJKVideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        IJKVideoPlayer ijkVideoPlayer = this.player;
        // A null player throws here, before the dialog is dismissed.
        Objects.requireNonNull(ijkVideoPlayer);
        dialog.dismiss();
        if (ijkVideoPlayer.isIfCurrentIsFullscreen()) {
            dialog.dismiss();
            ijkVideoPlayer.clearFullscreenLayout();
        }
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
        ijkVideoPlayer.wifiDialogShown = false;
    }
}
