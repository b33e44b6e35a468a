/*
 * Volley success callback for the order request. A non-empty body is run as an IpaynowPayTask on
 * the UI thread, and an empty body just closes the dialog and clears the flag.
 */
package app.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;

public class IpaynowResponseListener implements Response.Listener<String> {
    public final PayHelper controller;
    public final String orderId;

    public IpaynowResponseListener(PayHelper controller, String orderId) {
        this.controller = controller;
        this.orderId = orderId;
    }

    @Override
    public void onResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            Activity activity = controller.activity;
            // With no activity, nothing runs, and the dialog and flag are left as they are.
            if (activity != null) activity.runOnUiThread(new IpaynowPayTask(this, response));
        } else {
            controller.loadingDialog.dismiss();
            controller.wxNowRequesting = false;
        }
    }
}
