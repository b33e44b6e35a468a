/*
 * Stand-in for the Alipay SDK's PayTask; the SDK and Alipay's servers can't be had. Billing
 * stand-ins answer unpaid: pay returns result status 4000 (payment failed) in the SDK's
 * "resultStatus={..};memo={..};result={..}" form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={Alipay is not available};result={}";
    }
}
