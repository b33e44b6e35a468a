/*
 * Runs on the UI thread after an order string arrives. It closes the loading dialog, clears the
 * wxNowRequesting flag and records the sequence id from the listener's order id. It then registers
 * a result receiver on the plugin and starts the pay. The receiver maps the plugin's response code
 * to a PayHelper notification.
 */
package app.pay;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPayTask implements Runnable {
    public final IpaynowResponseListener task;
    public final String payInfo;

    public IpaynowPayTask(IpaynowResponseListener task, String payInfo) {
        this.task = task;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        task.controller.loadingDialog.dismiss();
        task.controller.wxNowRequesting = false;
        task.controller.parseSeqId(task.orderId);
        task.controller.ipaynowPlugin.setCallResultReceiver(new ReceivePayResult() {
            @Override
            public void onIpaynowTransResult(ResponseParams payResParams) {
                String respCode = payResParams.respCode;
                // Only "00" also stores SUCCESS as the result status; "02" reports -2 as a cancel,
                // while "01", "03" and any other code all report -1 as a failure.
                if (respCode.equals("00")) {// 支付成功
                    task.controller.notifyResult(200, "支付成功");
                    task.controller.setResultStatus("SUCCESS");
                } else if (respCode.equals("02")) {// 用户取消
                    task.controller.notifyResult(-2, "支付取消");
                } else if (respCode.equals("01")) {// 支付失败
                    task.controller.notifyResult(-1, "支付失败");
                } else if (respCode.equals("03")) {
                    task.controller.notifyResult(-1, "支付失败");
                } else {
                    task.controller.notifyResult(-1, "支付失败");
                }
            }
        }).pay(payInfo);
    }
}
