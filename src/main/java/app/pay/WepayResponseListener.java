/*
 * Handles the order response for the BrivoFen request. A non-empty body is URL-decoded, parsed as
 * JSON and the sequence id is recorded. The JSON string is then handed to BrivoFen with the
 * activity.
 */
package app.pay;

import android.text.TextUtils;

import com.android.volley.Response;
import com.brivofen.nfcstd.BrivoFen;

import java.net.URLDecoder;

import org.json.JSONObject;

public class WepayResponseListener implements Response.Listener<String> {
    public final PayHelper controller;
    public final String orderId;

    public WepayResponseListener(PayHelper controller, String orderId) {
        this.controller = controller;
        this.orderId = orderId;
    }

    @Override
    public void onResponse(String result) {
        try {
            controller.loadingDialog.dismiss();
            if (!TextUtils.isEmpty(result)) {
                // The inner catch swallows decode and JSON errors, so a malformed body records no
                // sequence id and starts nothing.
                try {
                    result = URLDecoder.decode(result);
                    JSONObject jsonObject = new JSONObject(result);
                    controller.parseSeqId(orderId);
                    BrivoFen.getInstance().genWepayPayRequestJar(controller.activity, jsonObject.toString(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally, whether or not the body parsed or the hand-off threw.
            controller.nfcRequesting = false;
        }
    }
}
