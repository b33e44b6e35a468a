/*
 * Handles the reply to a URL lookup made from the login screen. The base handler runs first, and
 * the loading dialog is dismissed on both success and error. A reply carrying a UrlTO has its URL
 * logged and opened as an in-app page with a fixed title.
 */
package app.account;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.UrlTO;

import app.data.request.ResponseHandler;
import app.geetest.UiHelper;
import app.util.StringUtils;

public class UrlLoadCallback extends ResponseHandler<DGBaseTO<UrlTO>> {
  public final LoginActivity activity;

  public UrlLoadCallback(LoginActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    super.onErrorResponse(error);
    // Apart from the base handler's own handling, an error only closes the dialog.
    activity.loadingDialog.dismiss();
  }

  @Override
  public void onResponse(DGBaseTO<UrlTO> baseTO) {
    super.onResponse(baseTO);
    activity.loadingDialog.dismiss();
    if (baseTO == null) {
      return;
    }
    UrlTO urlTO = baseTO.getData();
    // A null body or null data leaves the screen unchanged, with only the dialog closed.
    if (urlTO != null) {
      Log.d("LoginActivity", StringUtils.toBuilder("nowURL = ").append(urlTO.getUrl()).toString());
      UiHelper.openUrlPage(
          activity, activity.context.getString(R.string.url_load_title), urlTO.getUrl(), false);
    }
  }
}
