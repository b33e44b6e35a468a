/*
 * Turns AppBarLayout offset callbacks into three states (0 fully expanded, 1 fully collapsed, 2 in
 * between) and calls onStateChanged only when the state differs from the last one seen.
 */
package app.ui.detail;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 监听AppBarLayout状态改变
 * <p/>
 */
public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

	/**
	 * Starts at 2, so a first offset in the middle range reports nothing.
	 */
	public int scrollState = 2;

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		if (verticalOffset == 0) {
			if (scrollState != 0) {
				onStateChanged(appBarLayout, 0);
			}
			scrollState = 0;
		} else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
			if (scrollState != 1) {
				onStateChanged(appBarLayout, 1);
			}
			scrollState = 1;
		} else {
			if (scrollState != 2) {
				onStateChanged(appBarLayout, 2);
			}
			scrollState = 2;
		}
	}

	public abstract void onStateChanged(AppBarLayout appBarLayout, int state);
}
