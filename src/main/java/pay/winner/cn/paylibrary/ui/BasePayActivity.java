/*
 * Runs the payment flow as a base activity. On creation it checks that PaySDK's customer and game
 * identifiers are set, registers the exit receiver, loads its layout and reads the "tn" extra,
 * then either shows a phone-login dialog or asks the server to check the stored token. Server
 * replies come back through the OnResponseListener callbacks: onSucceed stores any returned token
 * and passes the parsed reply to handleResult, which opens the order dialog when request 24
 * returns ret 1 and falls back to login otherwise. The order and card dialogs start the UnionPay
 * control, and onActivityResult sends its result back to whichever dialog started it, chosen by
 * payType.
 */
package pay.winner.cn.paylibrary.ui;

import pay.winner.cn.paylibrary.request.OnResponseListener;
import pay.winner.cn.paylibrary.request.PayResponse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;


import android.app.Activity;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.ProtocolException;
import java.net.URLDecoder;

import org.json.JSONObject;

import pay.winner.cn.paylibrary.dialog.CardTokenDialog;
import pay.winner.cn.paylibrary.dialog.InputBoxDialog;
import pay.winner.cn.paylibrary.dialog.OrderDetailDialog;
import pay.winner.cn.paylibrary.model.PayConfig;
import pay.winner.cn.paylibrary.request.ApiRequest;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.MoneyUtils;
import pay.winner.cn.paylibrary.utils.PayUtils;
import pay.winner.cn.paylibrary.utils.PaySDK;
import pay.winner.cn.paylibrary.utils.ToastUtils;
import pay.winner.cn.paylibrary.utils.WinnerPayPrefs;

public abstract class BasePayActivity extends Activity implements OnResponseListener {
    private OrderDetailDialog payDialog;
    private CardTokenDialog cardPayDialog;
    private InputBoxDialog phoneLoginDialog;
    public Context context;
    /**
     * 0 until a UnionPay launch; 1 means the order dialog started it and 2 means the card dialog
     * did. onActivityResult uses it to choose which dialog gets the result, and with 0 the result
     * is dropped.
     */
    private int payType = 0;
    /**
     * Set together with showLoading by setLoadingFlags and shared by every request that uses this
     * activity as listener. It gates both the server "tip" toast in onSucceed and the error toast
     * in onFailed.
     */
    private boolean showErrorTip = true;
    public String errorMessage = "";
    /**
     * Read from the "tn" extra in onCreate and handed to OrderDetailDialog; it is null when the
     * extra is absent.
     */
    public String transactionNumber;
    private LinearLayout loadingLayout;
    private ProgressBar loadingBar;
    /**
     * Defaults to false, so onStart shows the overlay only after a setLoadingFlags(true, ...)
     * call.
     */
    private boolean showLoading;

    /**
     * Listens for "BASEACTIONEXIT", which PayLoadingDialog broadcasts when a reply carries ret -1.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context con, Intent intent) {
            // A broadcast that arrives while the activity is closing is ignored, so no login
            // dialog is opened on a finishing window.
            if (isFinishing()) return;
            if (intent != null && !PayUtils.isEmpty(intent.getAction())) {
                if (intent.getAction().equals("BASEACTIONEXIT")) {
                    // Session ended: clear stored data, close all dialogs and log in again
                    WinnerPayPrefs.clear(context);
                    // Each dialog is read through its static getter and dismissed only if it was
                    // ever created; dialogs never shown are null and skipped.
                    if (BasePayActivity.this.getPayDialog(BasePayActivity.this) != null)
                        BasePayActivity.this.getPayDialog(BasePayActivity.this).dismiss();
                    if (BasePayActivity.this.getPhoneLoginDialog(BasePayActivity.this) != null)
                        BasePayActivity.this.getPhoneLoginDialog(BasePayActivity.this).dismiss();
                    if (BasePayActivity.this.getCardPayDialog(BasePayActivity.this) != null)
                        BasePayActivity.this.getCardPayDialog(BasePayActivity.this).dismiss();
                    showPhoneLoginDialog();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flag held for the activity's lifetime. It is set before the identifier check, so
        // it is also true after an early return, and onDestroy clears it in both cases.
        MoneyUtils.paying = true;
        context = this;
        // If either identifier is empty, the exception is only built and printed, not thrown on.
        // The activity then stays open with no layout and sends no request.
        if (PayUtils.isEmpty(PaySDK.customerId) || PayUtils.isEmpty(PaySDK.gameId)) {
            try {
                throw new Exception("\u521d\u59cb\u5316\u5931\u8d25,customerId \u6216 gameId \u4e3a\u7a7a");
            } catch (Exception e) {
                e.printStackTrace();
            }
            exitReceiver = null;
            return;
        }
        // The receiver is only registered on this path, but onDestroy unregisters it whenever the
        // field is non-null. If onCreate returned early above, the field was cleared there, so
        // that call is skipped.
        registerExitReceiver();
        // Layout and view IDs are looked up by name through MResource rather than through R
        // constants.
        setContentView(MResource.getIdByName(context, "layout", "activity_pay"));
        loadingLayout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "payLoadingLayout"));
        loadingBar = (ProgressBar) findViewById(MResource.getIdByName(context, "id", "payLoading"));
        // Read before verifyToken, so showPayDialog has it whether it is reached through the token
        // check or after a phone login.
        transactionNumber = getIntent().getStringExtra("tn");
        verifyToken();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the progress drawable before the receiver is unregistered and the paying flag
        // is cleared.
        releaseProgressBar();
        if (exitReceiver != null)
            unregisterReceiver(exitReceiver);
        MoneyUtils.paying = false;
    }

    /**
     * Asks for a phone login when no token is stored, otherwise lets the server check the token.
     */
    private void verifyToken() {
        // A missing or empty stored token goes straight to login, with no request sent.
        if (PayUtils.isEmpty(WinnerPayPrefs.getString(context, "token"))) {
            showPhoneLoginDialog();
        } else {
            // Request code 24 marks the token check in onFailed, onFinish and handleResult. The
            // flags (true, true) show the overlay and allow toasts.
            ApiRequest.requestServer(24, context, "checkToken", new JSONObject(), setLoadingFlags(true, true));
        }
    }

    /**
     * Each call stores a new dialog in phoneLoginDialog. The exit receiver dismisses the previous
     * one before it calls this method.
     */
    public void showPhoneLoginDialog() {
        phoneLoginDialog = new InputBoxDialog(this, new PayConfig().setName(getString(MResource.getIdByName(context, "string", "phoneNum")) + getString(MResource.getIdByName(context, "string", "login")))
                .setCancelable(false).setForceUpdate(true)
                .setSecret(getString(MResource.getIdByName(context, "string", "login"))), new InputBoxDialog.InputBoxListener() {
            @Override
            public void onCancel() {
                // Cancelling login reports a payment failure to the host and closes the activity.
                PaySDK.payCallBack.PayFailure();
                finish();
            }

            @Override
            public void onConfirm(String phone, String loginCode) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("phone", phone);
                    params.put("loginCode", loginCode);
                    // Request code 1 is sent with the login dialog as listener, so the reply is
                    // handled by the dialog rather than by this activity.
                    ApiRequest.requestServer(1, context, "confirm", params, getPhoneLoginDialog(BasePayActivity.this).setLoadingFlags(true, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCodeRequest(String phone) {
                try {
                    JSONObject params = new JSONObject();
                    // The phone number goes through PayUtils.encryptCardNumber before request code
                    // 2 asks for the SMS code.
                    params.put("phone", PayUtils.encryptCardNumber(phone));
                    ApiRequest.requestServer(2, context, "smsCode", params, getPhoneLoginDialog(BasePayActivity.this).setLoadingFlags(true, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onSuccess() {
                // After a successful login the stored "name" is passed to PaySDK.loginGame, and
                // then the order dialog opens.
                PaySDK.loginGame(WinnerPayPrefs.getString(context, "name"));
                PaySDK.showBall();
                showPayDialog();
            }

        });
        phoneLoginDialog.setCancelable(false);
        // Back key events with repeat count 0 are consumed. Repeats and other keys go to default
        // handling, and setCancelable(false) keeps that from cancelling the dialog.
        phoneLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
        phoneLoginDialog.show();
    }

    public void showPayDialog() {
        payDialog = new OrderDetailDialog(this, transactionNumber, new OrderDetailDialog.OrderDetailListener() {

            @Override
            public void onPayToken(String tn) {
                // payType is set before the launch so that onActivityResult routes the UnionPay
                // result to the order dialog.
                setPayType(BasePayActivity.this, 1);
                startUnionPay(tn);
            }

            @Override
            public void onAddCard(String deviceId, String card) {
                // Opens the card dialog in bind mode, with the device id as its tn and the card
                // data as its content.
                BasePayActivity.this.showCardPay(BasePayActivity.this, deviceId, card, true);
            }

            @Override
            public void onClose() {
                PaySDK.payCallBack.PayFailure();
                finish();
            }

            @Override
            public void onHtmlPay(String html) {
                // The card dialog shows the payment page the order dialog received.
                BasePayActivity.this.showCardPay(BasePayActivity.this, "", html, false);
            }

            @Override
            public void onPayFinished() {
                // On success the order dialog is closed, the host is told the payment succeeded
                // and the activity finishes.
                if (BasePayActivity.this.getPayDialog(BasePayActivity.this) != null)
                    BasePayActivity.this.getPayDialog(BasePayActivity.this).dismiss();
                PaySDK.payCallBack.PaySucceed();
                finish();
            }
        });
        payDialog.show();
    }

    /**
     * Static accessors take the activity as an argument. setPayType returns the value it stores.
     */
    public static int setPayType(BasePayActivity basePayActivity, int i) {
        basePayActivity.payType = i;
        return i;
    }

    public static OrderDetailDialog getPayDialog(BasePayActivity basePayActivity) {
        return basePayActivity.payDialog;
    }

    public static CardTokenDialog getCardPayDialog(BasePayActivity basePayActivity) {
        return basePayActivity.cardPayDialog;
    }


    public static InputBoxDialog getPhoneLoginDialog(BasePayActivity basePayActivity) {
        return basePayActivity.phoneLoginDialog;
    }

    public void registerExitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BASEACTIONEXIT");
        registerReceiver(exitReceiver, filter);
    }

    public void startUnionPay(String tn) {
        // The UnionPay result comes back to onActivityResult as the "pay_result" extra.
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, "00");
    }

    /**
     * The doBind flag is true when called from onAddCard and false when called from onHtmlPay,
     * which passes an empty tn.
     */
    public static void showCardPay(BasePayActivity basePayActivity, String tn, String bindCardListJson, boolean doBind) {
        basePayActivity.showCardPayDialog(tn, bindCardListJson, doBind);
    }

    private void showCardPayDialog(String tn, String bindCardListJson, boolean doBind) {
        (cardPayDialog = new CardTokenDialog(this, tn, new CardTokenDialog.CardTokenListener() {
            @Override
            public void onComplete() {
                // Once the card flow completes, the order dialog requests the order result with
                // code 0, if that dialog exists.
                if (BasePayActivity.this.getPayDialog(BasePayActivity.this) != null)
                    getPayDialog(BasePayActivity.this).requestOrderResult(0, true, true);
            }

            @Override
            public void onCardBound(String tn) {
                if (BasePayActivity.this.getPayDialog(BasePayActivity.this) != null)
                    getPayDialog(BasePayActivity.this).reloadWithCard(tn);
            }

            @Override
            public void onTokenReceived(String tn) {
                // payType 2 routes the later UnionPay result to the card dialog rather than the
                // order dialog.
                setPayType(BasePayActivity.this, 2);
                startUnionPay(tn);
            }
        })).setHtml(bindCardListJson);
        cardPayDialog.setBindFlag(doBind);
        cardPayDialog.show();
    }

    public void showLoading() {
        // The null check matters because the overlay views are only found when onCreate gets past
        // the identifier check.
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Releases the ProgressBar drawable.
     */
    public void releaseProgressBar() {
        if (loadingBar != null)
            loadingBar.setIndeterminateDrawable(null);
        // The reference is cleared, so a second call does nothing.
        loadingBar = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The UnionPay control can return without data, and then nothing is reported to either
        // dialog.
        if (data == null) {
            return;
        }
        // Result of the UnionPay control: success, fail or cancel
        String str = data.getExtras().getString("pay_result");
        if (PayUtils.isEmpty(str)) {
            return;
        }
        // Results map to codes: success is 1, fail is 2 and cancel is 3. The order dialog gets (1,
        // true, true) on success and false flags otherwise, while the card dialog always gets
        // false flags. Any other result string is ignored, and payType is not reset afterwards.
        if (str.equalsIgnoreCase("success")) {
            if (payType == 1) {
                if (payDialog != null)
                    payDialog.requestOrderResult(1, true, true);
            } else if (payType == 2) {
                if (cardPayDialog != null)
                    cardPayDialog.reportBindResult(1, false, false);
            }
        } else if (str.equalsIgnoreCase("fail")) {
            if (payType == 1) {
                if (payDialog != null)
                    payDialog.requestOrderResult(2, false, false);
            } else if (payType == 2) {
                if (cardPayDialog != null)
                    cardPayDialog.reportBindResult(2, false, false);
            }
        } else if (str.equalsIgnoreCase("cancel")) {
            if (payType == 1) {
                if (payDialog != null)
                    payDialog.requestOrderResult(3, false, false);
            } else if (payType == 2) {
                if (cardPayDialog != null)
                    cardPayDialog.reportBindResult(3, false, false);
            }
        }
    }

    @Override
    public void onStart(int what) {
        try {
            if (showLoading)
                showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSucceed(int what, PayResponse result) {
        final String responseString = result.get();
        try {
            // Replies that arrive after finish are dropped entirely, including any token they
            // carry.
            if (isFinishing())
                return;
            JSONObject jObject = new JSONObject(responseString);
            if (showErrorTip) {
                String tip = jObject.optString("tip");
                if (!PayUtils.isEmpty(tip)) {
                    // The tip is decoded twice: once with URLDecoder as UTF-8, then again with
                    // PayUtils.urlDecode before the toast.
                    tip = URLDecoder.decode(tip, "UTF-8");
                    ToastUtils.showToast(context, PayUtils.urlDecode(tip));
                }
            }
            // optInt gives 0 when "ret" is missing, so a token-check reply without it leads to the
            // login dialog in handleResult.
            int ret = jObject.optInt("ret");
            String token = jObject.optString("token");
            // A non-empty token in any reply replaces the stored one, whatever the request code.
            if (!PayUtils.isEmpty(token)) {
                WinnerPayPrefs.putString(context, "token", token);
            }
            handleResult(jObject, responseString, what, ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int what, PayResponse result) {
        try {
            if (showErrorTip && !isFinishing()) {
                Exception exception = result.getException();
                exception.printStackTrace();
                // The checks run in order and the first match wins. Volley's NoConnectionError is
                // a NetworkError, so it gets the checkNetwork text. An unmatched type gets that
                // same text with "01" appended.
                if (exception instanceof com.android.volley.NetworkError) {
                    errorMessage = getString(MResource.getIdByName(context, "string", "checkNetwork"));
                } else if (exception instanceof com.android.volley.TimeoutError) {
                    errorMessage = getString(MResource.getIdByName(context, "string", "networkTimeout"));
                } else if (exception instanceof com.android.volley.ServerError) {
                    errorMessage = getString(MResource.getIdByName(context, "string", "ERRORServerFound"));
                } else if (exception instanceof java.net.MalformedURLException) {
                    errorMessage = getString(MResource.getIdByName(context, "string", "urlError"));
                } else if (exception instanceof com.android.volley.ParseError) {
                    errorMessage = getString(MResource.getIdByName(context, "string", "NoCacheFound"));
                } else if (exception instanceof ProtocolException) {
                    errorMessage = getString(MResource.getIdByName(context, "string", "protocolError"));
                } else {
                    errorMessage = getString(MResource.getIdByName(context, "string", "checkNetwork")) + "01";
                }
                ToastUtils.showToast(context, errorMessage);
            }
            // A failed token check is retried every 3 seconds until it succeeds
            if (24 == what && !isFinishing()) {
                // The Handler is created here, so the retry runs on the thread that delivered
                // onFailed. The retry sets the flags to (true, true) again, which shows the
                // overlay once more.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiRequest.requestServer(24, context, "checkToken", new JSONObject(), setLoadingFlags(true, true));
                    }
                }, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish(int what) {
        // The overlay stays up through the token check. handleResult hides it on success, and it
        // stays visible across failed retries.
        if (24 == what) return;
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OnResponseListener setLoadingFlags(boolean showLoading, boolean showError) {
        this.showLoading = showLoading;
        this.showErrorTip = showError;
        // Returns this, so the call can be passed straight in as the listener argument of a
        // request.
        return this;
    }

    public void handleResult(JSONObject jObject, String responseString, int what, int ret) {
        try {
            // Only request 24 is acted on here. ret 1 opens the order dialog. Any other value,
            // including 0 from a missing "ret", reopens login.
            if (24 == what && !isFinishing()) {
                hideLoading();
                if (ret == 1) {
                    PaySDK.showBall();
                    showPayDialog();
                } else {
                    showPhoneLoginDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed, so the activity is left only through dialog callbacks that
            // call finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
