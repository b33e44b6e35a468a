/*
 * Runs a payment dialog that loads an order's details from the server, lets the user pick a pay
 * type, a card and coupons, then asks for an order token and sends the reply to the right
 * follow-up step. The data path is this: switchPayType or a card change calls requestItemList
 * (request 3), and its reply in handleResult rebuilds the rows in items and, through applyCoupons,
 * the amounts. The confirm button calls requestOrderToken (request 4), and the result code of that
 * reply picks a password, reserved-phone, verification-code or result step, while handlePayStatus
 * passes an html page or a token to OrderDetailListener. The rows of items are read by fixed
 * index, so their order (amount, original amount, name, merchant, payment method, coupons) must
 * hold every time the list is rebuilt. Server replies come back through handleResult, onFailed and
 * onFinish, told apart by the request id given to ApiRequest.
 */
package pay.winner.cn.paylibrary.dialog;

import pay.winner.cn.paylibrary.request.OnResponseListener;
import pay.winner.cn.paylibrary.request.PayResponse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.winner.cn.paylibrary.adapter.DetailAdapter;
import pay.winner.cn.paylibrary.model.PayConfig;
import pay.winner.cn.paylibrary.model.PayItem;
import pay.winner.cn.paylibrary.request.ApiRequest;
import pay.winner.cn.paylibrary.ui.PayLoadingDialog;
import pay.winner.cn.paylibrary.utils.AppInstallUtils;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.MoneyUtils;
import pay.winner.cn.paylibrary.utils.PayUtils;
import pay.winner.cn.paylibrary.utils.PaySDK;

/**
 * 订单详情页面
 */
public class OrderDetailDialog extends PayLoadingDialog implements PasswordDialog.PasswordResultListener {
    /**
     * Holds the order rows; it is hidden while selectPayLayout is shown and when the list request
     * fails.
     */
    private LinearLayout orderLayout;
    /**
     * Pay type chooser, shown when PaySDK.PayWay is neither 2 nor 3, and again when the back icon
     * is tapped.
     */
    private LinearLayout selectPayLayout;
    /**
     * Confirm control used in portrait; in landscape confirmTextView takes its place once the
     * order rows are shown.
     */
    private Button confirmButton;
    private ImageView closeIcon;
    /**
     * Shown instead of closeIcon only when PaySDK.PayWay is 1, so the close button's click returns
     * to the pay type chooser instead of dismissing.
     */
    private ImageView backIcon;
    private TextView titleView;
    private TextView confirmTextView;
    //页面数据
    private List<PayItem> items = new ArrayList<>();
    /**
     * Every coupon parsed from the last list reply; applyCoupons filters it into selectedCoupons
     * for the current payType.
     */
    private List<PayItem> coupons = new ArrayList<>();
    /**
     * Coupons that apply to the current payType; flagB on each marks whether it is applied, and
     * requestOrderToken sends the gameId of each flagged one.
     */
    private List<PayItem> selectedCoupons = new ArrayList<>();
    /**
     * Bound cards from the last list reply: title is the text shown in row 4 and matched against
     * it, link is the card id sent as card, image is the reserved phone.
     */
    private List<PayItem> cards = new ArrayList<>();
    /**
     * Created once on the first good list reply; later replies refill the same items list and only
     * notify it, until showPaymentResult replaces it.
     */
    private DetailAdapter adapter;
    //页面配置
    private int screenOrientation;
    /**
     * Read once in onCreate; screenOrientation decides which confirm control each layout step
     * shows.
     */
    private Configuration configuration;
    /**
     * Order number passed to the constructor and sent with every list, order token and password
     * request.
     */
    private String tn;
    /**
     * Taken, together with appId, from the first entry of the list reply's item array and sent
     * back in the signed order token request.
     */
    private String appBrandId = "";
    private String appId = "";
    /**
     * Set from data.tokenStatus of an order token reply; handlePayStatus branches on 0, 1 and 2.
     */
    private int tokenStatus = 0;
    /**
     * "1" means card pay and "33" the other pay type; requestOrderToken sends "1" as "0".
     */
    private String payType = "1";
    /**
     * The did value of the last list reply, passed on through onAddCard.
     */
    private String deviceId = "";
    private OrderDetailListener callback;
    //支付信息
    private String hash = "";
    /**
     * Payment page from an order token reply with tokenStatus 0; handlePayStatus hands it to
     * onHtmlPay when it is not empty.
     */
    private String html = "";
    /**
     * Order id from the last order token reply; verification-code and result requests send it.
     */
    private String orderId = "";
    private String tokenNumber = "";
    /**
     * Phone from data.phone of a tokenStatus 1 reply, passed to the verification-code dialog as
     * its token.
     */
    private String verifyPhone = "";
    /**
     * Reserved phone: set by the reserved-phone dialog, or, when still empty, copied from the
     * matching card in requestOrderToken, after which it is kept.
     */
    private String phone = "";
    /**
     * Result code of the last list reply; confirmTextView starts an order token request only while
     * it is 1.
     */
    private int resultType = 0;
    /**
     * Order amount om from the list reply; coupon sums are taken off it to get payableAmount.
     */
    private double originalAmount;
    private double couponTotal;
    private double payableAmount;
    private InputBoxDialog inputDialog;
    private CardDialog cardDialog;
    private CouponDialog couponDialog;
    /**
     * Set once the result page is shown; from then on close and confirm both call onPayFinished
     * instead of paying again.
     */
    private boolean paymentCompleted;
    /**
     * Hint and download link for the pay app, shown by ConfirmDialog when payType is "33" and
     * AppInstallUtils reports it missing.
     */
    private String payAppHint = "";
    private String payAppUrl = "";
    private ListView listView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "pay_dialog_order_detail_layout"));
        configuration = getContext().getResources().getConfiguration();
        screenOrientation = configuration.orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            // Portrait opens as a bottom sheet three quarters of the screen high; the division
            // comes first, so a height of 1921 gives 1921 / 4 = 480, times 3 = 1440.
            layoutParams.height = PayUtils.getScreenHeight(getContext()) / 4 * 3;
            layoutParams.width = PayUtils.getScreenWidth(getContext());
            getWindow().setAttributes(layoutParams);
        }
        initFailLayout();
        initLoadingViews();
        initViews();
        bindClickListeners();
        initPayWay();
    }
    /**
     * Looks every view up by name through MResource, since ids are resolved at run time;
     * clickListener compares against the same lookups.
     */
    private void initViews() {
        listView = findViewById(MResource.getIdByName(getContext(), "id", "payOrderDetailRV"));
        orderLayout = findViewById(MResource.getIdByName(getContext(), "id", "pdod_layout"));
        selectPayLayout = findViewById(MResource.getIdByName(getContext(), "id", "selectPayLayout"));
        confirmButton = findViewById(MResource.getIdByName(getContext(), "id", "payOrderDetailOK"));
        confirmTextView = findViewById(MResource.getIdByName(getContext(), "id", "payOrderDetailOKTV"));
        closeIcon = findViewById(MResource.getIdByName(getContext(), "id", "payDClose"));
        backIcon = findViewById(MResource.getIdByName(getContext(), "id", "payDBack"));
        titleView = findViewById(MResource.getIdByName(getContext(), "id", "PayDODtitle"));
        // Both confirm controls are hidden in landscape here; switchPayType or showPaymentResult
        // shows confirmTextView later.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            confirmButton.setVisibility(View.GONE);
            confirmTextView.setVisibility(View.GONE);
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmTextView.setVisibility(View.GONE);
        }
    }
    private void bindClickListeners() {
        // Every clickable view shares clickListener, which tells them apart by view id.
        findViewById(MResource.getIdByName(getContext(), "id", "payOrderDetailClose")).setOnClickListener(clickListener);
        findViewById(MResource.getIdByName(getContext(), "id", "PayDODSwitchAccount")).setOnClickListener(clickListener);
        findViewById(MResource.getIdByName(getContext(), "id", "ApplePayItem")).setOnClickListener(clickListener);
        findViewById(MResource.getIdByName(getContext(), "id", "BankCardItem")).setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        confirmTextView.setOnClickListener(clickListener);
    }
    /**
     * PayWay 2 and 3 skip the chooser and go straight to card pay ("1") or pay type "33"; any
     * other value shows the chooser with the close icon.
     */
    private void initPayWay() {
        if (PaySDK.PayWay == 2) {
            switchPayType("1", getContext().getString(MResource.getIdByName(getContext(), "string", "BankCardPay")) + "-" + getContext().getString(MResource.getIdByName(getContext(), "string", "PaymentDetails")));
        } else if (PaySDK.PayWay == 3) {
            switchPayType("33", getContext().getString(MResource.getIdByName(getContext(), "string", "CloudPay")) + "-" + getContext().getString(MResource.getIdByName(getContext(), "string", "PaymentDetails")));
        } else {
            selectPayLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.GONE);
            titleView.setText(getContext().getString(MResource.getIdByName(getContext(), "string", "SelectPay")));
        }
    }
    /**
     * Builds and sends the signed order token request (request 4). For "33" it first checks that
     * the pay app is installed and, if not, shows the download prompt and stops; that prompt's
     * confirm re-enables the confirm controls that the click disabled.
     */
    private void requestOrderToken() {
        //检查支付应用是否已安装
        if ("33".equals(payType)) {
            if (!AppInstallUtils.isInstalled(getContext())) {
                new ConfirmDialog(getContext(), payAppUrl, payAppHint, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (isShowing() && confirmButton != null) {
                            confirmButton.setClickable(true);
                            confirmTextView.setClickable(true);
                        }
                    }
                }).show();
                return;
            }
        }
        String couponId = "";
        String card = "";
        // Finds the card whose title matches the text in row 4 (payment method) to get its id and,
        // if no phone is set yet, its reserved phone; with no match card stays empty.
        for (int i = 0; i < cards.size(); i++) {
            if (items.get(4).getContent().equals(cards.get(i).getTitle())) {
                card = cards.get(i).getLink();//卡id
                cards.get(i).getTitle();//卡详情
                if (PayUtils.isEmpty(phone)) {
                    phone = cards.get(i).getImage();//预留手机号
                }
                break;
            }
        }
        // Joins the gameId of each flagged coupon with commas; ids "a" and "b" give "a,b," and the
        // trailing comma is cut below to "a,b".
        if (selectedCoupons.size() != 0) {
            for (int i = 0; i < selectedCoupons.size(); i++) {
                if ((selectedCoupons.get(i)).isFlagB()) {//选中的优惠卷
                    couponId += (selectedCoupons.get(i)).getGameId() + ",";
                }
            }
        }
        if (!PayUtils.isEmpty(couponId)) {
            couponId = couponId.substring(0, couponId.length() - 1);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("tn", tn);
            object.put("card", card);
            object.put("couponId", couponId);
            object.put("payType", payType.equals("1") ? "0" : payType);
            object.put("hash", hash);
            object.put("phone", phone);
            object.put("abid", appBrandId);
            object.put("aid", appId);
            // The signed string repeats the JSON fields in the same order and with the same
            // values, including payType "1" sent as "0"; changing either one means changing the
            // other.
            String signStr =
                    "tn=" + tn +
                    "&card=" + card +
                    "&couponId=" + couponId +
                    "&payType=" + (payType.equals("1") ? "0" : payType) +
                    "&hash=" + hash +
                    "&phone=" + phone +
                    "&abid=" + appBrandId +
                    "&aid=" + appId;
            // setLoadingFlags(true, true) is given as the reply handler; the reply comes back to
            // handleResult with request id 4.
            ApiRequest.requestSigned(4, getContext(), "orderToken", object, signStr, setLoadingFlags(true, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Decides the next step after an order token reply. Pay type "33" always hands tokenNumber to
     * onPayToken. Otherwise, tokenStatus 0 uses html, 1 opens the verification-code dialog once
     * orderId is set, and 2 passes tokenNumber, and a missing value in any of these sends a new
     * order token request. Nothing happens when the dialog is no longer showing.
     */
    private void handlePayStatus() {
        if ("33".equals(payType)) {
            callback.onPayToken(tokenNumber);
        } else {
            if (tokenStatus == 0 //需要调用支付接口
                    && isShowing()) {
                if (PayUtils.isEmpty(html)) {
                    requestOrderToken();
                } else {
                    callback.onHtmlPay(html);
                }
            } else if (tokenStatus == 1 //需要发送验证码并且由用户输入支付
                    && isShowing()) {
                if (!PayUtils.isEmpty(orderId)) {
                    showVerificationCodeDialog();
                } else {
                    requestOrderToken();
                }
            } else if (tokenStatus == 2 //获取到支付密钥
                    && isShowing()) {
                if (!PayUtils.isEmpty(tokenNumber)) {
                    callback.onPayToken(tokenNumber);
                } else {
                    requestOrderToken();
                }
            }
        }
    }
    /**
     * Stores the pay type, shows the order rows with either the back or the close icon, and
     * reloads the list with no card id, so the server's own card choice is used.
     */
    private void switchPayType(String payType, String typeText) {
        this.payType = payType;
        selectPayLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        if (PaySDK.PayWay == 1) {
            closeIcon.setVisibility(View.GONE);
            backIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.GONE);
        }
        // Landscape uses the text confirm control and portrait the button; exactly one of them is
        // visible.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            confirmButton.setVisibility(View.GONE);
            confirmTextView.setVisibility(View.VISIBLE);
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmTextView.setVisibility(View.GONE);
        }
        titleView.setText(typeText);
        requestItemList("");
    }
    /**
     * Asks for the reserved phone of the card shown in row 4; it is opened when the order token
     * reply has result code 6. It can't be cancelled by touch, and confirming stores the phone and
     * sends the order token request again.
     */
    private void showReservedPhoneDialog() {
        inputDialog = new InputBoxDialog(getContext(), new PayConfig().setName(items.get(4).getContent())
                .setCancelable(false).setKey(getContext().getString(MResource.getIdByName(getContext(), "string", "cancel"))).setForceUpdate(true)
                .setSecret(getContext().getString(MResource.getIdByName(getContext(), "string", "notarize")))
                .setValue(getContext().getString(MResource.getIdByName(getContext(), "string", "pleaseInput"))
                        + getContext().getString(MResource.getIdByName(getContext(), "string", "reserved"))
                        + getContext().getString(MResource.getIdByName(getContext(), "string", "phoneNum")))
                , new InputBoxDialog.InputBoxListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onCancel() {
                if (inputDialog != null) {
                    inputDialog.dismiss();
                }
            }

            @Override
            public void onConfirm(String phone, String code) {
                // Stored in the field so that requestOrderToken sends it and does not replace it
                // with the card's phone, since it fills phone only when it is empty.
                OrderDetailDialog.this.phone = phone;
                //发起支付请求
                requestOrderToken();
                inputDialog.dismiss();
            }

            @Override
            public void onCodeRequest(String phone) {

            }

            @Override
            public void onClose() {

            }
        });
        inputDialog.show();
    }
    private void showPasswordSetupDialog() {
        // Shown for result code 7; its only button opens PasswordDialog in mode 5, whose hash
        // comes back through onResult.
        new AlertDialog.Builder(getContext(), MResource.getIdByName(getContext(), "style", "MyAlertDialogStyle"))
                .setMessage("为了保证您的账户安全\n请设置支付密码")
                .setCancelable(false)
                .setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isShowing()) {
                            new PasswordDialog(getContext(), 5, "", tn, true, OrderDetailDialog.this).show();
                        }
                    }
                }).create().show();
    }
    /**
     * Opens the SMS code dialog for orderId, but not while one is already showing. Asking for a
     * code sends getSMSCode (request 2) with the phone passed through PayUtils.encryptCardNumber,
     * confirming sends tokenConsume (request 11), and onSuccess asks for the order result (request
     * 12).
     */
    public void showVerificationCodeDialog() {
        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                return;
            }
        }
        inputDialog = new InputBoxDialog(getContext(),
                new PayConfig().setName(getContext().getString(MResource.getIdByName(getContext(), "string", "pleaseInput"))
                        + getContext().getString(MResource.getIdByName(getContext(), "string", "verificationCode"))).setCancelable(true).setKey(getContext().getString(MResource.getIdByName(getContext(), "string", "cancel")))
                        .setForceUpdate(true).setSecret(getContext().getString(MResource.getIdByName(getContext(), "string", "notarize"))).setToken(verifyPhone), new InputBoxDialog.InputBoxListener() {//调起验证码
            @Override
            public void onSuccess() {
                JSONObject object = new JSONObject();
                try {
                    object.put("orderId", orderId);
                    ApiRequest.requestServer(12, getContext(), "getRet", object, setLoadingFlags(true, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                if (inputDialog != null) {
                    inputDialog.dismiss();
                }
            }

            @Override
            public void onConfirm(String phone, String code) {
                JSONObject object = new JSONObject();
                try {
                    object.put("phone", phone);
                    object.put("code", code);
                    object.put("orderId", orderId);
                    // The loading flags are set on inputDialog, not on this dialog, so the loading
                    // state appears on the code dialog that the user is looking at.
                    ApiRequest.requestServer(11, getContext(), "tokenConsume", object, inputDialog.setLoadingFlags(true, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCodeRequest(String phone) {
                JSONObject object = new JSONObject();
                try {
                    object.put("phone", PayUtils.encryptCardNumber(phone));
                    object.put("orderId", orderId);
                    ApiRequest.requestServer(2, getContext(), "getSMSCode", object, inputDialog.setLoadingFlags(true, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose() {
            }
        });

        inputDialog.show();
    }
    public String getOrderId() {
        return orderId;
    }
    @Override
    public void onResult(String hash) {
        clearPayInfo();
        if (!PayUtils.isEmpty(hash)) {
            this.hash = hash;
            requestOrderToken();
        }
    }
    @Override
    public void onFinish(int requestId) {
        super.onFinish(requestId);
        if (isShowing() && confirmButton != null) {
            confirmButton.setClickable(true);
            confirmTextView.setClickable(true);
        }
    }
    @Override
    public void onRetryClicked(View v) {
        super.onRetryClicked(v);
        hideLoadingLayout();
        if (items != null && items.size() > 4 && cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                if (items.get(4).getContent().equals(cards.get(i).getTitle())) {
                    requestItemList(cards.get(i).getLink());
                    return;
                }
            }
        }
        requestItemList("");
    }
    @Override
    public void onFailed(int requestId, PayResponse result) {
        super.onFailed(requestId, result);
        if (isShowing() && 3 == requestId) {
            orderLayout.setVisibility(View.GONE);
            failLoadLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void handleResult(JSONObject json, String message, int requestId, int resultCode) {
        super.handleResult(json, message, requestId, resultCode);
        if (isShowing() && 3 == requestId) {
            // For the list, code 1 rebuilds the rows and code 0 shows the fail layout; any other
            // code leaves the screen as it is.
            resultType = resultCode;
            if (resultType == 1) {
                orderLayout.setVisibility(View.VISIBLE);
                failLoadLayout.setVisibility(View.GONE);
                // All four lists are cleared before parsing, so a reload with another card or pay
                // type never keeps old rows or coupons.
                this.items.clear();
                this.cards.clear();
                this.coupons.clear();
                this.selectedCoupons.clear();
                deviceId = json.optString("did");
                JSONObject payApJson = json.optJSONObject("payAp");
                if (payApJson != null) {
                    payAppHint = payApJson.optString("payAppHint", "");
                    payAppUrl = payApJson.optString("payAppUrl", "");
                }
                // Each card maps detail to title, cnoe to link, phone to image, select to flagB
                // and cid to gameId; requestOrderToken and the card dialog read these fields.
                JSONArray cardArray = json.optJSONArray("cards");
                for (int i = 0; i < cardArray.length(); i++) {
                    JSONObject card = cardArray.optJSONObject(i);
                    this.cards.add(new PayItem()
                            .setTitle(card.optString("detail"))
                            .setLink(card.optString("cnoe"))
                            .setImage(card.optString("phone"))
                            .setFlagB(card.optBoolean("select", false))
                            .setGameId(card.optString("cid"))
                    );
                }
                JSONArray itemArray = json.optJSONArray("item");
                // Only the first entry of item is used; it supplies abid, aid, om and the coupon
                // array.
                JSONObject item = itemArray.optJSONObject(0);
                appBrandId = item.optString("abid");
                appId = item.optString("aid");
                originalAmount = item.optDouble("om");
                // Rows 0 to 3 are added here in a fixed order; row 0 gets its amount later from
                // applyCoupons.
                this.items.add(new PayItem().setTitle(getContext().getString(MResource.getIdByName(getContext(), "string", "realityMoney"))).setRating(20).setRemark("#3095fb").setFlagA(false));
                this.items.add(new PayItem().setTitle(getContext().getString(MResource.getIdByName(getContext(), "string", "originalMoney"))).setContent("￥" + MoneyUtils.MONEY_FORMAT.format(originalAmount)).setRating(15).setRemark("#333333").setFlagA(false));
                this.items.add(new PayItem().setTitle(getContext().getString(MResource.getIdByName(getContext(), "string", "commodityName"))).setContent(json.optString("orderDesc")).setRating(15).setRemark("#333333").setFlagA(false));
                this.items.add(new PayItem().setTitle(getContext().getString(MResource.getIdByName(getContext(), "string", "merchantName"))).setContent(json.optString("mname")).setRating(15).setRemark("#333333").setFlagA(false));
                if (this.cards.size() > 0) {
                    String cardName = "";
                    for (int i = 0; i < this.cards.size(); i++) {
                        if (this.cards.get(i).isFlagB()) {
                            cardName = this.cards.get(i).getTitle();
                            break;
                        }
                    }
                    // If the server marks no card as selected, the first card is flagged and its
                    // title is shown in row 4.
                    if (PayUtils.isEmpty(cardName)) {
                        this.cards.get(0).setFlagB(true);
                        cardName = this.cards.get(0).getTitle();
                    }
                    // Row 4 shows the fixed pay type text for "33" and the chosen card's title
                    // otherwise; flagA is false only for "33", which matches the click handler
                    // ignoring row 4 for that type.
                    this.items.add(new PayItem().setTitle(getContext().getString(MResource.getIdByName(getContext(), "string", "paymentMethod")))
                            .setContent(payType.equals("33") ? getContext().getString(MResource.getIdByName(getContext(), "string", "CloudPay")) : cardName).setRating(15)
                            .setRemark("#333333").setFlagA(!payType.equals("33")));
                } else {
                    // With no bound cards, row 4 shows the add-card text; requestOrderToken then
                    // finds no match and sends an empty card.
                    this.items.add(new PayItem().setTitle(getContext().getString(MResource.getIdByName(getContext(), "string", "paymentMethod")))
                            .setContent(getContext().getString(MResource.getIdByName(getContext(), "string", "addCard"))).setRating(15).setRemark("#333333").setFlagA(true));
                }
                JSONArray coupons = item.optJSONArray("coupon");
                for (int i = 0; i < coupons.length(); i++) {
                    JSONObject coupon = coupons.optJSONObject(i);
                    // Both icon and amount come from money, icon as formatted text and amount as
                    // the number that gets summed; selected goes into count and sets flagB when it
                    // is 1.
                    this.coupons.add(new PayItem()
                            .setTitle(coupon.optString("name"))
                            .setIcon(MoneyUtils.MONEY_FORMAT.format(coupon.optDouble("money")))
                            .setAmount(coupon.optDouble("money"))
                            .setTime(coupon.optString("time"))
                            .setCode(coupon.optString("intro"))
                            .setGameId(coupon.optString("couponId"))
                            .setSubject(coupon.optString("subject"))
                            .setCount(coupon.optInt("selected"))
                            .setFlagB(coupon.optInt("selected") == 1)
                    );
                }
                // Row 5 must exist before applyCoupons, which writes the coupon text into
                // items.get(5).
                this.items.add(new PayItem().setTitle(getContext().getString(MResource.getIdByName(getContext(), "string", "couponMoney"))).setRating(15).setRemark("#333333").setFlagA(true));
                // applyCoupons matches coupon subjects against payType, so an empty type is
                // replaced with "1" first.
                if (PayUtils.isEmpty(payType)) {
                    payType = "1";
                }
                applyCoupons(payType);
                if (adapter == null) {
                    adapter = new DetailAdapter(getContext(), this.items);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Set again on each good list reply; position 4 opens the card chooser and
                // position 5 the coupon chooser, matching the row order built above.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 4) {
                            if (payType.equals("33")) {
                                return;
                            }
                            if (cardDialog != null) {
                                if (cardDialog.isShowing()) {
                                    return;
                                }
                            }
                            cardDialog = new CardDialog(getContext(), cards, new CardDialog.CardActionListener() {

                                @Override
                                public void onCardChosen(String text, int index) {
                                    // Choosing the unbind entry reloads with no card id; any other
                                    // choice reloads the list for that card's link, which rebuilds
                                    // the rows and coupons.
                                    if ("解绑".equals(text)) {
                                        requestItemList("");
                                    } else {
                                        requestItemList(cards.get(index).getLink());
                                    }

                                }

                                @Override
                                public void onAddCard() {
                                    callback.onAddCard(deviceId, "");
                                }
                            });
                            cardDialog.show();
                        } else if (position == 5) {
                            //优惠券
                            if (selectedCoupons.size() > 0) {
                                if (couponDialog != null) {
                                    if (couponDialog.isShowing()) {
                                        return;
                                    }
                                }
                                couponDialog = new CouponDialog(getContext(), originalAmount, selectedCoupons, new CouponDialog.CouponConfirmListener() {
                                    @Override
                                    public void onConfirm(List<PayItem> selected) {
                                        // Copies the chooser's result, then sums the amount of
                                        // each flagged coupon; for example om 10.00 with flagged
                                        // coupons of 3 and 4 gives couponTotal 7 and payable 3.00.
                                        selectedCoupons.clear();
                                        selectedCoupons.addAll(selected);
                                        couponTotal = 0;
                                        for (int j = 0; j < selectedCoupons.size(); j++) {
                                            if (selectedCoupons.get(j).isFlagB()) {
                                                couponTotal += selectedCoupons.get(j).getAmount();
                                            }
                                        }
                                        payableAmount = originalAmount - couponTotal;
                                        // Coupons can take the amount down to zero at most: om
                                        // 5.00 with an 8.00 coupon gives -3, row 0 shows 0.00, row
                                        // 5 shows -5.00, and an alert is raised; a payable of
                                        // exactly 0 shows 0.00 with no alert.
                                        if (couponTotal > 0) {
                                            //优惠券最多抵扣至零
                                            if (payableAmount > 0) {
                                                items.get(0).setContent("￥ " + MoneyUtils.MONEY_FORMAT.format(payableAmount));
                                                items.get(5).setContent("-￥ " + MoneyUtils.MONEY_FORMAT.format(couponTotal));
                                            } else {
                                                items.get(0).setContent("￥ 0.00");
                                                items.get(5).setContent("-￥ " + MoneyUtils.MONEY_FORMAT.format(originalAmount));
                                                if (isShowing() && payableAmount < 0) {
                                                    if (getContext() != null) {
                                                        new AlertDialog.Builder(getContext(), MResource.getIdByName(getContext(), "style", "MyAlertDialogStyle"))
                                                                .setMessage(getContext().getString(MResource.getIdByName(getContext(), "string", "couponBeyond")))
                                                                .setCancelable(false)
                                                                .setPositiveButton(getContext().getString(MResource.getIdByName(getContext(), "string", "notarize")), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                    }
                                                                }).create().show();
                                                    }
                                                }
                                            }
                                        } else {
                                            // With no coupon flagged, row 5 shows the count of
                                            // usable coupons and row 0 the original amount.
                                            items.get(5).setContent(selectedCoupons.size() + getContext().getString(MResource.getIdByName(getContext(), "string", "zhang")));
                                            items.get(0).setContent("￥ " + MoneyUtils.MONEY_FORMAT.format(originalAmount));
                                        }
                                        adapter.notifyDataSetChanged();

                                    }

                                });
                                couponDialog.show();

                            }

                        }

                    }

                });
            } else if (resultType == 0) {
                // orderLayout and failLoadLayout are null-checked before use; on code 0 the fail
                // layout replaces the order rows.
                if (orderLayout != null && failLoadLayout != null) {
                    orderLayout.setVisibility(View.GONE);
                    failLoadLayout.setVisibility(View.VISIBLE);
                }
            }

        } else if (isShowing() && 4 == requestId) {
            //请求订单tn
            if (resultCode == 0) {
                // Code 0 leaves the confirm controls as they are and only drops the stored pay
                // info; onFinish re-enables them afterwards.
                clearPayInfo();
            } else {
                confirmButton.setClickable(true);
                confirmTextView.setClickable(true);
                if (resultCode == 4 && isShowing()) {
                    // Code 4 asks for the payment password in mode 1; the hash returns through
                    // onResult, which sends the order token request again.
                    new PasswordDialog(getContext(), 1, "", tn, true, this).show();
                } else if (resultCode == 5 && isShowing()) {
                    new AlertDialog.Builder(getContext(), MResource.getIdByName(getContext(), "style", "MyAlertDialogStyle"))
                            .setMessage("您正在使用优惠券进行支付\n是否设置支付密码")
                            .setCancelable(false)
                            .setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (isShowing()) {
                                        new PasswordDialog(getContext(), 5, "", tn, true, OrderDetailDialog.this).show();
                                    }
                                }
                            }).setNegativeButton("暂不设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JSONObject object = new JSONObject();
                                    // Skipping the password sends an empty ignoreHash request
                                    // (10); its reply with code 1 and a non-null json sends the
                                    // order token request again.
                                    ApiRequest.requestServer(10, getContext(), "ignoreHash", object, setLoadingFlags(true, true));
                                }
                            }).create().show();
                } else if (resultCode == 6 && isShowing()) {
                    showReservedPhoneDialog();
                } else if (resultCode == 7 && isShowing()) {
                    showPasswordSetupDialog();
                } else {
                    // Any other code is a token reply: orderId is stored, and tokenNumber is read
                    // only when tokenStatus is 2.
                    orderId = json.optString("orderId");
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        tokenStatus = data.optInt("tokenStatus");
                        if (tokenStatus == 2) //直接获取到支付密钥
                            tokenNumber = data.optString("tn");
                    }
                    // Code 3 asks at once for the order result (12), with no html or verification
                    // step.
                    if (resultCode == 3) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("orderId", orderId);
                            ApiRequest.requestServer(12, getContext(), "getRet", object, setLoadingFlags(true, true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (resultCode == 1) {
                        if (data != null && tokenStatus == 0 && //需要调用支付接口
                                isShowing()) {
                            // data comes from optJSONObject and can be null here, so it is read
                            // only when present.
                            html = data.optString("html");
                        } else if (data != null && tokenStatus == 1 && //需要发送验证码并且由用户输入支付
                                isShowing()) {
                            verifyPhone = data.optString("phone");
                        }
                        // Runs with html or verifyPhone already filled, so it can choose between
                        // paying, showing the code dialog and requesting again.
                        handlePayStatus();
                    }
                }
            }
        } else if (isShowing() && 10 == requestId && resultCode == 1) {
            if (json != null) {
                requestOrderToken();
            }
        } else if (isShowing() && 12 == requestId && resultCode == 1) {
            //显示订单结果
            showPaymentResult(json);
        }
    }
    /**
     * Resets the values that make up one payment try, so handlePayStatus asks the server again;
     * phone, verifyPhone and tokenStatus are kept.
     */
    public void clearPayInfo() {
        this.html = "";
        this.orderId = "";
        this.tokenNumber = "";
        this.hash = "";
    }
    /**
     * Asks for the order result (request 12), adding resCode only when the given code is not 0;
     * the two flags go straight to setLoadingFlags.
     */
    public void requestOrderResult(int resultCode, boolean showLoading, boolean disableCancel) {
        try {
            JSONObject object = new JSONObject();
            object.put("orderId", orderId);
            if (resultCode != 0) {
                object.put("resCode", resultCode);
            }
            ApiRequest.requestServer(12, getContext(), "getRet", object, setLoadingFlags(showLoading, disableCancel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the list request (3) for this order; an empty cardId leaves the card choice to the
     * server, and the reply rebuilds rows and coupons in handleResult.
     */
    private void requestItemList(String cardId) {
        try {
            JSONObject object = new JSONObject();
            object.put("tn", tn);
            object.put("card", cardId);
            ApiRequest.requestServer(3, getContext(), "list", object, setLoadingFlags(true, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reloads with the given card and disables both confirm controls; onFinish re-enables them
     * when the request ends.
     */
    public void reloadWithCard(String cardId) {
        requestItemList(cardId);
        confirmButton.setClickable(false);
        confirmTextView.setClickable(false);
    }
    /**
     * Switches to the result page: the title comes from data.orderStatus, only rows 0 to 3 are
     * rebuilt from data.m, data.om, orderDesc and mname, and a new adapter replaces the old one.
     * paymentCompleted makes close and confirm end the flow through onPayFinished.
     */
    public void showPaymentResult(JSONObject json) {
        try {
            paymentCompleted = true;
            selectPayLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.VISIBLE);
            closeIcon.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.GONE);
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                confirmButton.setVisibility(View.GONE);
                confirmTextView.setVisibility(View.VISIBLE);
            } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmTextView.setVisibility(View.GONE);
            }
            confirmButton.setText("完成");
            confirmTextView.setText("完成");
            titleView.setText(json.optJSONObject("data").optString("orderStatus"));
            items.clear();
            items.add(new PayItem().setTitle(getContext().getString(MResource.getIdByName(getContext(), "string", "realityMoney"))).setContent("￥ " + json.optJSONObject("data").optString("m")).setRating(20).setRemark("#3095fb").setFlagA(false));
            items.add(new PayItem().setTitle(getContext().getString(MResource.getIdByName(getContext(), "string", "originalMoney"))).setContent("￥ " + json.optJSONObject("data").optString("om")).setRating(15).setRemark("#333333").setFlagA(false));
            items.add(new PayItem().setTitle(getContext().getString(MResource.getIdByName(getContext(), "string", "commodityName"))).setContent(json.optString("orderDesc")).setRating(15).setRemark("#333333").setFlagA(false));
            items.add(new PayItem().setTitle(getContext().getString(MResource.getIdByName(getContext(), "string", "merchantName"))).setContent(json.optString("mname")).setRating(15).setRemark("#333333").setFlagA(false));
            adapter = new DetailAdapter(getContext(), items);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Keeps the coupons whose subject is empty or lists selectedPayType among its comma-separated
     * values; for example subject "1,33" applies to both "1" and "33". It then works out the
     * default selection, couponTotal, payableAmount and the texts of rows 0 and 5.
     */
    private void applyCoupons(String selectedPayType) {
        this.selectedCoupons.clear();
        //筛选优惠券
        for (int i = 0; i < coupons.size(); i++) {
            //券的適用類型
            PayItem item = coupons.get(i);
            String subject = item.getSubject();
            if (PayUtils.isEmpty(subject)) {
                selectedCoupons.add(item);
            } else {
                String[] subjects = subject.split(",");
                for (int j = 0; j < subjects.length; j++) {
                    if (selectedPayType.equals(subjects[j])) {
                        selectedCoupons.add(item);
                    }
                }
            }
        }
        //默认选择一张
        couponTotal = 0;
        payableAmount = 0;
        if (selectedCoupons.size() != 0) {//有可用的优惠券
            for (int i = 0; i < selectedCoupons.size(); i++) {
                // Only coupons the server marked with selected 1 stay flagged; all other flags are
                // cleared before summing.
                if (selectedCoupons.get(i).getCount() != 1) {
                    selectedCoupons.get(i).setFlagB(false);
                }
                if (selectedCoupons.get(i).isFlagB()) {
                    couponTotal += selectedCoupons.get(i).getAmount();
                }
            }
            // When nothing is flagged, the first usable coupon is applied by default, so its
            // amount becomes couponTotal.
            if (couponTotal <= 0) {
                selectedCoupons.get(0).setFlagB(true);
                couponTotal = selectedCoupons.get(0).getAmount();
            }
            payableAmount = originalAmount - couponTotal;
            // A total above om is capped for display: row 0 shows 0.00, row 5 shows the original
            // amount taken off, and the alert is raised while the dialog is showing.
            if (payableAmount >= 0) {
                items.get(0).setContent("￥ " + MoneyUtils.MONEY_FORMAT.format(payableAmount));
                items.get(5).setContent("-￥ " + MoneyUtils.MONEY_FORMAT.format(couponTotal));
            } else {
                items.get(0).setContent("￥ 0.00");
                items.get(5).setContent("-￥ " + MoneyUtils.MONEY_FORMAT.format(originalAmount));
                if (isShowing()) {
                    if (getContext() != null) {
                        new AlertDialog.Builder(getContext(), MResource.getIdByName(getContext(), "style", "MyAlertDialogStyle"))
                                .setMessage(getContext().getString(MResource.getIdByName(getContext(), "string", "couponBeyond")))
                                .setCancelable(false)
                                .setPositiveButton(getContext().getString(MResource.getIdByName(getContext(), "string", "notarize")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();
                    }

                }
            }
        } else {//无可用优惠券，支付原始价格
            // With no usable coupon, the payable amount is the original amount and row 5 shows the
            // no-coupon text.
            payableAmount = originalAmount;
            items.get(0).setContent("￥ " + MoneyUtils.MONEY_FORMAT.format(originalAmount));
            items.get(5).setContent(getContext().getString(MResource.getIdByName(getContext(), "string", "no_coupon")));
        }
    }
    /**
     * Takes the order number and the listener; the views are built later in onCreate.
     */
    public OrderDetailDialog(Context context, String tn, OrderDetailListener callback) {
        super(context, MResource.getIdByName(context, "style", "payTranscuteStyle"));
        this.callback = callback;
        this.tn = tn;
        this.paymentCompleted = false;
    }
    /**
     * Shared by every clickable view; the id of each branch is looked up with MResource in the
     * same way initViews and bindClickListeners do.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Switching account dismisses the dialog and sends the BASEACTIONEXIT broadcast.
            if (id == MResource.getIdByName(getContext(), "id", "PayDODSwitchAccount")) {
                dismiss();
                Intent intent_bsc = new Intent("BASEACTIONEXIT");
                getContext().sendBroadcast(intent_bsc);

            } else if (id == MResource.getIdByName(getContext(), "id", "payOrderDetailClose")) {
                // After the result page, close ends the flow through onPayFinished without
                // dismissing here. Before it, a visible close icon dismisses and calls onClose,
                // while the back icon returns to the pay type chooser and hides the fail layout.
                if (paymentCompleted) {
                    if (callback != null) {
                        callback.onPayFinished();
                    }
                } else {
                    if (closeIcon.getVisibility() == View.VISIBLE) {
                        dismiss();
                        callback.onClose();
                    } else {
                        selectPayLayout.setVisibility(View.VISIBLE);
                        orderLayout.setVisibility(View.GONE);
                        closeIcon.setVisibility(View.VISIBLE);
                        backIcon.setVisibility(View.GONE);
                        confirmTextView.setVisibility(View.GONE);
                        failLoadLayout.setVisibility(View.GONE);
                        titleView.setText(getContext().getString(MResource.getIdByName(getContext(), "string", "SelectPay")));
                    }
                }
            } else if (id == MResource.getIdByName(getContext(), "id", "payOrderDetailOK")) {
                // The button is disabled until onFinish re-enables it, so a quick second tap can't
                // send a second order token request.
                confirmButton.setClickable(false);
                if (paymentCompleted) {
                    if (callback != null) {
                        callback.onPayFinished();
                    }
                } else {
                    requestOrderToken();
                }

            } else if (id == MResource.getIdByName(getContext(), "id", "payOrderDetailOKTV")) {
                confirmTextView.setClickable(false);
                if (paymentCompleted) {
                    if (callback != null) {
                        callback.onPayFinished();
                    }
                } else {
                    // Unlike the button, the text control pays only after a good list reply
                    // (resultType 1).
                    if (resultType == 1) {
                        requestOrderToken();
                    }
                }
            } else if (id == MResource.getIdByName(getContext(), "id", "ApplePayItem")) {
                switchPayType("33", getContext().getString(MResource.getIdByName(getContext(), "string", "CloudPay")) + "-" + getContext().getString(MResource.getIdByName(getContext(), "string", "PaymentDetails")));
            } else if (id == MResource.getIdByName(getContext(), "id", "BankCardItem")) {
                switchPayType("1", getContext().getString(MResource.getIdByName(getContext(), "string", "BankCardPay")) + "-" + getContext().getString(MResource.getIdByName(getContext(), "string", "PaymentDetails")));
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back key press is consumed, so back never closes the dialog; repeated key
        // events go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Carries payment steps back to the host: an html page or a token to pay with, the end of the
     * flow, a request to add a card with the device id, and closing without paying.
     */
    public interface OrderDetailListener {

        void onHtmlPay(String html);

        void onPayToken(String tn);

        void onPayFinished();

        void onAddCard(String deviceId, String card);

        void onClose();
    }

}
