/*
 * Turns the server's place-order reply into the next step of payment. A successful reply with a
 * logged-in user becomes a signed payment-page URL, opened in WebNewActivity, that carries order,
 * user, screen and signature parameters. The intent also carries the pay flag, transaction number,
 * subject and body, which PayHelper's constructor reads back into its own fields. Failure replies
 * become a login prompt or a toast, chosen by code and message. A network error always toasts the
 * generic failure text.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import app.account.AccountManager;
import app.data.request.ResponseCallback;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;
import app.ui.UiUtils;

import app.oaid.OaidHelper;
import app.device.DeviceUtils;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.pay.OrderTO;
import com.obmelin.ui.WebNewActivity;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.db.DatabaseUtil;

public class OrderResponseListener implements ResponseCallback{
    public final Context context;
    /**
     * Product name of the order; it is sent as the subject parameter and is the second field of
     * ext.
     */
    public final String subject;
    /**
     * Product body; it is sent as the body parameter and embedded in ext, and PayHelper later uses
     * it as the resource id when it rechecks the order.
     */
    public final String body;

    public OrderResponseListener(Context context, String subject, String body) {
        this.context = context;
        this.subject = subject;
        this.body = body;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Object response) {
        // Unchecked cast: the request must deliver a DGBaseTO wrapping an OrderTO. A null response
        // means nothing usable came back and is treated as a failed order.
        DGBaseTO<OrderTO> orderTO = (DGBaseTO<OrderTO>)response;
        if (orderTO == null) {
            ToastHelper.getInstance(context).showToast(R.string.txt_place_order_failed, Toast.LENGTH_SHORT);
        } else {
            if (orderTO.isSuccess()) {
                OrderTO to = orderTO.getData();

                Context context = this.context;
                float amount = to.getAmount();
                String txid = to.getOrderId();
                String subject = this.subject;
                String body = this.body;
                // With no logged-in user the success branch does nothing at all: no page opens and
                // no toast is shown.
                UserTO _user = AccountManager.currentUser;
                if (_user!=null) {
                    String roleName = _user.getUserName();
                    String roleId = _user.getMid() + "";
                    String zoneId = "1";
                    String zoneName = "示例应用";
                    StringBuilder infoBuilder = new StringBuilder();
                    // ext joins order id, subject, body and user id with pipes. For example, order
                    // T1, subject Coins, body 57 and user 42 give T1|Coins|57|42, and a null
                    // subject or body appears as the text null.
                    infoBuilder.append(txid).append("|")
                                .append(subject).append("|")
                                .append(body).append("|")
                                .append(_user.getMid()).append("");
                    String ext = infoBuilder.toString();

                    long userId = _user.getMid();
                    String userToken = _user.getToken();

                    String userName = _user.getUserName();


                    // One timestamp in milliseconds is used both as the time parameter and inside
                    // paySig, so the two always agree.
                    long time = System.currentTimeMillis();

                    Uri.Builder builder = Uri.withAppendedPath(Uri.parse("https://payment.host.example/"),"act/consumeV3.do").buildUpon();

                    // buildSignedUrl gets the builder with the user id and token before any order
                    // parameter is set; its return value is not used here.
                    RequestUrls.buildSignedUrl(context,builder,userId,userToken);
                    RequestUrls.setQueryParameter(builder,"userName",userName);
                    RequestUrls.setQueryParameter(builder,"amount",String.valueOf(amount));
                    RequestUrls.setQueryParameter(builder,"transNo",txid);
                    RequestUrls.setQueryParameter(builder,"body",body);
                    RequestUrls.setQueryParameter(builder,"subject",subject);
                    RequestUrls.setQueryParameter(builder,"time",String.valueOf(time));

                    // Screen size is the short side by the long side, so 1080 and 2340 give
                    // 1080x2340. The short side is measured on first use when DeviceUtils still
                    // holds 0 or less.
                    int width = DeviceUtils.shortSide;
                    if (width<=0) {
                        DeviceUtils.initScreenMetrics(context);
                        width = DeviceUtils.shortSide;
                    }
                    int height  = DeviceUtils.getLongSide(context);

                    String screenSize = String.valueOf(width)+"x"+String.valueOf(height);
                    RequestUrls.setQueryParameter(builder,"ss",screenSize);
                    if (!TextUtils.isEmpty(ext)) {
                        RequestUrls.setQueryParameter(builder,"ext",ext);
                    }

                    if (TextUtils.isEmpty(zoneId)) {
                        zoneId = "1";
                    }
                    RequestUrls.setQueryParameter(builder,"zoneId",zoneId);
                    if (TextUtils.isEmpty(zoneName)) {
                        zoneName = "001";
                    }
                    RequestUrls.setQueryParameter(builder,"zoneName",zoneName);
                    if (TextUtils.isEmpty(roleId)) {
                        roleId = "1";
                    }
                    RequestUrls.setQueryParameter(builder,"roleId",roleId);
                    if (TextUtils.isEmpty(roleName)) {
                        roleName = "001";
                    }
                    RequestUrls.setQueryParameter(builder,"roleName",roleName);

                    // paySig is built from token, amount, time, the signing key,
                    // DatabaseUtil.getSoVersion(), transaction number, zone id and role id. The
                    // values passed here are the same strings sent as parameters, e.g. amount as
                    // String.valueOf gives 6.0.
                    String paySig = OaidHelper.buildSignature("",
                            userToken,
                            String.valueOf(amount),
                            String.valueOf(time),
                            "YOUR_PAY_SIGN_KEY",
                            DatabaseUtil.getSoVersion(),
                            txid,
                            zoneId,
                            roleId);
                    RequestUrls.setQueryParameter(builder,"paySig",paySig);

                    String url = builder.toString();
                    Intent intent_web = new Intent(context, WebNewActivity.class);
                    intent_web.putExtra("_title", "支付");
                    intent_web.putExtra("_url", url);
                    intent_web.putExtra("have_menu", false);

                    // PayHelper's constructor reads these keys from its activity's intent to set
                    // payFlag, transNo, productName and productBody.
                    intent_web.putExtra(PayHelper.KEY_PAY_FLAG, true);
                    intent_web.putExtra(PayHelper.KEY_PAY_TRANS_NO, txid);
                    intent_web.putExtra(PayHelper.KEY_PAY_PRODUCT_NAME, subject);
                    intent_web.putExtra(PayHelper.KEY_PAY_PRODUCT_BODY, body);

                    // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
                    // activity.
                    if (!(context instanceof Activity)) {
                        intent_web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent_web);
                }
            } else  if (orderTO.getCode() == 403) {
                // Code 403 shows the login prompt over whatever activity ActivityHolder holds as
                // current.
                UiUtils.showLoginPrompt(ActivityHolder.currentActivity, false);
            }  else if (orderTO.getCode()==4004003) {
                ToastHelper.getInstance(context).showToast(R.string.txt_place_orders_changes, Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(orderTO.getMsg())) {
                ToastHelper.getInstance(context).showToast(R.string.txt_place_order_failed, Toast.LENGTH_SHORT);
            } else {
                ToastHelper toastHelper = ToastHelper.getInstance(context);
                String msg = orderTO.getMsg();
                // A failing toast is swallowed so that a bad message cannot break the response
                // callback.
                try {
                    toastHelper.showToastText(msg, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    // a failed toast is ignored
                }
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastHelper.getInstance(context).showToast(R.string.txt_place_order_failed, Toast.LENGTH_SHORT);
    }
}
