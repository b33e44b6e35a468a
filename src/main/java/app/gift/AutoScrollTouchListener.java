package app.gift;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pauses the banner's auto-scroll while the user touches it and restarts it 5 s after release.
 */
public class AutoScrollTouchListener implements View.OnTouchListener {
    public final GiftIndexFragment fragment;

    public AutoScrollTouchListener(GiftIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            fragment.autoScrollHandler.removeMessages(4096);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            fragment.autoScrollHandler.removeMessages(4096);
            fragment.autoScrollHandler.sendEmptyMessageDelayed(4096, 5000);
        }
        return false;
    }
}
