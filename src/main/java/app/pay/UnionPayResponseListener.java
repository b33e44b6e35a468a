package app.pay;

import android.text.TextUtils;

import com.android.volley.Response;
import com.unionpay.UPPayAssistEx;

public class UnionPayResponseListener implements Response.Listener<String> {
    public final PayHelper controller;
    public final String orderId;

    public UnionPayResponseListener(PayHelper controller, String orderId) {
        this.controller = controller;
        this.orderId = orderId;
    }

    @Override
    public void onResponse(String response) {
        try {
            controller.loadingDialog.dismiss();
            if (!TextUtils.isEmpty(response)) {
                if (response.contains("http://")) {
                    controller.webView.loadUrl(response);
                } else {
                    controller.parseSeqId(orderId);
                    UPPayAssistEx.startPay(controller.activity, null, null, response, "00");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally, so an exception from loading or starting the pay does not leave
            // the flag set.
            controller.upmpRequesting = false;
        }
    }
}
