/*
 * Success callback for the agreement request. It records the sequence id from the stored URL and
 * closes the loading dialog. It then opens a view intent whose deep link has the response text
 * appended as its url parameter.
 */
package app.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;

public class AlipayPayListener implements Response.Listener<String> {
    public final PayHelper controller;
    public final String url;
    public final Context context;

    public AlipayPayListener(PayHelper controller, String url, Context context) {
        this.controller = controller;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        try {
            controller.parseSeqId(url);
            controller.loadingDialog.dismiss();
            String alipays = "&url=" + response;
            String prefix = "alipays://platformapi/startapp?appId=20000067" + alipays;
            Uri uri = Uri.parse(prefix);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally, so the agreement flag is reset even when parsing the id or
            // starting the activity throws.
            controller.agreementRequesting = false;
        }
    }
}
