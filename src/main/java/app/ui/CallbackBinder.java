/*
 * Bridges a toast's dismiss callback to ToastManager's queue, so one toast ending lets the next
 * queued one appear.
 */
package app.ui;

import app.ui.detail.ToastHolder;

public class CallbackBinder implements ToastHolder.ToastCallback {
    public final ToastManager owner;
    public final ToastHolder listener;

    public CallbackBinder(ToastManager owner, ToastHolder listener) {
        this.owner = owner;
        this.listener = listener;
    }

    /** The toast went away: the next queued one may show. */
    @Override
    public void onToastDismiss() {
        // The static flag is cleared before showNext runs, so showNext sees no toast as showing.
        ToastManager.isShowing = false;
        owner.showNext();
    }
}
