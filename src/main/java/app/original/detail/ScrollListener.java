/*
 * Hides or shows the top and bottom bars of OriginalDetailNewActivity as the web view scrolls.
 * activity.scrollY adds up scrolling in the direction that would change the bars. Past authHelper
 * downward the bars slide away, and past minus authHelper upward they come back. Each switch
 * resets the sum. Being within 5 pixels of the content's end always brings the bars back.
 */
package app.original.detail;

import android.view.animation.AccelerateInterpolator;

import com.obmelin.original.detail.OriginalDetailNewActivity;
import com.obmelin.ui.widget.ObservableWebView;

import android.animation.ObjectAnimator;

public class ScrollListener implements ObservableWebView.ScrollListener {
    public final OriginalDetailNewActivity activity;

    public ScrollListener(OriginalDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Positive means the content moved down, as in scrolling toward the end.
        int deltaY = scrollY - oldScrollY;
        // Uses the sum from earlier events, before this delta is added. With authHelper 50 and
        // visible bars, deltas of 30 and 30 reach 60, so the bars hide on the next event.
        if (activity.scrollY > activity.authHelper && activity.barVisible) {
            AccelerateInterpolator interpolator = new AccelerateInterpolator(2.0f);
            ObjectAnimator topAnimator = ObjectAnimator.ofFloat(activity.topBar,
                    "translationY", -activity.topBar.getHeight());
            topAnimator.setInterpolator(interpolator);
            topAnimator.start();
            ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(activity.bottomBar,
                    "translationY", activity.bottomBar.getHeight());
            bottomAnimator.setInterpolator(interpolator);
            bottomAnimator.start();
            activity.barVisible = false;
            activity.scrollY = 0;
        } else if (activity.scrollY < -activity.authHelper && !activity.barVisible) {
            activity.animateBarsIn();
            activity.barVisible = true;
            activity.scrollY = 0;
        }

        // Only movement against the current state counts: downward while visible, upward while
        // hidden. Movement the other way is ignored, not subtracted.
        if (activity.barVisible && deltaY > 0 || !activity.barVisible && deltaY < 0) {
            activity.scrollY += deltaY;
        }

        // show the bars again once the bottom of the content is reached
        float contentHeight = (float) activity.webView.getContentHeight();
        float scaledHeight = contentHeight * activity.webView.getScale();
        int viewHeight = activity.webView.getHeight();
        // Content height is scaled to pixels, so remaining is the pixel distance left below the
        // visible area.
        float remaining = scaledHeight - ((float)(viewHeight + activity.webView.getScrollY()));
        // Also runs right after a hide in the same event, so at the bottom the bars reappear.
        if (remaining < 5.0F) {
            activity.animateBarsIn();
            activity.barVisible = true;
            activity.scrollY = 0;
        }

    }
}
