/*
 * Drives native payment for a WebView checkout page. shouldInterceptUrl watches page URLs: some
 * mark the payment as paid, and client endpoint URLs are fetched through Volley with per-channel
 * listeners instead of being loaded, each channel guarded by its own in-flight flag. Outcomes from
 * the payment handler, activity results and the agreement broadcast go through notifyResult, which
 * loads the signed result page into the WebView, and setResultStatus, which sets resultCode and
 * paid. confirmExit and checkPendingOrder act on that state when the user leaves, and
 * recordPayResult stores the order in the static pendingOrders map, posts it on EventBus and may
 * start a download.
 */
package app.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.download2.DownloadTaskManager;
import app.core.ui.StartupInitializer;
import app.ui.DialogHelper;
import app.ui.detail.CustomAlertDialog;

import app.device.DeviceUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.dorrevik.accountshare.UserTO;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.brivofen.nfcstd.BrivoFen;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pay.winner.cn.paylibrary.utils.PayInitializationConfig;
import pay.winner.cn.paylibrary.utils.PaySDK;

public class PayHelper {

    static final String TAG = "PayHelper";

    /**
     * The what value of the messages that PayResultHandler handles through handler.
     */
    static final int SDK_PAY_FLAG = 1;

    /**
     * Becomes true on SUCCESS or on a URL that signals success. Once it is true, confirmExit lets
     * the user leave without asking.
     */
    public boolean paid = false;

    /**
     * One in-flight flag per channel, read and set under the PayHelper lock. While a flag is true,
     * shouldInterceptUrl skips that channel's request.
     */
    public boolean alipayRequesting = false;
    public boolean upmpRequesting = false;
    public boolean nfcRequesting = false;
    public boolean wxNowRequesting = false;
    public boolean agreementRequesting = false;
    public boolean yunSfRequesting = false;

    public DialogHelper loadingDialog;

    public Activity activity;
    public WebView webView;


    /**
     * Created in the constructor with PayResultHandler as its callback, so it runs on the
     * constructing thread's looper. It also carries the delayed status updates.
     */
    public Handler handler;

    /**
     * Set by parseSeqId from the seqId query parameter of the order URL; notifyResult sends it to
     * the result page.
     */
    public String seqId;

    /**
     * Receives the agreement-signing broadcast registered in the constructor. The boolean KEY_DATA
     * extra, false when absent, selects success or failure, and failure also calls
     * agreementPayFail() in the page.
     */
    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean result = intent.getBooleanExtra(PayHelper.KEY_DATA, false);
            if (result) {
                notifyResult(200,"支付成功");
                setResultStatus("SUCCESS");
            } else {
                setResultStatus("FAILED");
                webView.loadUrl("javascript:agreementPayFail()");
            }
        }
    };

    /**
     * Static, so every instance shares it. The key is gameId and user id, e.g. 42_1001, so a later
     * order for the same game and user replaces the earlier one.
     */
    public static Map<String, PayOrder> pendingOrders = new HashMap<String, PayOrder>();

    /**
     * Runs AlipayPayTask on a new thread and dismisses the loading dialog at once without waiting
     * for it. loadingDialog must already exist, which showLoading ensures.
     */
    public static void startPayTask(PayHelper helper, String params) {
        Log.i(TAG, "params = " + params);
        AlipayPayTask task = new AlipayPayTask(helper, params);
        new Thread(task).start();
        helper.loadingDialog.dismiss();
    }

    /**
     * Applies only a successful order (code 2000) that has a resource. When its gameId equals the
     * target's id as text (e.g. 42 and "42"), it copies amount, need-pay, bought state and
     * packages onto the target and returns true.
     */
    public static boolean applyOrderResult(PayOrder order, ResourceTO to) {
        if (order.code!=2000) {
            return false;
        }
        boolean found = false;
        if (to!=null && order.gameId.equals(to.getId()+"")) {
            if (order.resourceTO!=null) {
                to.setAmount(order.resourceTO.getAmount());
                to.setNeedPay(order.resourceTO.isNeedPay());
                to.setHasBuy(order.resourceTO.isHasBuy());
                to.setPackages(order.resourceTO.getPackages());
                found = true;
            }
        }
        return found;
    }

    /**
     * Scans for the first resource whose id matches the order's gameId and applies the result to
     * it. Any exception, such as an element that is not a ResourceTO, is logged and ends the scan
     * with the result so far.
     */
    public static boolean findAndApplyOrderResult(PayOrder order, List<?> datas) {
        if (order.code!=2000) {
            return false;
        }
        boolean found = false;
        try {
            for (int i = 0; i < datas.size(); i++) {
                ResourceTO to = (ResourceTO) datas.get(i);
                if (to!=null && order.gameId.equals(to.getId()+"")) {
                    found = applyOrderResult(order, to);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * 2003 is the unknown status, and setResultStatus keeps this field between 2000 and 2003.
     */
    public int resultCode = 2003;

    public String transNo;
    public String productName;
    public String productBody;

    /**
     * Static and shared by all instances. The constructor overwrites it from each new activity's
     * intent, and checkPendingOrder acts only while it is true.
     */
    public static boolean payFlag;

    public IpaynowPlugin ipaynowPlugin = null;

    /**
     * Maps status text to resultCode: SUCCESS gives 2000 and sets paid, FAILED gives 2001, CANCEL
     * gives 2002, and anything else, null included, gives 2003. paid is never cleared here.
     */
    public final void setResultStatus(String resultStatus) {
        if ("SUCCESS".equals(resultStatus)) {
            this.resultCode = 2000;
            paid = true;
        } else if ("FAILED".equals(resultStatus)) {
            this.resultCode = 2001;
        } else if ("CANCEL".equals(resultStatus)) {
            this.resultCode = 2002;
        } else {
            this.resultCode = 2003;
        }
    }

    /**
     * Returns true when the caller may close at once. Otherwise it shows the exit dialog and
     * returns false, and the dialog's confirm button finishes the activity itself.
     */
    public final boolean confirmExit() {
        if (paid) {
            return true;
        } else {
            final CustomAlertDialog dialog = new CustomAlertDialog(activity);
            dialog.messageText = "交易未完成，是否确认退出";
            // The text goes on both the field and the view, so the message shows whether or not
            // the view exists yet.
            TextView messageView = dialog.messageView;
            if (messageView != null) {
                messageView.setText("交易未完成，是否确认退出");
            }

            DialogInterface.OnClickListener confirmExitClickListener =
                    new ConfirmExitClickListener(this);
            dialog.positiveText = "确认退出";
            dialog.positiveListener = confirmExitClickListener;

            DialogInterface.OnClickListener continuePayClickListener =
                    new ContinuePayClickListener(this);
            dialog.negativeText = "继续支付";
            dialog.negativeListener = continuePayClickListener;

            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return false;
        }
    }

    /**
     * The dialog is created once and reused, and the user cannot cancel it, so every path that
     * shows it has to dismiss it.
     */
    public final void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(activity);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.showMessage(message);
    }

    /**
     * A null or empty URL leaves seqId unchanged, while a URL without seqId sets it to null.
     */
    public final void parseSeqId(String orderUrl) {
        if (TextUtils.isEmpty(orderUrl)) {
            return;
        }
        seqId = Uri.parse(orderUrl).getQueryParameter("seqId");
    }

    /**
     * Only URIs on the payment host are signed, with the current user's id and token, or 0 and an
     * empty token when nobody is logged in. Every other URI comes back unchanged.
     */
    public Uri appendAuthParams(Uri uri) {
        Uri result = uri;
        if (TextUtils.equals("payment.host.example", uri.getHost())) {

            long userId = 0;
            String userToken = "";

            UserTO _user = AccountManager.currentUser;
            if (_user != null) {
                userId = _user.getMid();
                userToken = _user.getToken();
            }

            result = Uri.parse(RequestUrls.buildSignedUrl(activity, uri.buildUpon(), userId, userToken));
        }
        return result;
    }

    /**
     * Code -2 (cancel) is never reported to the page. Any other code, e.g. 200 for success or -1
     * for failure, loads the signed result URL with seqId, code and msg. Nothing happens without a
     * WebView.
     */
    public final void notifyResult(final int resultCode, String msg){
        if(resultCode == -2){
            return;
        }
        if (webView != null) {
            Activity activity = this.activity;
            String seqId = this.seqId;
            Uri.Builder builder = Uri.withAppendedPath(Uri.parse("http://payment.host.example/"), "order/getResult.do").buildUpon();
            queryInfo(activity,builder,seqId,resultCode,msg);
            Uri uri = builder.build();
            webView.loadUrl(uri.toString());
        }
    }
    /**
     * Adds signing from the current user, or 0 and an empty token when none is logged in, then
     * seqId, code and msg.
     */
    private void queryInfo(Activity activity,Uri.Builder builder,String seqId,int code, String msg){
        long userId = 0;
        String userToken = "";
        UserTO _user = AccountManager.currentUser;
        if (_user != null) {
            userId = _user.getMid();
            userToken = _user.getToken();
        }
        RequestUrls.buildSignedUrl(activity,builder,userId,userToken);
        RequestUrls.setQueryParameter(builder,"seqId",seqId);
        RequestUrls.setQueryParameter(builder,"code",String.valueOf(code));
        RequestUrls.setQueryParameter(builder,"msg",msg);
    }

    /**
     * Requires transNo; without it nothing is stored, posted or downloaded. The order is always
     * posted on EventBus but is stored in pendingOrders only when a user is logged in.
     */
    public final void recordPayResult(int code, ResourceTO to) {
        if (TextUtils.isEmpty(transNo)) {
            return;
        }
        PayOrder order = new PayOrder(code, transNo, productName, productBody, to);
        DiguaApp app = DiguaApp.instance;
        UserTO _user = AccountManager.currentUser;
        if (_user != null) {
            String key = order.gameId + "_" + _user.getMid();
            pendingOrders.put(key, order);
        }
        EventBus.getDefault().post(order);
        // A download of the first package starts only for success (2000) with a non-empty package
        // list.
        if (code == 2000 && to != null && to.getPackages() != null && !to.getPackages().isEmpty()) {
            PackageTO packageTO = (PackageTO) to.getPackages().get(0);
            DownloadTaskManager.getInstance(activity)
                    .startDownload(packageTO.getDownloadUrl(), packageTO.getHttpsDownloadUrl(), to.getResourceType(),
                            to.getId(), packageTO.getId(), to.getName(), to.getIconUrl(), packageTO.getPackageName(),
                            packageTO.getVersionName(), packageTO.getVersionCode(), packageTO.getPackageName(), false,
                            packageTO.getExtension(), packageTO.getFileSize(), packageTO.getDownloadBackupUrl(),
                            packageTO.getHttpsBackupDownloadUrl());
        }
    }

    public static final String KEY_PAY_FLAG = "KEY_PAY_FLAG";
    public static final String KEY_PAY_TRANS_NO = "KEY_PAY_TRANS_NO";
    public static final String KEY_PAY_PRODUCT_NAME = "KEY_PAY_PRODUCT_NAME";
    public static final String KEY_PAY_PRODUCT_BODY = "KEY_PAY_PRODUCT_BODY";

    public static final String KEY_DATA = "KEY_DATA";

    /**
     * Must run on a thread with a Looper, because the Handler created below binds to the current
     * thread's looper.
     */
    public PayHelper(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        // Android 13 and later need an export flag when registering, and RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps away from this receiver.
        IntentFilter resultFilter = new IntentFilter("com.dorrevik.action.alipay_agreement_result");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(resultReceiver, resultFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(resultReceiver, resultFilter);
        }
        StartupInitializer.init();
        if (ipaynowPlugin == null) {
            ipaynowPlugin = IpaynowPlugin.getInstance().init(activity);
        }

        // The pay extras come from the intent built in OrderResponseListener. Without an intent or
        // extras, payFlag is false and the order fields stay null.
        Intent it = this.activity.getIntent();
        if (it == null) {
            payFlag = false;
        } else {
            Bundle extras = it.getExtras();
            if (extras == null) {
                payFlag = false;
            } else {

                this.payFlag = extras.getBoolean(KEY_PAY_FLAG, false);
                this.transNo = extras.getString(KEY_PAY_TRANS_NO);
                this.productName = extras.getString(KEY_PAY_PRODUCT_NAME);
                this.productBody = extras.getString(KEY_PAY_PRODUCT_BODY);
            }
        }

        handler = new Handler(new PayResultHandler(this));
    }

    /**
     * On the result page it returns confirmExit's answer, which is true only when paid and
     * otherwise shows the dialog. On any other page, or with no URL, it returns false and shows no
     * dialog.
     */
    public boolean isOrderResultPage() {

        String curUrl = webView.getUrl();
        boolean isOrderResultPage = TextUtils.isEmpty(curUrl) ? false :
                curUrl.contains("/order/getResult.do");
        if (isOrderResultPage) {
            return confirmExit();
        } else {
            return false;
        }
    }

    /**
     * Runs only for a pay flow that has a transaction number. A cancel records the order with no
     * resource. Any other status, including the default 2003, fetches the resource detail with
     * productBody as id and hands it to ResourceDetailListener.
     */
    public void checkPendingOrder() {
        if (!PayHelper.payFlag) {
            return;
        }
        DiguaApp app = DiguaApp.instance;
        if (TextUtils.isEmpty(transNo)) {
            return;
        }
        if (resultCode == 2002) {
            recordPayResult(resultCode, null);
        } else {
            Map<String, String> extraMap = new HashMap<String, String>();
            extraMap.put("resourceType", "1");
            extraMap.put("id", productBody);
            extraMap.put("advResource", "false");
            String resDetailUrl = ApiUrls.getResDetailUrl();
            Type type = new ResourceDetailTypeToken(this).getType();
            BaseRequest request =
                    new TypedRequest(
                            DiguaApp.instance,
                            resDetailUrl,
                            extraMap,
                            type
                    );
            ResourceDetailListener resDetailListener =
                    new ResourceDetailListener(this, DiguaApp.instance);
            request.addListener(resDetailListener);
            request.reload();
        }
    }

    /**
     * 各支付插件的结果回调
     *
     * @param requestCode 安卓STARTACTIVITYFORRESULT的请求码
     * @param data        安卓STARTACTIVITYFORRESULT的返回数据
     */
    public void onActivityResult(int requestCode, Intent data) {
        // Without data nothing is updated, so resultCode keeps its current value.
        if (data == null) {
            return;
        }
        // Results for BrivoFen.reqCod carry a result extra, and only success updates the status.
        // Cancel, fail and error leave resultCode as it was, and a cancel is not shown on the
        // page.
        if (requestCode == BrivoFen.reqCod) {
            String result_str = data.getExtras().getString("result");
            if ("success".equals(result_str)) {
                notifyResult(200,"支付成功");
                setResultStatus("SUCCESS");
            } else if ("cancel".equals(result_str)) {
                notifyResult(-2,"支付取消");
            } else if ("fail".equals(result_str)) {
                notifyResult(-1,"支付失败");
            } else if ("error".equals(result_str)) {
                notifyResult(-1,"支付失败");
            }
            return;
        }
        // Other requests are matched by extra. A pay_result string, compared ignoring case, is
        // checked first and ends handling when present.
        String str = data.getStringExtra("pay_result");
        if (!TextUtils.isEmpty(str)) {
            if ("success".equalsIgnoreCase(str)) {
                notifyResult(200,"支付成功");
                setResultStatus("SUCCESS");
            } else if ("fail".equalsIgnoreCase(str)) {
                notifyResult(-1,"支付失败");
            } else if ("cancel".equalsIgnoreCase(str)) {
                notifyResult(-2,"支付取消");
            }
            return;
        }
        // respCode 00 is success, 02 is cancel, and any other non-empty value is failure; each one
        // also updates the status.
        String respCode = data.getStringExtra("respCode");
        if (!TextUtils.isEmpty(respCode)) {
            if (respCode.equals("00")) {
                notifyResult(200,"支付成功");
                setResultStatus("SUCCESS");
            } else if (respCode.equals("02")) {
                notifyResult(-2,"支付取消");
                setResultStatus("CANCEL");
            } else {
                notifyResult(-1,"支付失败");
                setResultStatus("FAILED");
            }
        }
    }

    /**
     * Returns true when the URL is handled natively and must not be loaded by the WebView. Success
     * and failure markers only schedule status updates and still return false unless a client
     * endpoint also matches.
     */
    public boolean shouldInterceptUrl(WebView view, final String orderUrl) {

        // Known success-callback URLs mark the payment as paid at once, and resultCode becomes
        // 2000 three seconds later on the handler.
        if (orderUrl.contains("189hi.cn:7011/djpay/callback")
                || orderUrl.contains("wapcashier.alipay.com/cashier/asyn_payment_result.htm")
                || orderUrl.contains("www.mo9.com.cn/gateway/wap_gateway.shtml?m=showPayResult")) {
            paid = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResultStatus("SUCCESS");
                }
            }, 3 * 1000);
        }

        // In the result URL, code=1 counts as success and code=0 as failure. Failure changes only
        // resultCode, after the same 3 second delay, and leaves paid as it is.
        if (orderUrl.contains("/order/getResult.do?code=1")) {
            paid = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResultStatus("SUCCESS");
                }
            }, 3 * 1000);
        } else if (orderUrl.contains("/order/getResult.do?code=0")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResultStatus("FAILED");
                }
            }, 3 * 1000);
        }

        // Both endpoints are fetched as alipayclient.do, e.g. .../alipaywap.do?id=5 becomes
        // .../alipayclient.do?id=5. Every branch below returns true even when its request is
        // skipped because one is in flight or there is no network; the loading dialog is then
        // dismissed at once.
        if (orderUrl.contains("alipayclient.do") || orderUrl.contains("alipaywap.do")){
            showLoading("加载中");
            final String finalOrderUrl = orderUrl.replace("alipaywap.do", "alipayclient.do");
            Activity activity = this.activity;
            synchronized (PayHelper.this) {
                if (alipayRequesting) {
                    loadingDialog.dismiss();
                } else if (!DeviceUtils.checkNetwork(activity)) {
                    loadingDialog.dismiss();
                } else {
                    alipayRequesting = true;
                    StringRequest taotieRequest = new StringRequest(finalOrderUrl,
                            new PayUrlResponseListener(this, finalOrderUrl) , new PayUrlErrorListener(this));
                    submitRequest(taotieRequest);
                }
            }
            return true;
        } else if (orderUrl.contains("upmpclient.do")) {
            showLoading("加载中");
            final String finalOrderUrl = orderUrl;
            Activity activity = this.activity;
            synchronized (PayHelper.this) {
                if (upmpRequesting) {
                    loadingDialog.dismiss();
                } else if (!DeviceUtils.checkNetwork(activity)) {
                    loadingDialog.dismiss();
                } else {
                    upmpRequesting = true;
                    StringRequest taotieRequest = new StringRequest(finalOrderUrl,
                            new UnionPayResponseListener(this ,
                                    finalOrderUrl), new UnionPayErrorListener(this));
                    submitRequest(taotieRequest);
                }
            }
            return true;
        }
        else if (orderUrl.contains("nfcclient.do")) {
            showLoading("加载中");
            final String finalOrderUrl = orderUrl;
            Activity activity = this.activity;
            synchronized (PayHelper.this) {
                if (nfcRequesting) {
                    loadingDialog.dismiss();
                } else if (!DeviceUtils.checkNetwork(activity)) {
                    loadingDialog.dismiss();
                } else {
                    nfcRequesting = true;
                    StringRequest taotieRequest = new StringRequest(finalOrderUrl
                            , new WepayResponseListener(this, finalOrderUrl),
                            new WepayErrorListener(this));
                    submitRequest(taotieRequest);
                }
            }
            return true;
        }
        else if (orderUrl.contains("wxNowPayclient.do")) {
            showLoading("加载中");
            final String finalOrderUrl = orderUrl;
            Activity activity = this.activity;
            synchronized (PayHelper.this) {
                if (wxNowRequesting) {
                    loadingDialog.dismiss();
                } else if (!DeviceUtils.checkNetwork(activity)) {
                    loadingDialog.dismiss();
                } else {
                    wxNowRequesting = true;
                    StringRequest taotieRequest = new StringRequest(finalOrderUrl
                            , new IpaynowResponseListener(this, finalOrderUrl),
                            new IpaynowErrorListener(this));
                    submitRequest(taotieRequest);
                }
            }
            return true;
        }
        else if (orderUrl.contains("alipayagreementsign.do")) {
            showLoading("加载中");
            final String finalOrderUrl = orderUrl;
            Activity activity = this.activity;
            synchronized (PayHelper.this) {
                if (agreementRequesting) {
                    loadingDialog.dismiss();
                } else if (!DeviceUtils.checkNetwork(activity)) {
                    loadingDialog.dismiss();
                } else {
                    agreementRequesting = true;
                    StringRequest taotieRequest = new StringRequest(finalOrderUrl
                            , new AlipayPayListener(this,
                            finalOrderUrl, activity),
                            new AlipayErrorListener(this));
                    submitRequest(taotieRequest);
                }
            }
            return true;
        }
        else if (orderUrl.contains("yunSfclient.do")) {
            showLoading("加载中");
            final String finalOrderUrl = orderUrl;
            Activity activity = this.activity;
            synchronized (PayHelper.this) {
                if (yunSfRequesting) {
                    loadingDialog.dismiss();
                } else if (!DeviceUtils.checkNetwork(activity)) {
                    loadingDialog.dismiss();
                } else {
                    // This channel first initialises PaySDK and records seqId from the order URL.
                    // It then adds PaySDK.getParam() as the secretKey parameter before fetching.
                    yunSfRequesting = true;
                    PayInitializationConfig initConfig = new PayInitializationConfig(activity);
                    initConfig.setIdMethod(false);
                    initConfig.setShowBall(false);
                    PaySDK.init(this.activity,activity, "YOUR_PAY_APP_ID", "YOUR_PAY_MERCHANT_ID", initConfig);
                    parseSeqId(finalOrderUrl);
                    String authString = PaySDK.getParam();
                    Uri requestUri = Uri.parse(finalOrderUrl).buildUpon().build();
                    String urlString = RequestUrls.setQueryParameter(requestUri.buildUpon(),
                            "secretKey",authString).build().toString();
                    StringRequest taotieRequest = new StringRequest(urlString
                            , new WebPayResponseListener(this, view),
                            new WebPayErrorListener(this));
                    submitRequest(taotieRequest);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Wraps a ready StringRequest in a BaseRequest whose createRequest ignores its arguments and
     * returns that request, so reload() dispatches it through BaseRequest.
     */
    public final void submitRequest(final StringRequest request) {
        BaseRequest<String> reload = new BaseRequest<String>(this.activity, Request.Method.POST, request.getUrl(), null) {
            @SuppressWarnings("unchecked")
            @Override
            public com.android.volley.Request<String> createRequest(Map<String, String> requestParameter, boolean forceNoCache) {
                return request;
            }
        };
        reload.reload();
    }
}
