package app.account;

import app.data.request.ResponseCallback;

import com.android.volley.VolleyError;
import com.obmelin.account.ScanLoginActivity;

/**
 * The scan login was cancelled on the server: the screen closes, whatever the reply.
 */
public class ScanCancelResponseListener implements ResponseCallback {
    public final ScanLoginActivity activity;

    public ScanCancelResponseListener(ScanLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!activity.hasDestroyed()) {
            activity.finish();
        }
    }

    @Override
    public void onResponse(Object response) {
        if (!activity.hasDestroyed()) {
            activity.finish();
        }
    }
}
