/*
 * Handles the result of a scan-login confirmation request. Once it has checked that the activity
 * is still alive, it stops the confirm button's loading state and chooses an outcome by response
 * code. Code 200 finishes with RESULT_OK; 5031, 5032 and 5033 show a red status and turn the
 * confirm button into a close action; any other code leaves the screen unchanged. Errors that
 * carry a message show it in red.
 */
package app.account;

import android.app.Activity;
import android.graphics.Color;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.ScanLoginActivity;
import com.obmelin.data.api.to.DGRespTO;

import app.data.request.ResponseCallback;

public class ScanLoginResponseListener2 implements ResponseCallback {
  public final ScanLoginActivity activity;

  public ScanLoginResponseListener2(ScanLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(Object response) {
    DGRespTO respTO = (DGRespTO) response;
    // Returns before any view is touched once the activity is destroyed. With a null body the
    // button also keeps its loading state.
    if (activity.hasDestroyed() || respTO == null) {
      return;
    }
    if (activity.confirmButton != null) {
      activity.confirmButton.hideLoading();
    }
    switch (respTO.getCode()) {
      case 200:
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        break;
      case 5031:
        // Code 5031 shows a fixed status string and closes through DialogCloseListener. Codes 5032
        // and 5033 below show the server's message and close through PageCloseListener.
        activity.statusText.setText(R.string.scan_login_status);
        activity.statusText.setTextColor(Color.RED);
        activity.confirmButton.setText(activity.getString(R.string.scan_login_close));
        activity.confirmButton.setOnClickListener(new DialogCloseListener(ScanLoginResponseListener2.this));
        break;
      case 5032:
      case 5033:
        activity.statusText.setText(respTO.getMsg());
        activity.statusText.setTextColor(Color.RED);
        activity.confirmButton.setText(activity.getString(R.string.scan_login_close));
        activity.confirmButton.setOnClickListener(new PageCloseListener(ScanLoginResponseListener2.this));
        break;
      default:
        break;
    }
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    if (activity.hasDestroyed()) {
      return;
    }
    if (activity.confirmButton != null) {
      activity.confirmButton.hideLoading();
    }
    // If the error or its message is null, the status text is left unchanged.
    if (error != null && error.getMessage() != null) {
      activity.statusText.setText(error.getMessage());
      activity.statusText.setTextColor(Color.RED);
    }
  }
}
