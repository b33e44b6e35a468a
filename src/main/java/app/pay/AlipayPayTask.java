/*
 * Runnable that runs the Alipay SDK pay call with the given order string, then posts the raw
 * result to PayHelper's handler as a message with what 1.
 */
package app.pay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

public class AlipayPayTask implements Runnable {

    public final PayHelper controller;
    public final String payInfo;

    public AlipayPayTask(PayHelper controller, String payInfo) {
        this.controller = controller;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(controller.activity);
        // The SDK call blocks until payment ends, so run() must execute off the main thread.
        String result = alipay.pay(payInfo, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        controller.handler.sendMessage(msg);
    }
}
