/*
 * Handles the web-pay response after closing the dialog. A body containing the result path is
 * loaded in the given WebView. Any other non-empty body goes to the payment SDK with a
 * PayResultCallback.
 */
package app.pay;

import android.text.TextUtils;
import android.webkit.WebView;

import com.android.volley.Response;

import pay.winner.cn.paylibrary.utils.PaySDK;

public class WebPayResponseListener implements Response.Listener<String> {
    public final PayHelper controller;
    public final WebView webView;

    public WebPayResponseListener(PayHelper controller, WebView webView) {
        this.controller = controller;
        this.webView = webView;
    }

    @Override
    public void onResponse(String response) {
        controller.loadingDialog.dismiss();
        // An empty body returns here with only the dialog closed.
        if (TextUtils.isEmpty(response)) return;
        if (response.contains("order/getResult.do")) {
            webView.loadUrl(response);
        } else {
            PaySDK.CloudFlashPay(response, new PayResultCallback(this));
        }

    }
}
