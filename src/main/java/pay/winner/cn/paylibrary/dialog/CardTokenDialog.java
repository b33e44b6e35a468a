/*
 * Runs the card-binding step of a payment flow in a dialog. It either collects a card number and
 * posts it as request 14 ("bindCard"), or shows an HTML page in a WebView. The reply to request 14
 * arrives in handleResult: tokenPay 0 switches the dialog to the WebView and loads the returned
 * page, and tokenPay 2 passes the "tn" value to onTokenReceived. The page ends the flow by calling
 * Finish on the JavaScript object "MyShare". reportBindResult posts request 15 ("bindCB") with the
 * stored orderId, and a successful reply calls onCardBound only if the reported result was 1.
 * setHtml and setBindFlag must be called before the dialog is first shown, because onCreate reads
 * html and hasHtml only once.
 */
package pay.winner.cn.paylibrary.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONObject;

import pay.winner.cn.paylibrary.ui.PayLoadingDialog;
import pay.winner.cn.paylibrary.request.ApiRequest;
import pay.winner.cn.paylibrary.utils.CardNumberFormatWatcher;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.PayUtils;
import pay.winner.cn.paylibrary.utils.ToastUtils;

/**
 * 描述：银行卡号绑定
 */
public class CardTokenDialog extends PayLoadingDialog implements CardNumberFormatWatcher.TextLengthListener {
    /**
     * Receives every outcome: onTokenReceived for the tokenPay 2 path, onCardBound or onComplete
     * when binding finishes.
     */
    private CardTokenListener listener;
    /**
     * Validated card number from the last Next click; onCardBound receives it with ";card"
     * appended, for example "1234" becomes "1234;card".
     */
    private String cardNo = "";
    /**
     * Filled from the request 14 reply ("orderId" when tokenPay is 0, "tn" when it is 2) and later
     * sent as "tn" by reportBindResult, so a report made before any reply sends an empty string.
     */
    private String orderId = "";
    /**
     * Sent as "did" with the bindCard request.
     */
    private String deviceId;
    private String html = "";
    private EditText cardInput;
    private ImageView closeIcon;
    private WebView webView;
    private WebSettings webSettings;
    private Button nextButton;
    /**
     * Branch selector taken from the bindCard reply; only 0 and 2 are acted on, and any other
     * value leaves the dialog unchanged.
     */
    private int tokenPay = 0;

    /**
     * Result passed to reportBindResult; this field is distinct from the resCode parameter of
     * handleResult, and only its value 1 lets the request 15 reply fire onCardBound.
     */
    private int resCode = 0;// 绑定结果 成功为1
    /**
     * Set only by setHtml, and together with a non-empty html it makes initWebView open directly
     * in web mode.
     */
    private boolean hasHtml = false;
    /**
     * Chooses the Finish callback: true calls onComplete, false calls onCardBound with the card
     * number.
     */
    private boolean bindFlag = false;

    public CardTokenDialog(Context context, String did, CardTokenListener listener) {
        // The window style is looked up by resource name at run time through MResource, as are all
        // layouts, ids and strings in this dialog.
        super(context, MResource.getIdByName(context, "style", "payTranscuteStyle"));
        this.deviceId = did;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "pay_dialog_card_token_layout"));
        // layout params
        int deviceOrientation = getContext().getResources().getConfiguration().orientation;
        // Landscape fills the screen, and portrait becomes a bottom sheet 7/8 of the screen
        // height; orientations other than these two keep the theme's size.
        if (deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        } else if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.gravity = Gravity.BOTTOM;
            // The division runs before the multiplication, so the remainder is dropped: a 1925 px
            // screen gives 1925/8 = 240, then 240*7 = 1680.
            p.height = PayUtils.getScreenHeight(getContext()) / 8 * 7;
            p.width = PayUtils.getScreenWidth(getContext());
            getWindow().setAttributes(p);
        }
        // initViews must run before initWebView and initListeners, which both read the view fields
        // it assigns.
        initLoadingViews();
        initViews();
        initWebView();
        initListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through tryClose, so the web step asks for confirmation; checking
        // repeat count 0 makes a held key act only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            tryClose();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        cardInput = (EditText) findViewById(MResource.getIdByName(getContext(), "id", "payDCTokenInputET"));
        closeIcon = (ImageView) findViewById(MResource.getIdByName(getContext(), "id", "payDCTokenClose"));
        webView = (WebView) findViewById(MResource.getIdByName(getContext(), "id", "payDCTokenWebLayout"));
        nextButton = (Button) findViewById(MResource.getIdByName(getContext(), "id", "payDCTokenNextStep"));
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        // 获得设置属性
        webSettings = webView.getSettings();
        // 设置默认的文本编码名称
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 启用 JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置暴露Java对象的名字
        webView.addJavascriptInterface(new JsBridge(), "MyShare");
        // 设置 WebChrome 客户端
        webView.setWebChromeClient(new WebChromeClient());
        // 建立 WebView 客户端 均使用当前的 WebView 处理事件
        webView.setWebViewClient(new WebViewClient());
        // 显示需要加载的 Html
        if (hasHtml && !PayUtils.isEmpty(html)) {
            // Web mode hides the card input row and the Next button, leaving only the page.
            findViewById(MResource.getIdByName(getContext(), "id", "payDCTokenInputLayout")).setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            // A null base URL loads the markup as inline data, with no page origin.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {
            findViewById(MResource.getIdByName(getContext(), "id", "payDCTokenInputLayout")).setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // The watcher reports text length back through onLengthChanged, which shows or hides the
        // clear icon.
        cardInput.addTextChangedListener(new CardNumberFormatWatcher(cardInput, this));
        closeIcon.setOnClickListener(clickListener);
        findViewById(MResource.getIdByName(getContext(), "id", "payDCTokenBack")).setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
    }

    /**
     * Only takes effect if called before onCreate runs.
     */
    public void setHtml(String html) {
        hasHtml = true;
        this.html = html;
    }

    public void setBindFlag(boolean bindFlag) {
        this.bindFlag = bindFlag;
    }

    /**
     * Buttons are told apart by comparing the view id with ids resolved by name on every click.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == MResource.getIdByName(getContext(), "id", "payDCTokenClose")) {// 清除输入框
                cardInput.setText("");
            } else if (id == MResource.getIdByName(getContext(), "id", "payDCTokenBack")) {// 关闭并返回
                tryClose();
            } else if (id == MResource.getIdByName(getContext(), "id", "payDCTokenNextStep")) {// 下一步
                // 取得输入的卡号
                cardNo = PayUtils.validateCardNumber(getContext(), cardInput.getText().toString().trim());
                // 请求服务器
                if (!PayUtils.isEmpty(cardNo)) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("card", cardNo);
                        params.put("did", deviceId);
                        // Request 14 with loading flags on; its reply is handled in handleResult
                        // under apiCode 14.
                        ApiRequest.requestServer(14, getContext(),
                                "bindCard", params,
                                setLoadingFlags(true, true));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * 尝试关闭对话框
     */
    private void tryClose() {
        // The visibility of the input layout tells which step is shown: in the input step the
        // dialog closes at once, while in the web step a confirmation is asked first.
        boolean isShowingInput =
                findViewById(MResource.getIdByName(getContext(), "id", "payDCTokenInputLayout")).getVisibility() == View.VISIBLE;
        if (isShowingInput) {
            hideKeyboard();
            dismiss();
        } else {
            // The confirmation cannot be dismissed by back or an outside touch, so the user must
            // choose one of its two buttons.
            new AlertDialog.Builder(getContext(), MResource.getIdByName(getContext(), "style", "MyAlertDialogStyle"))
                    .setMessage(getContext().getString(MResource.getIdByName(getContext(), "string", "addCardHint")))
                    .setCancelable(false)
                    .setPositiveButton(getContext().getString(MResource.getIdByName(getContext(), "string", "notarize")),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    hideKeyboard();
                                    dismiss();
                                }
                            })
                    .setNegativeButton(getContext().getString(MResource.getIdByName(getContext(), "string", "cancel")),
                            new DialogInterface.OnClickListener() {
                                // Cancel only closes the confirmation and leaves this dialog open.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                    .create()
                    .show();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // peekDecorView returns null when the window has no decor yet, and then there is no window
        // token to hide the keyboard from.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager inputManager =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void handleResult(JSONObject response, String action, int apiCode, int resCode) {
        super.handleResult(response, action, apiCode, resCode);
        // Replies that arrive after the dialog is dismissed are ignored, and only server result 1
        // is acted on.
        if (isShowing() && 14 == apiCode && resCode == 1) {
            try {
                tokenPay = response.optInt("tokenPay");
                if (tokenPay == 0) {
                    // tokenPay 0: keep the order id, then switch to web mode and load the HTML
                    // from the reply.
                    orderId = response.optString("orderId");
                    // 显示需要加载的 Html
                    webView.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                    findViewById(MResource.getIdByName(getContext(), "id", "payDCTokenInputLayout")).setVisibility(View.GONE);
                    webView.loadDataWithBaseURL(null, response.optString("html"), "text/html", "UTF-8", null);
                } else if (tokenPay == 2) {
                    // tokenPay 2: the reply's "tn" becomes the order id and goes straight to the
                    // listener; if it is empty, a toast is shown and the dialog stays open.
                    orderId = response.optString("tn");
                    if (!PayUtils.isEmpty(orderId)) {
                        listener.onTokenReceived(orderId);
                    } else {
                        ToastUtils.showToast(getContext(),
                                getContext().getString(MResource.getIdByName(getContext(), "string", "orderNo")));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (isShowing() && 15 == apiCode &&
                resCode == 1) {
            try {
                // The value checked here was stored by reportBindResult, so a successful report of
                // any result other than 1 leaves the dialog open.
                if (this.resCode == 1) {
                    listener.onCardBound(cardNo + ";card");
                    dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 上报服务器绑定结果
     */
    public void reportBindResult(int result, boolean showH, boolean showD) {
        // showH and showD are passed straight to setLoadingFlags and control the loading display
        // for request 15.
        try {
            this.resCode = result;
            JSONObject params = new JSONObject();
            params.put("tn", this.orderId);
            params.put("resCode", result);
            ApiRequest.requestServer(15, getContext(),
                    "bindCB", params,
                    setLoadingFlags(showH, showD));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLengthChanged(int length) {
        // The clear icon is shown only while the input holds text.
        closeIcon.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
    }

    public interface CardTokenListener {
        /**
         * 回调绑定的卡号
         *
         * @param cardInfo 卡号加 ";card"
         */
        void onCardBound(String cardInfo);

        /**
         * 回调 orderId 订单ID
         *
         * @param orderId 订单ID
         */
        void onTokenReceived(String orderId);

        /**
         * Called from Finish instead of onCardBound when bindFlag is true.
         */
        void onComplete();
    }

    /**
     * Exposed to the loaded page as "MyShare"; the page's script calls Finish to end the binding
     * step.
     */
    public class JsBridge {
        @JavascriptInterface
        public void Finish(int result) {
            // A result of 0 closes the dialog without any listener callback, and any other value
            // first reports the outcome.
            if (result != 0) {
                hideKeyboard();
                if (bindFlag) {
                    listener.onComplete();
                } else {
                    listener.onCardBound(cardNo + ";card");
                }
            }

            dismiss();
        }
    }
}
