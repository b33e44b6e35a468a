/*
 * Handles the pay-URL response. A non-empty body without the fixed marker substring is loaded as a
 * URL in the shared WebView. A body that contains the marker is treated as an order string: the
 * sequence id is recorded and PayHelper.startPayTask runs with it.
 */
package app.pay;

import android.text.TextUtils;

import com.android.volley.Response;

public class PayUrlResponseListener implements Response.Listener<String> {
    public final PayHelper controller;
    public final String orderId;

    public PayUrlResponseListener(PayHelper controller, String orderId) {
        this.controller = controller;
        this.orderId = orderId;
    }

    @Override
    public void onResponse(String response) {
        try {
            controller.loadingDialog.dismiss();
            if (!TextUtils.isEmpty(response)) {
                if (!response.contains("android@shop.example")) {
                    controller.webView.loadUrl(response);
                } else {
                    controller.parseSeqId(orderId);
                    PayHelper.startPayTask(controller, response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reset in finally, so the flag is cleared even when loading or starting the pay
            // throws.
            controller.alipayRequesting = false;
        }
    }
}
