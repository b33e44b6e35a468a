/*
 * Handles the server's answer to a scanned login code for ScanLoginActivity. A 200 reply stores
 * the next URL on the activity. If that URL is empty, the status line shows a failure and the
 * confirm button becomes a close button. Codes 5031 and 5033 set up the screen the same way, each
 * with its own close listener. Other codes, null replies and replies after the activity is
 * destroyed change nothing.
 */
package app.account;

import android.text.TextUtils;

import app.data.request.ResponseCallback;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.ScanLoginActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ScanResultTO;

public class ScanLoginResponseListener implements ResponseCallback {
    public final ScanLoginActivity activity;

    public ScanLoginResponseListener(ScanLoginActivity scanLoginActivity) {
        this.activity = scanLoginActivity;
    }

    /**
     * Network errors leave the screen as it was.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        //ignore
    }

    @Override
    public void onResponse(Object response) {
        DGBaseTO scanResult = (DGBaseTO) response;
        if (this.activity.hasDestroyed()) {
            return;
        }
        if (scanResult != null) {
            switch (scanResult.getCode()) {
                case 200:
                    // The URL is stored even when empty, and a non-empty URL changes no view here.
                    this.activity.scanResult = ((ScanResultTO) scanResult.getData()).getNextUrl();
                    if (TextUtils.isEmpty(this.activity.scanResult)) {
                        this.activity.statusText.setText(R.string.scan_login_failed);
                        // The same text color is used in all three failure cases.
                        this.activity.statusText.setTextColor(-65536);
                        this.activity.confirmButton.setText(this.activity.getString(R.string.close));
                        this.activity.confirmButton.setOnClickListener(new ActivityCloseListener(this));
                        return;
                    }
                    return;
                // Shows the generic failure text, while 5033 below shows the server's msg instead.
                case 5031:
                    this.activity.statusText.setText(R.string.scan_login_failed);
                    this.activity.statusText.setTextColor(-65536);
                    this.activity.confirmButton.setText(this.activity.getString(R.string.close));
                    this.activity.confirmButton.setOnClickListener(new FinishOnClickListener(this));
                    return;
                case 5033:
                    this.activity.statusText.setText(scanResult.getMsg());
                    this.activity.statusText.setTextColor(-65536);
                    this.activity.confirmButton.setText(this.activity.getString(R.string.close));
                    this.activity.confirmButton.setOnClickListener(new CloseOnClickListener(this));
                    return;
                default:
                    return;
            }
        }
    }

}
