/*
 * Handles the confirm-exit button of the unfinished-payment dialog: it records an outcome on the
 * shared PayHelper, then dismisses the dialog and finishes the activity.
 */
package app.pay;

import android.content.DialogInterface;
import android.text.TextUtils;

public class ConfirmExitClickListener implements DialogInterface.OnClickListener {

    public final PayHelper owner;

    public ConfirmExitClickListener(PayHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Leaving from a page whose URL contains the result path gives UNKNOWN (code 2003). Any
        // other page, or a null or empty URL, gives CANCEL (2002).
        String orderResultUrl = owner.webView.getUrl();
        boolean isOrderResult = TextUtils.isEmpty(orderResultUrl) ? false :
                orderResultUrl.contains("/order/getResult.do");
        if (isOrderResult) {
            owner.setResultStatus("UNKNOWN");
        } else {
            owner.setResultStatus("CANCEL");
        }
        dialog.dismiss();
        owner.activity.finish();
    }
}
