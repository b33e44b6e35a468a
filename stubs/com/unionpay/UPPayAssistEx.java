/*
 * Stand-in for UnionPay's control plug-in entry (UPPayAssistEx), served by no registry. Billing
 * stand-ins answer unpaid: no payment screen is started and the order stays unpaid; the calls
 * return PLUGIN_NOT_FOUND.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static int startPayByJAR(Context context, Class<? extends Activity> payActivity, String spId,
            String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
