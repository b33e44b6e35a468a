/*
 * On tap, confirms the scanned login by sending a GET to the scanned URL with the user's access
 * token appended. It shows the confirm button's loading state and passes the reply to
 * ScanLoginResponseListener2.
 */
package app.account;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.obmelin.account.ScanLoginActivity;

import java.lang.reflect.Type;

import app.data.request.BaseRequest;
import app.data.request.TypedRequest;

public final class ScanLoginConfirmListener implements View.OnClickListener {
    public final ScanLoginActivity activity;

    public ScanLoginConfirmListener(ScanLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        // An empty scan result does nothing and leaves the screen open.
        if (TextUtils.isEmpty(activity.scanResult)) {
            return;
        }
        Type responseType = new BaseResponseType(activity).getType();
        StringBuilder urlBuilder = new StringBuilder(activity.scanResult);
        String accessToken = AccountManager.getUserToken();
        // Appending with "&" assumes the scanned URL already has a query, e.g. "…?qr=9" becomes
        // "…?qr=9&access_token=T".
        urlBuilder.append("&access_token=")
                .append(accessToken); // append '&access_token=' parameter
        BaseRequest accountRequest = new TypedRequest<>(
                activity, Request.Method.GET, urlBuilder.toString(), null, responseType);
        ScanLoginResponseListener2 responseListener = new ScanLoginResponseListener2(activity);
        accountRequest.addListener(responseListener);
        if (activity.confirmButton != null) {
            activity.confirmButton.showLoading();
        }
        accountRequest.reload();
    }
}
