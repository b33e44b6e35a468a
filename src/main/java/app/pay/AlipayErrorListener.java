/*
 * Volley error callback that closes PayHelper's shared loading dialog and clears its
 * agreementRequesting flag, so a failed request ends the in-flight state.
 */
package app.pay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AlipayErrorListener implements Response.ErrorListener {
    public final PayHelper controller;

    public AlipayErrorListener(PayHelper controller) {
        this.controller = controller;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        controller.loadingDialog.dismiss();
        controller.agreementRequesting = false;
    }
}
