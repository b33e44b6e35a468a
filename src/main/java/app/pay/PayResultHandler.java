/*
 * Handles the messages that PayHelper's handler receives. An SDK_PAY_FLAG message carries a result
 * string that PayResultParser parses. Status 9000 marks the payment paid and successful, 6001
 * marks it cancelled, and 8000 or any other value marks it failed, with a toast for those last
 * two. Each outcome is also passed to notifyResult, which skips the cancel code -2. Other message
 * codes return false so the Handler's own handleMessage receives them.
 */
package app.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class PayResultHandler implements Handler.Callback {

    public final PayHelper owner;

    public PayResultHandler(PayHelper owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PayHelper.SDK_PAY_FLAG: {
                PayResultParser parser =
                        new PayResultParser((String) msg.obj);

                String resultStatus = parser.resultStatus;
                if (TextUtils.equals(resultStatus, "9000")) {
                    Log.i(PayHelper.TAG, "支付成功");
                    owner.paid = true;
                    owner.notifyResult(200,"支付成功");
                    owner.setResultStatus("SUCCESS");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    owner.notifyResult(-2,"支付取消");
                    owner.setResultStatus("CANCEL");
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // The toast is posted rather than shown directly, so it appears after this
                    // message finishes; the status update below does not wait for it.
                    owner.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(owner.activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        }
                    });
                    owner.notifyResult(-1,"支付结果确认中");
                    owner.setResultStatus("FAILED");
                } else {
                    owner.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(owner.activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    owner.notifyResult(-1,"支付失败");
                    owner.setResultStatus("FAILED");
                }

                break;
            }
            default:
                return false;
        }
        return true;
    }
}
