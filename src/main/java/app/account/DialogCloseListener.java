/*
 * Click handler that finishes the activity held by the given ScanLoginResponseListener2, closing
 * that screen on any tap.
 */
package app.account;

import android.view.View;

public final class DialogCloseListener implements View.OnClickListener {
    public final ScanLoginResponseListener2 holder;

    public DialogCloseListener(ScanLoginResponseListener2 holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        holder.activity.finish();
    }
}
