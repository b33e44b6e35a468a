package app.download.action;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of a bound resource list item: it never consumes the event, so the item's
 * click and the list's scrolling go on as usual.
 */
public class ItemTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
