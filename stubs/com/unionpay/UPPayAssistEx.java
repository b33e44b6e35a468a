/*
 * Stand-in for UnionPay's control plug-in entry (UPPayAssistEx), served by no registry. Billing
 * stand-ins answer unpaid: startPay opens the plug-in's payment screen (com.unionpay.uppay.PayActivity,
 * which answers "pay_result" = "fail") for a result, as the plug-in does; the order stays unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return startPayByJAR(context, PayActivity.class, spId, sysProvider, orderInfo, mode);
    }

    public static int startPayByJAR(Context context, Class<? extends Activity> payActivity, String spId,
            String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent(context, payActivity).putExtra("tn", orderInfo).putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, 10);
        return PLUGIN_VALID;
    }
}
