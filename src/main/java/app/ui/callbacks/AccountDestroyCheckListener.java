/*
 * A successful check response leads to a call of the activity's hasDestroyed(). An error response
 * has no effect.
 */
package app.ui.callbacks;

import com.android.volley.VolleyError;
import com.obmelin.ui.OtherAccountCenterActivityNew;

import account.AccountCheckResponse;
import app.data.request.ResponseCallback;

public class AccountDestroyCheckListener implements ResponseCallback {

    public final OtherAccountCenterActivityNew activity;

    public AccountDestroyCheckListener(OtherAccountCenterActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The cast throws ClassCastException if the request was built for a different response
        // type.
        AccountCheckResponse accountCheckResponse = (AccountCheckResponse) response;
        activity.hasDestroyed();
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
