/*
 * Stores playMode under KEY_VIDEO_AUTO_PLAY on every click, first clearing KEY_VIDEO_MOBILE_PLAY
 * for any mode other than 1. It hands the mode to the wrapped listener through the view's tag,
 * then dismisses the dialog.
 */
package app.ui;

import android.view.View;

import app.ui.detail.CustomAlertDialog;
import app.util.StringUtils;

public class ToggleClickListener implements View.OnClickListener {
	public final int playMode;
	public final View.OnClickListener wrappedListener;
	public final CustomAlertDialog dialog;

	public ToggleClickListener(int playMode, View.OnClickListener listener, CustomAlertDialog dialog) {
		this.playMode = playMode;
		this.wrappedListener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (playMode != 1) {
			StringUtils.saveBoolean(DownloadHelper.getSettings().store, "KEY_VIDEO_MOBILE_PLAY", false);
		}
		if (wrappedListener != null) {
			v.setTag(playMode);
			wrappedListener.onClick(v);
		}

		StringUtils.saveInt(DownloadHelper.getSettings().store, "KEY_VIDEO_AUTO_PLAY", playMode);
		dialog.dismiss();
	}
}
