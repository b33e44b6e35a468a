/*
 * Click handler that finishes the activity referenced by its ScanLoginResponseListener2 holder, so
 * tapping the view closes that screen.
 */
package app.account;

import android.view.View;

public final class PageCloseListener implements View.OnClickListener {
    public final ScanLoginResponseListener2 holder;

    public PageCloseListener(ScanLoginResponseListener2 holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        holder.activity.finish();
    }
}
