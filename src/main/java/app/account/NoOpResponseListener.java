/*
 * Response callback for the scan-login screen. It takes no visible action on either a response or
 * an error, and it keeps no reference to the activity it receives.
 */
package app.account;

import com.android.volley.VolleyError;
import com.obmelin.account.ScanLoginActivity;
import com.obmelin.data.api.to.DGBaseTO;

import app.data.request.ResponseCallback;

public class NoOpResponseListener implements ResponseCallback {
  public NoOpResponseListener(ScanLoginActivity activity) {}

  @Override
  public void onResponse(Object response) {
    DGBaseTO baseTO = (DGBaseTO) response;
  }

  @Override
  public void onErrorResponse(VolleyError error) {}
}
