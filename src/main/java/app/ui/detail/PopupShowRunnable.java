/*
 * Deferred task that shows a GuidePopup below an anchor view. It shows the popup only if the popup
 * was not cancelled, the anchor is still attached to a window, and the anchor's left edge in the
 * window is within the screen's short side.
 */
package app.ui.detail;

import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.obmelin.DiguaApp;

public final class PopupShowRunnable implements Runnable {
	public final GuidePopup popup;
	public final View anchor;
	public final int xOffset;
	public final int yOffset;

	public PopupShowRunnable(final GuidePopup popup, final View anchor, final int xOffset,
							 final int yOffset) {
		super();
		this.popup = popup;
		this.anchor = anchor;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	@Override
	public final void run() {
		GuidePopup popup = this.popup;
		View anchor = this.anchor;
		int xOffset = this.xOffset;
		int yOffset = this.yOffset;
		boolean visible = false;
		if (!popup.cancelled && anchor.isAttachedToWindow()) {
			int[] location = new int[2];
			anchor.getLocationInWindow(location);
			if (DiguaApp.screenShortSide >= location[0]) {
				visible = true;
			}
		}

		if (visible) {
			View contentView = popup.getContentView();
			Log.d("popwindow", contentView.getMeasuredWidth() + "");
			int anchorWidth = anchor.getMeasuredWidth();
			// -1 lines the popup's right edge up with the anchor's right edge; 0 shifts it to the
			// anchor's middle minus 40 px, e.g. a 200 px anchor gives 60; any other value is used
			// as given.
			if (xOffset == -1) {
				xOffset = -contentView.getMeasuredWidth() + anchorWidth;
			} else if (xOffset == 0) {
				xOffset = (anchorWidth / 2) - 40;
			}
			popup.showAsDropDown(anchor, xOffset, yOffset, Gravity.CENTER);
		}
	}
}
