/*
 * Runs the login screen, which offers account-and-password login, SMS-code login, and QQ, Weibo
 * and WeChat login, each gated by the agreement checkbox. onCreate wires the views, fills the
 * account dropdown from the users saved in UserDbHelper, and picks the starting panel. switchView
 * swaps between the account and SMS panels and can prefill the first saved account. Each login
 * click builds a fresh LoginFlow in loginTask. onActivityResult resumes that flow for request 2000
 * and forwards other results to the Weibo and QQ helpers. The static action, read from the ACTION
 * extra, is passed into every flow and helper and also changes how back is handled.
 */
package com.obmelin.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.StringUtils;
import app.account.AccountManager;
import app.account.AccountSuggestionClickListener;
import app.account.ClearButtonWatcher;
import app.account.LoginAgreementListener;
import app.account.LoginDialogButton1Listener;
import app.account.LoginDialogButton2Listener;
import app.account.LoginDialogUrlListener;
import app.account.LoginFlow;
import app.account.LoginTextWatcher;
import app.account.PasswordTextWatcher;
import app.account.SendCodeCallback;
import app.account.UrlLoadCallback;
import app.account.UrlTypeToken;
import c.f.b.qqauth.QqLogin;
import c.f.b.weiboauth.WeiboLogin;
import app.api2.ApiContext;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.DialogHelper;
import app.ui.ToastHelper;
import app.ui.detail.AgreementSpan;
import app.ui.detail.CustomAlertDialog;
import app.ui.detail.FilterableArrayAdapter;
import app.ui.detail.SelectionClearingMovement;
import app.geetest.UiHelper;
import app.oaid.OaidHelper;
import account.LoginUrls;
import account.UserDbHelper;
import app.device.DeviceUtils;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.wechat.WeChatLoginHelper;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.widget.ProgressButton;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {
    /**
     * Static, so all instances share it. onCreate overwrites it from the ACTION extra, which gives
     * 0 when absent. With 2010, back sets RESULT_CANCELED and a flow rebuilt in onActivityResult
     * carries that action.
     */
    public static int action = 0;
    public Context context;
    /**
     * Saved users loaded once in onCreate. Index 0 is the account that switchView prefills, and
     * the adapter's delete button removes entries from this list.
     */
    public List<UserTO> savedAccounts;
    /**
     * Dropdown labels built from savedAccounts by accountLabel. Users without a label are skipped,
     * so positions here need not match positions in savedAccounts.
     */
    public ArrayList<String> accountNameList;
    /**
     * Replaced by a new LoginFlow on each login attempt. onActivityResult reuses it for request
     * 2000 and builds one when it is null.
     */
    public LoginFlow loginTask;
    /**
     * Created on first use, made non-cancelable, and shared by the password-reset and send-code
     * requests.
     */
    public DialogHelper loadingDialog;
    public View accountPanel;
    public View smsPanel;
    /**
     * The panel now shown. It is null until the first switchView call, which shows its panel
     * without animation.
     */
    public View currentView;
    public AutoCompleteTextView accountInput;
    public EditText passwordInput;
    public ImageView accountClearIcon;
    public ImageView passwordClearIcon;
    public ProgressButton loginButton;
    public EditText phoneInput;
    public EditText smsCodeInput;
    public TextView sendCodeView;
    public ImageView smsClearIcon;
    public ImageView smsCodeClearIcon;
    /**
     * This class only cancels it, in onDestroy.
     */
    public CountDownTimer countDownTimer;
    /**
     * Set by switchView from the first saved account when prefilling. While it is non-empty, the
     * login button passes it to LoginFlow and sends a null password instead of the placeholder
     * text.
     */
    public String encryptedLoginStr = null;
    public WeiboLogin weiboLoginHelper;
    public QqLogin qqLoginHelper;
    public WeChatLoginHelper weChatLoginHelper;

    /**
     * Shows a toast when the box is unchecked and returns its state, so each login handler stops
     * on false without a further message.
     */
    public final boolean checkAgreement() {
        CheckBox cBox = (CheckBox) findViewById(R.id.login_agree_checkbox);
        if(!cBox.isChecked()) {
            ToastHelper.getInstance(this).showToast(R.string.msg_not_check_agreement, 1);
        }

        return cBox.isChecked();
    }

    /**
     * Called with true during setup and with the inverse of the account field's focus, so the
     * button hides while that field is being edited.
     */
    public final void setClearButtonVisible(boolean visible) {
        // The dropdown button shows only when visible is requested and more than one saved account
        // name exists.
        findViewById(R.id.down_btn).setVisibility(visible && this.accountNameList.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes one AgreementSpan cover the label plus one character on each side. isAgreement is
     * passed on to the span: onCreate uses true for the user agreement and false for the
     * sensitive-information one.
     */
    public final void setAgreementSpan(String fullText, String agreementLabel, SpannableString spannableString, boolean isAgreement) {
        AgreementSpan agreementSpan = new AgreementSpan(this, isAgreement);
        int startPos = fullText.indexOf(agreementLabel);
        // Example: a label found at index 10 with length 4 gets the span from 9 to 15.
        spannableString.setSpan(agreementSpan, startPos - 1, startPos + agreementLabel.length() + 1, 18);
    }

    /**
     * Builds a dialog from the ban data: the title is the forbid type and the message is the error
     * text. An extra line with the lift date is added only when allow_date is positive.
     */
    public void showBannedDialog(UserTO banTO) {
        CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        alertDialog.setTitle(banTO.getForbid_type());
        alertDialog.setMessageText(banTO.getErrorMsg());
        if(banTO.getAllow_date() > 0L) {
            TextView allowDateView = new TextView(this);
            // allow_date is formatted as yyyy-MM-dd HH:mm and inserted into the lift_baned_date
            // string.
            allowDateView.setText(String.format(this.getResources().getString(R.string.lift_baned_date), new Object[]{UiHelper.formatDate(banTO.getAllow_date(), "yyyy-MM-dd HH:mm")}));
            alertDialog.setContentView(allowDateView);
        }

        // There are two buttons only when button 2 has both a name and a URL; button 1 then goes
        // to LoginDialogUrlListener and button 2 gets its own listener. Otherwise button 1 alone
        // uses LoginDialogButton1Listener.
        if(!TextUtils.isEmpty(banTO.getButton2_name()) && !TextUtils.isEmpty(banTO.getButton2_url())) {
            String button1Name = banTO.getButton1_name();
            LoginDialogUrlListener urlListener = new LoginDialogUrlListener(this, banTO, alertDialog);
            alertDialog.positiveText = button1Name;
            alertDialog.positiveListener = urlListener;
            String button2Name = banTO.getButton2_name();
            LoginDialogButton2Listener button2Listener = new LoginDialogButton2Listener(this, banTO, alertDialog);
            alertDialog.negativeText = button2Name;
            alertDialog.negativeListener = button2Listener;
        } else {
            String button1Name = banTO.getButton1_name();
            LoginDialogButton1Listener button1Listener = new LoginDialogButton1Listener(this, banTO, alertDialog);
            alertDialog.positiveText = button1Name;
            alertDialog.positiveListener = button1Listener;
        }

        alertDialog.show();
    }

    /**
     * Request 2000 is the login hand-off,
     * 11101 is QQ's login request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result ends handling here, before the Weibo and QQ forwarding below. For
        // request 2000, the pending flow loses its user and requesting flag, the account is logged
        // out, and the flow state is reset.
        if(resultCode == RESULT_CANCELED) {
            AppUtils.releaseToast();
            if(requestCode == 2000) {
                if(this.loginTask != null) {
                    this.loginTask.userTo = null;
                    this.loginTask.requesting = false;
                    AccountManager.logout(this.loginTask.activity);
                    this.loginTask.resetLoginState();
                }
            }

            return;
        }

        if(requestCode == 2000 && resultCode == RESULT_OK) {
            // When no flow exists, one is built in mode 0; for action 2010 it is built with that
            // action.
            if(this.loginTask == null) {
                if(action == 2010) {
                    this.loginTask = new LoginFlow(this, 0, 2010, (String)null, (String)null, (String)null);
                } else {
                    this.loginTask = new LoginFlow(this, 0);
                }
            }

            // Hands the user held in AccountManager.currentUser to the flow to finish the login.
            this.loginTask.onLoginSuccess(AccountManager.currentUser);
        }

        // Runs for every non-cancelled result, whatever the request code. The result reaches the
        // Weibo API only while an authorization started from the Weibo button is in progress, and
        // the flag is cleared afterwards either way.
        if(this.weiboLoginHelper != null) {
            AppUtils.showToastText(this);
            WeiboLogin weiboLogin = this.weiboLoginHelper;
            if(weiboLogin.authInProgress) {
                IWBAPI wbapi = weiboLogin.wbApi;
                if(wbapi != null) {
                    wbapi.authorizeCallback(requestCode, resultCode, data);
                }
            }

            this.weiboLoginHelper.authInProgress = false;
        }

        // QQ results go to the Tencent SDK only for request 11101 with RESULT_OK, using the
        // helper's listener.
        if(this.qqLoginHelper != null && requestCode == 11101 && resultCode == RESULT_OK) {
            AppUtils.showToastText(this);
            Tencent.handleResultData(data, this.qqLoginHelper.loginListener);
        }

    }

    public void onBackPressed() {
        if(action == 2010) {
            this.setResult(RESULT_CANCELED);
        }

        super.onBackPressed();
    }

    public void onClick(View view) {
        // Clicks that DeviceUtils.isFastClick reports are dropped before any handler runs.
        if(DeviceUtils.isFastClick()) {
            return;
        }

        switch(view.getId()) {
            case R.id.back_btn:
                this.onBackPressed();
                break;
            case R.id.down_btn:
                this.accountInput.setText("");
                this.accountInput.showDropDown();
                break;
            case R.id.login_btn: {
                if(!this.checkAgreement()) {
                    break;
                }

                // The visible panel picks the mode: the account panel means password login;
                // otherwise it is SMS login with the phone and code.
                if(this.accountPanel.getVisibility() == View.VISIBLE) {
                    String accountName = this.accountInput.getText().toString();
                    String accountPwd = null;
                    // A prefilled saved account supplies encryptedLoginStr; the password then
                    // stays null, so the placeholder stars are never sent.
                    if(TextUtils.isEmpty(this.encryptedLoginStr)) {
                        accountPwd = this.passwordInput.getText().toString();
                    }

                    this.loginTask = new LoginFlow(this, 0, action, accountName, accountPwd, this.encryptedLoginStr);
                    this.loginTask.startLogin((String)null, (String)null, (String)null);
                    break;
                }

                // Unlike the send-code path, the phone and code are not checked here before
                // loginWithCaptcha.
                String phone = this.phoneInput.getText().toString();
                String smsCode = this.smsCodeInput.getText().toString();
                this.loginTask = new LoginFlow(this, 0, action, phone, smsCode);
                this.loginTask.loginWithCaptcha((String)null, (String)null, (String)null);
                break;
            }
            case R.id.qq_login_btn:
                if(!this.checkAgreement()) {
                    break;
                }

                // Each social helper is created on the first click and reused afterwards, so it
                // keeps the action value it was built with.
                if(this.qqLoginHelper == null) {
                    this.qqLoginHelper = new QqLogin(this, action, null);
                }

                this.qqLoginHelper.login();
                break;
            case R.id.weibo_login_btn: {
                if(!this.checkAgreement()) {
                    break;
                }

                if(this.weiboLoginHelper == null) {
                    this.weiboLoginHelper = new WeiboLogin(this, action, null);
                }

                // The authorization starts only when the API object exists. The flag set below is
                // what lets onActivityResult pass the next result to the Weibo API.
                WeiboLogin weiboLogin = this.weiboLoginHelper;
                IWBAPI wbapi = weiboLogin.wbApi;
                if(wbapi != null) {
                    wbapi.authorize(weiboLogin.new WeiboAuthListener());
                }

                this.weiboLoginHelper.authInProgress = true;
                break;
            }
            case R.id.wechat_login_btn:
                if(!this.checkAgreement()) {
                    break;
                }

                if(this.weChatLoginHelper == null) {
                    this.weChatLoginHelper = new WeChatLoginHelper(this, action);
                }

                this.weChatLoginHelper.loginWithWeChat();
                break;
            // Both the reset link and the title button request the find-password URL. The
            // non-cancelable loading dialog is shown first, and the reply goes to UrlLoadCallback.
            case R.id.login_account_password_annoation_for_reset:
            case R.id.title_right_button_img: {
                String message = this.context.getString(R.string.url_requesting);
                if(this.loadingDialog == null) {
                    this.loadingDialog = new DialogHelper(this);
                    this.loadingDialog.setCancelable(false);
                }

                this.loadingDialog.showMessage(message);
                Uri baseUrl = ApiUrls.encryptedApiUri;
                // The URL is findPwdUri resolved against the encrypted API base, and the request
                // carries an empty parameter map.
                String findPwdUrl = StringUtils.buildUrl(ApiUrls.findPwdUri, baseUrl);
                HashMap params = new HashMap<>();
                Type type = (new UrlTypeToken(this)).getType();
                BaseRequest request = new TypedRequest<>(this, findPwdUrl, params, type);
                request.addListener(new UrlLoadCallback(this, this));
                request.reload();
                break;
            }
            case R.id.login_account_input:
                // A tap on the empty account field opens the saved-account list; when the field
                // has text, nothing extra happens.
                if(this.accountInput.getText().length() == 0) {
                    this.accountInput.showDropDown();
                }
                break;
            case R.id.login_getcode_btn: {
                // Checks run in order: network, non-empty phone, then mobile-number format. The
                // empty and format checks show a short toast; the network check simply stops.
                if(!DeviceUtils.checkNetwork(this.context)) {
                    break;
                }

                String phone = this.phoneInput.getText().toString();
                if(TextUtils.isEmpty(phone)) {
                    DeviceUtils.showShortToast(this.context, this.context.getString(R.string.msg_phone_not_empty));
                    break;
                }

                if(!DeviceUtils.isMobileNumber(phone)) {
                    DeviceUtils.showShortToast(this.context, this.context.getString(R.string.msg_phone_illegal));
                    break;
                }

                String message = this.context.getString(R.string.url_sending_code);
                if(this.loadingDialog == null) {
                    this.loadingDialog = new DialogHelper(this);
                    this.loadingDialog.setCancelable(false);
                }

                this.loadingDialog.showMessage(message);
                ApiContext apiContext = ApiContext.getInstance(this.context);
                String version = apiContext.getVersionCodeString();
                String channel = app.ui.AppUtils.readChannel(this.context);
                String resolution = apiContext.getResolution();
                String soVersion = DatabaseUtil.getSoVersion();
                String deviceInfo = DatabaseUtil.getDeviceInfo(this.context);
                String sinfo = DatabaseUtil.getSinfo(this.context);
                String netGameChannel = app.ui.AppUtils.readNetGameChannel(this.context);
                // values signed for the send-code request, in this order
                String[] signParams = new String[]{netGameChannel, DatabaseUtil.getUdidCompat(this.context), version, channel, resolution, "1", "1702", soVersion, deviceInfo, sinfo, phone, "2"};
                // All 12 values are signed, since copyOf keeps the full length, so adding,
                // removing or reordering one changes the signature.
                String sign = OaidHelper.buildSignature(Arrays.copyOf(signParams, 12));
                // The 2 given to buildSendSmsUrl is the same value as the last signed entry.
                Uri.Builder builder = Uri.parse(LoginUrls.buildSendSmsUrl(phone, sign, String.valueOf(2))).buildUpon();
                LoginUrls.appendCommonParams(this.context, builder, channel, version, resolution, netGameChannel);
                // No parameter map is given because all data sits in the URL built above;
                // SendCodeCallback handles the DGRespTO reply.
                BaseRequest sendRequest = new TypedRequest<>(this.getApplicationContext(), 0, builder.toString(), null, DGRespTO.class);
                sendRequest.addListener(new SendCodeCallback(this, this.getApplicationContext()));
                sendRequest.reload();
                break;
            }
            case R.id.login_horizontal_tab:
                // The tab toggles panels: from the SMS panel to the account panel, otherwise to
                // the SMS panel. The return ends the handler just as break would.
                if(this.smsPanel != null && this.smsPanel.getVisibility() == View.VISIBLE) {
                    this.switchView(this.accountPanel);
                    return;
                }

                this.switchView(this.smsPanel);
                break;
            default:
                break;
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is dropped; FEATURE_NO_TITLE must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = this;
        Intent intent = this.getIntent();
        // The static action is set here, before any flow is built.
        action = intent.getIntExtra("ACTION", 0);
        intent = this.getIntent();
        boolean isFromExitShareLogin = intent.getBooleanExtra("IS_SHARE_LOGIN", false);
        // Share-login mode starts a mode-1 login at once and sets no layout. The view fields stay
        // null in this mode, so handlers that use them must not run.
        if(isFromExitShareLogin) {
            this.loginTask = new LoginFlow(this, 1, action, (String)null, (String)null, (String)null);
            this.loginTask.startLogin((String)null, (String)null, (String)null);
        } else {
            this.setContentView(R.layout.activity_login_horizontal);
            this.accountClearIcon = (ImageView)this.findViewById(R.id.login_account_clear_btn);
            this.passwordClearIcon = (ImageView)this.findViewById(R.id.login_account_password_clear_btn);
            this.smsClearIcon = (ImageView)this.findViewById(R.id.login_sms_clear_btn);
            this.smsCodeClearIcon = (ImageView)this.findViewById(R.id.login_sms_code_clear_btn);
            this.findViewById(R.id.back_btn).setOnClickListener(this);
            this.findViewById(R.id.down_btn).setOnClickListener(this);
            this.loginButton = (ProgressButton)this.findViewById(R.id.login_btn);
            this.loginButton.setOnClickListener(this);
            this.loginButton.setText(this.getResources().getString(R.string.login_title));
            this.loginButton.setTextColor(this.getResources().getColor(R.color.black_d3));
            this.loginButton.setTextSize(16);
            UserDbHelper uDbHelper = UserDbHelper.getInstance(DiguaApp.instance);
            // Saved users come from UserDbHelper using the application instance. The list may be
            // empty, and it decides the first panel below.
            this.savedAccounts = uDbHelper.loadUsers();
            this.accountPanel = this.findViewById(R.id.login_account_panel);
            this.accountInput = (AutoCompleteTextView)this.findViewById(R.id.login_account_input);
            this.passwordInput = (EditText)this.findViewById(R.id.login_account_password_input);
            this.accountInput.setOnEditorActionListener(this);
            this.passwordInput.setOnEditorActionListener(this);
            // The account field's clear watcher also receives the password field and its icon,
            // unlike the watchers on the other fields.
            this.accountInput.addTextChangedListener(new ClearButtonWatcher(this.accountInput, this.accountClearIcon, this.passwordInput, this.passwordClearIcon));
            this.accountInput.addTextChangedListener(new LoginTextWatcher(this));
            this.passwordInput.addTextChangedListener(new ClearButtonWatcher(this.passwordInput, this.passwordClearIcon));
            this.accountInput.setOnClickListener(this);
            this.accountInput.setOnFocusChangeListener(this);
            // Each input carries its clear icon as its tag. onFocusChange casts that tag to
            // ImageView, so any EditText given this focus listener needs such a tag.
            this.accountInput.setTag(this.accountClearIcon);
            this.accountNameList = new ArrayList<>(this.savedAccounts.size());

            // Example: a user with an empty login string, nickname abc and mid 42 adds abc-42; a
            // user with neither name adds nothing.
            for(int index = 0; index < this.savedAccounts.size(); ++index) {
                String label = accountLabel(this.savedAccounts.get(index));
                if(label != null) {
                    this.accountNameList.add(label);
                }
            }

            // The dropdown button appears only with at least two names, because
            // setClearButtonVisible also checks the list size.
            this.setClearButtonVisible(true);
            // More than two names gives a fixed 125dp dropdown; otherwise it wraps its content.
            if(this.accountNameList.size() > 2) {
                this.accountInput.setDropDownHeight(DiguaApp.dpToPxWithContext(this, 125.0F));
            } else {
                this.accountInput.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Rows use account_drop_down_item, each with a delete button handled by
            // AccountListAdapter.
            LoginActivity.AccountListAdapter adapter = new LoginActivity.AccountListAdapter(this, R.layout.account_drop_down_item, R.id.login_account_input, this.accountNameList);
            this.accountInput.setAdapter(adapter);
            this.accountInput.setOnItemClickListener(this);
            this.accountInput.setOnItemClickListener(new AccountSuggestionClickListener(this));
            this.findViewById(R.id.title_right_button_img).setOnClickListener(this);
            this.findViewById(R.id.login_horizontal_tab).setOnClickListener(this);
            this.passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
            this.passwordInput.setOnFocusChangeListener(this);
            this.passwordInput.setTag(this.passwordClearIcon);
            this.accountClearIcon.setVisibility(View.GONE);
            this.passwordClearIcon.setVisibility(View.GONE);
            this.smsPanel = this.findViewById(R.id.login_sms_panel);
            this.phoneInput = (EditText)this.findViewById(R.id.login_sms_input_phone);
            this.phoneInput.addTextChangedListener(new ClearButtonWatcher(this.phoneInput, this.smsClearIcon));
            this.smsCodeInput = (EditText)this.findViewById(R.id.login_sms_input);
            this.smsCodeInput.addTextChangedListener(new ClearButtonWatcher(this.smsCodeInput, this.smsCodeClearIcon));
            this.sendCodeView = (TextView)this.findViewById(R.id.login_getcode_btn);
            this.sendCodeView.setOnClickListener(this);
            CheckBox agreementBox = (CheckBox)this.findViewById(R.id.login_agree_checkbox);
            // The agreement starts unchecked on every launch, so checkAgreement blocks login until
            // the user ticks it.
            agreementBox.setChecked(false);
            agreementBox.setOnCheckedChangeListener(new LoginAgreementListener(this));
            String agreementText = agreementBox.getText().toString();
            SpannableString spannableString = new SpannableString(agreementText);
            String userAgreement = this.getString(R.string.agreement_for_useing);
            String sensitiveInfoAgreement = this.getString(R.string.agreement_for_sensitive_info);
            // Both agreement labels must appear in the checkbox text, since setAgreementSpan finds
            // them with indexOf.
            this.setAgreementSpan(agreementText, userAgreement, spannableString, true);
            this.setAgreementSpan(agreementText, sensitiveInfoAgreement, spannableString, false);
            agreementBox.setText(spannableString);
            // A movement method is needed for clickable spans in a TextView to react to touches.
            agreementBox.setMovementMethod(new SelectionClearingMovement());
            this.phoneInput.setTag(this.smsClearIcon);
            this.smsCodeInput.setTag(this.smsCodeClearIcon);
            this.smsClearIcon.setVisibility(View.GONE);
            this.smsCodeClearIcon.setVisibility(View.GONE);
            this.phoneInput.setTag(this.smsClearIcon);
            this.smsCodeInput.setTag(this.smsCodeClearIcon);
            this.phoneInput.setOnFocusChangeListener(this);
            this.smsCodeInput.setOnFocusChangeListener(this);
            this.findViewById(R.id.qq_login_btn).setOnClickListener(this);
            this.findViewById(R.id.weibo_login_btn).setOnClickListener(this);
            this.findViewById(R.id.wechat_login_btn).setOnClickListener(this);
            this.findViewById(R.id.login_account_password_annoation_for_reset).setOnClickListener(this);
            // The account panel opens first when the first saved account exists and is non-null,
            // and switchView then prefills it; otherwise the SMS panel is shown.
            if(this.savedAccounts != null && this.savedAccounts.size() > 0 && this.savedAccounts.get(0) != null) {
                this.switchView(this.accountPanel);
            } else {
                this.switchView(this.smsPanel);
            }
        }

        // Runs in both modes, registering this screen as the app's current activity.
        DiguaApp.instance.setCurrentActivity(this);
        int startAction = this.getIntent().getIntExtra("ACTION", 0);
        // Action 2012 carries the ban data as the BANNED_TO parcelable; the dialog appears only
        // when that data is present.
        if(startAction == 2012) {
            UserTO bannedTo = (UserTO)this.getIntent().getParcelableExtra("BANNED_TO");
            if(bannedTo != null) {
                this.showBannedDialog(bannedTo);
            }
        }

    }

    public void onDestroy() {
        // Cancelling stops any further ticks or finish callback after the screen is destroyed.
        if(this.countDownTimer !=null){
            this.countDownTimer.cancel();
            this.countDownTimer =null;
        }
        super.onDestroy();
    }

    /**
     * Like the login button, the keyboard action checks the agreement first; it always sends
     * the typed password.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The account field's action moves focus to the password field. The password field's
        // action logs in and also passes encryptedLoginStr.
        if(v == this.accountInput) {
            this.passwordInput.requestFocus();
        } else if(v == this.passwordInput && this.checkAgreement()) {
            String accountName = this.accountInput.getText().toString();
            String accountPwd = this.passwordInput.getText().toString();
            this.loginTask = new LoginFlow(this, 0, action, accountName, accountPwd, this.encryptedLoginStr);
            this.loginTask.startLogin((String)null, (String)null, (String)null);
        }

        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // The dropdown button hides while the account field has focus and comes back when it loses
        // focus.
        if(v == this.accountInput) {
            this.setClearButtonVisible(!hasFocus);
        }

        if(v instanceof EditText) {
            ImageView clearBtn = (ImageView)v.getTag();
            // A clear icon shows only for a focused field that has text.
            if(hasFocus && !TextUtils.isEmpty(((EditText)v).getText().toString())) {
                clearBtn.setVisibility(View.VISIBLE);
            } else {
                clearBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Picking a saved name moves focus to the password field.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.passwordInput.requestFocus();
    }

    public void switchView(View view) {
        // Prefill happens only when switching to the account panel with a blank field and at least
        // one saved account. The first account's mid fills the field with the cursor at its end,
        // eight stars fill the password, and the account's encrypted string is kept for login.
        if(view == this.accountPanel && TextUtils.isEmpty(this.accountInput.getText().toString().trim()) && this.savedAccounts != null && this.savedAccounts.size() > 0) {
            this.accountInput.setText(String.valueOf(this.savedAccounts.get(0).getMid()));
            int textLength = this.accountInput.getText().length();
            this.accountInput.setSelection(textLength);
            this.passwordInput.setText("********");
            this.encryptedLoginStr = this.savedAccounts.get(0).getEncryptedStr();
        }

        // The title button is shown and clickable only in account mode. The tab text names the
        // other mode, which is the one a tap switches to.
        boolean isAccountLogin = view == this.accountPanel;
        this.findViewById(R.id.title_right_button_img).setVisibility(isAccountLogin?View.VISIBLE:View.INVISIBLE);
        ((TextView)this.findViewById(R.id.login_horizontal_tab)).setText(isAccountLogin?R.string.tv_sms_login:R.string.tv_account_login);
        this.findViewById(R.id.back_btn).setOnClickListener(this);
        this.findViewById(R.id.title_right_button_img).setOnClickListener(isAccountLogin?this:null);
        this.findViewById(R.id.login_horizontal_tab).setOnClickListener(this);
        // Only a real change animates: the old panel slides out and hides, and the new one slides
        // in.
        if(this.currentView != null && this.currentView != view) {
            InputMethodManager im = (InputMethodManager)this.getSystemService("input_method");
            // The keyboard is hidden with HIDE_NOT_ALWAYS before sliding panels.
            if(im.isActive() && this.getWindow().getCurrentFocus() != null) {
                im.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            this.currentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_down));
            this.currentView.setVisibility(View.GONE);
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_down));
            view.setVisibility(View.VISIBLE);
            this.currentView = view;
        } else {
            // On the first call, or when the same panel is passed again, the panel is shown
            // directly and no other panel is hidden here.
            this.currentView = view;
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dropdown text of a saved account: its login string, or its nickname when that is empty,
     * then "-" and the mid; null when both are empty.
     */
    private static String accountLabel(UserTO user) {
        String name = TextUtils.isEmpty(user.getLoginStr()) ? user.getNickName() : user.getLoginStr();
        return TextUtils.isEmpty(name) ? null : name + "-" + user.getMid();
    }

    /**
     * Dropdown adapter whose rows carry a delete button. Deleting a row removes the entry from the
     * shown list, savedAccounts and the database.
     */
    public class AccountListAdapter extends FilterableArrayAdapter implements View.OnClickListener {
        public AccountListAdapter(Context context, int resource, int textViewResourceId, List objects) {
            super(context, resource, textViewResourceId, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is built from dropDownResource, and its delete button is tagged with the
            // row position for onClick.
            View itemView = this.createViewFromResource(position, convertView, parent, this.dropDownResource);
            View delBtn = itemView.findViewById(R.id.login_name_item_del);
            delBtn.setOnClickListener(this);
            delBtn.setTag(position);
            return itemView;
        }

        public void onClick(View view) {
            // The tagged position is read back to get the row's label, which is removed from
            // objects first.
            int position = (Integer)view.getTag();
            Object item = this.getItem(position);
            synchronized(this.lock) {
                this.objects.remove(item);
            }

            // Listeners are notified only when the dataChanged flag is set.
            if(this.dataChanged) {
                this.notifyDataSetChanged();
            }

            // The saved account is found by its displayed "name-mid" text, since list rows can
            // differ from savedAccounts positions.
            int savedIndex = -1;
            for(int i = 0; i < LoginActivity.this.savedAccounts.size(); ++i) {
                if(String.valueOf(item).equals(accountLabel(LoginActivity.this.savedAccounts.get(i)))) {
                    savedIndex = i;
                    break;
                }
            }

            // When no saved account matches the label, only the shown row is removed and nothing
            // is deleted from storage.
            if(savedIndex < 0) {
                return;
            }

            UserTO userTO = LoginActivity.this.savedAccounts.get(savedIndex);
            LoginActivity.this.savedAccounts.remove(savedIndex);
            // The second removal uses the login string, or the user name when that is empty. It
            // targets originalValues when that list exists, otherwise objects.
            String loginStr = userTO.getLoginStr();
            if(TextUtils.isEmpty(loginStr)) {
                loginStr = userTO.getUserName();
            }

            synchronized(this.lock) {
                ArrayList originalValues = this.originalValues;
                if(originalValues != null) {
                    originalValues.remove(loginStr);
                } else {
                    this.objects.remove(loginStr);
                }
            }

            if(this.dataChanged) {
                this.notifyDataSetChanged();
            }

            // Last, the user is deleted from UserDbHelper by mid, after both lists have been
            // updated.
            UserDbHelper.getInstance(DiguaApp.instance).deleteUser(userTO.getMid());
        }
    }

}
