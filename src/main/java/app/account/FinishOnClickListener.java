/*
 * Click listener that finishes the activity held by the given scan-login response listener.
 */
package app.account;

import android.view.View;

public final class FinishOnClickListener implements View.OnClickListener {
    public final ScanLoginResponseListener host;
    public FinishOnClickListener(ScanLoginResponseListener host) { this.host = host; }

    @Override
    public final void onClick(View v) { host.activity.finish(); }
}
