/*
 * Hides or shows the video detail screen's bars as its web view scrolls. It adds up scroll
 * distance in the direction that would change the bars, flips them once the total passes
 * scrollThreshold, and resets the total. Near the bottom of the page it always shows them.
 */
package app.ui.callbacks;

import com.obmelin.ui.VideoDetailActivity;
import com.obmelin.ui.widget.ObservableWebView.ScrollListener;

public class VideoScrollListener implements ScrollListener {
	public final VideoDetailActivity videoActivity;

	public VideoScrollListener(VideoDetailActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	@Override
	public void onScrolled(int l, int t, int oldl, int oldt) {
		// With scrolling turned off, nothing is counted or toggled.
		if (!videoActivity.scrollEnabled) {
			return;
		}

		// Positive when the page moves down, since t grows.
		int totalDelta = t - oldt;
		// The test uses the total from earlier events, so the flip lands one event late: with
		// threshold 50 and downward steps of 30, the total reaches 60 on the second step and the
		// bars hide on the third.
		if (videoActivity.scrollDelta > videoActivity.scrollThreshold && videoActivity.barsVisible) {
			VideoDetailActivity.hideBars(videoActivity);
			videoActivity.barsVisible = false;
			videoActivity.scrollDelta = 0;
		} else if (videoActivity.scrollDelta < -videoActivity.scrollThreshold && !videoActivity.barsVisible) {
			videoActivity.toggleBars();
			videoActivity.barsVisible = true;
			videoActivity.scrollDelta = 0;
		}
		// Only motion toward a change is added: down while visible, up while hidden. Motion the
		// other way is ignored, not reset.
		if (videoActivity.barsVisible && totalDelta > 0 || !videoActivity.barsVisible && totalDelta < 0) {
			videoActivity.scrollDelta += totalDelta;
		}

		// near the bottom of the page the bars are shown again
		float contentHeight = videoActivity.webView.getContentHeight();
		// Content height is multiplied by scale so it can be compared with the view's pixel
		// height.
		contentHeight *= videoActivity.webView.getScale();
		int webViewHeight = videoActivity.webView.getHeight();
		// For example, content 2000, scrollY 1200 and height 796 leave 4, which is under 5, so the
		// bars are shown.
		if (contentHeight - (videoActivity.webView.getScrollY() + webViewHeight) < 5.0F) {
			videoActivity.toggleBars();
			videoActivity.barsVisible = true;
			videoActivity.scrollDelta = 0;
		}
	}
}
