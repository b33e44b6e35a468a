/*
 * Click listener that finishes the activity held by the given scan-login response listener.
 */
package app.account;

import android.view.View;

public final class CloseOnClickListener implements View.OnClickListener {
    public final ScanLoginResponseListener host;
    public CloseOnClickListener(ScanLoginResponseListener host) { this.host = host; }

    @Override
    public final void onClick(View v) { host.activity.finish(); }
}
