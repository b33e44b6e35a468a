/*
 * Stand-in for the iPayNow payment plug-in, served by no registry. Billing stand-ins answer
 * unpaid: pay reports result code "01" (payment failed) to the receiver.
 */
package com.ipaynow.plugin.api;

import android.content.Context;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {

    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String payInfo) {
        if (receiver != null) {
            ResponseParams params = new ResponseParams();
            params.respCode = "01";
            params.respMsg = "iPayNow is not available";
            receiver.onIpaynowTransResult(params);
        }
    }
}
