/*
 * Runs a two-step phone registration screen. Step one collects the phone number, a six-digit code
 * and a password, and needs the agreement box checked. Step two collects a real name and an ID
 * card number. The get-code button sends a signed account-check request. The submit button and the
 * menu's complete item both call submitRegistration, which checks every field again, signs the
 * values into par_sig and sends the registration request. The inStepTwo flag is shared by onClick,
 * onBackPressed and onCreateOptionsMenu to keep the visible step, the title and the menu in line.
 * The static helpers take the activity as an argument, and finishWithUser relies on userTO having
 * been stored by a successful response.
 */
package com.obmelin.account;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.account.AccountManager;
import app.account.ClearButtonWatcher;
import app.account.RealNameConfigListener;
import app.account.RealNameConfigType;
import app.account.RegisterLoginTask;
import app.account.RegisterResponseListener;
import app.api.ApiUrls;
import app.api2.ApiContext;
import app.data.request.BaseRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.DebugFlags;
import app.ui.DialogHelper;
import app.ui.PushBinder;
import account.LoginUrls;
import app.device.DeviceUtils;
import app.oaid.OaidHelper;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.CustomURLSpan;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.db.DatabaseUtil;

import java.lang.reflect.Type;
import java.util.Arrays;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Created lazily by showProgress. The response callbacks, hasRegisterError and finishWithUser
     * call dismiss on it, so they rely on showProgress having run before the request was sent, as
     * both request paths here do.
     */
    public DialogHelper loadingDialog;
    public View nextStepButton;
    public View stepOneView;
    public View stepTwoView;

    /**
     * True while the second step is visible. The next-step click sets it and back clears it, and
     * each change is followed by invalidateOptionsMenu so the menu is rebuilt.
     */
    public boolean inStepTwo;
    public Context context;
    public EditText phoneInput;
    public EditText codeInput;
    public TextView getCodeButton;
    public View submitButton;
    public CheckBox showPasswordCheckBox;
    public EditText passwordInput;
    public View rootView;
    public EditText nameInput;
    public EditText idCardInput;
    public CheckBox agreementCheckBox;
    public CountDownTimer countDownTimer;
    /**
     * Stays null until a registration response without an error arrives. openAccountPage and
     * finishWithUser read it.
     */
    public UserTO userTO;
    /**
     * The view currently shown by switchView. It is null until the first call from onCreate.
     */
    public View currentView;
    /**
     * Not assigned in this class, so it stays false unless set from outside. While it is false,
     * submitRegistration skips the name and ID card checks.
     */
    public boolean realNameRequired;

    /**
     * Passes the stored userTO, which is still null if no registration has succeeded yet.
     */
    public void openAccountPage() {
        PushBinder.bindPushClient(RegisterActivity.this, userTO);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Runs again after every invalidateOptionsMenu. The complete item appears only when both
        // flags are true. Returning true keeps the menu displayed even when nothing was inflated.
        if (inStepTwo && menuEnabled) {
            getMenuInflater().inflate(R.menu.menu_complete, menu);
        }
        return true;
    }

    public boolean menuEnabled;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.complete) {
            // Passing false skips the name and ID card checks that the on-screen submit button
            // enforces. The agreement check still applies.
            submitRegistration(false);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Stops any running timer so its ticks cannot reach views after destruction.
        // countDownTimer is not assigned anywhere in this class.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Kept as a field so that anonymous callbacks and the static helpers can reach resources
        // and show toasts.
        context = this;

        rootView = findViewById(R.id.register_root);

        phoneInput = (EditText) rootView.findViewById(R.id.user_name);

        // Each input is paired with its own clear button through a ClearButtonWatcher.
        phoneInput.addTextChangedListener(new ClearButtonWatcher(phoneInput,
                rootView.findViewById(R.id.clear_button)));

        codeInput = (EditText) rootView.findViewById(R.id.code);
        codeInput.addTextChangedListener(new ClearButtonWatcher(codeInput,
                rootView.findViewById(R.id.clear_button2)));

        getCodeButton = (TextView) rootView.findViewById(R.id.get_code);
        getCodeButton.setOnClickListener(this);
        submitButton = rootView.findViewById(R.id.action_submit);
        submitButton.setOnClickListener(this);

        showPasswordCheckBox = (CheckBox) rootView
                .findViewById(R.id.show_password);
        showPasswordCheckBox.setOnCheckedChangeListener(this);
        passwordInput = (EditText) rootView
                .findViewById(R.id.edittext_register_password);

        passwordInput.addTextChangedListener(new ClearButtonWatcher(
                passwordInput, rootView.findViewById(R.id.clear_button3)));

        stepOneView = findViewById(R.id.first_step);
        stepTwoView = findViewById(R.id.second_step);
        nameInput = (EditText) findViewById(R.id.user_name_input);
        idCardInput = (EditText) findViewById(R.id.id_card_input);
        // This view acts as step one's next button. Its clicks are handled by the nextStepButton
        // branch of onClick.
        nextStepButton = findViewById(R.id.re_password);
        nextStepButton.setOnClickListener(this);

        agreementCheckBox = (CheckBox) findViewById(R.id.cancel);
        // LinkMovementMethod lets the link spans inside the checkbox label receive touches as link
        // clicks.
        agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        // The cast assumes Html.fromHtml returns a SpannableStringBuilder. removeSpan and setSpan
        // need a mutable Spannable to work.
        SpannableStringBuilder stringBuilder = (SpannableStringBuilder) Html
                .fromHtml(getString(R.string.register_protocol));
        int length = stringBuilder.length();
        URLSpan[] urlSpans = stringBuilder.getSpans(0, length, URLSpan.class);
        // Each URLSpan is swapped for a CustomURLSpan over the same range, for example characters
        // 10 to 16 stay 10 to 16. The new span keeps the URL, adds a colour and sends clicks to
        // protocolLinkListener.
        for (URLSpan urlSpan : urlSpans) {
            int start = stringBuilder.getSpanStart(urlSpan);
            int end = stringBuilder.getSpanEnd(urlSpan);
            stringBuilder.removeSpan(urlSpan);
            CustomURLSpan customURLSpan = new CustomURLSpan(urlSpan.getURL(),
                    protocolLinkListener);
            customURLSpan.setTextColor(0xff139cea);
            stringBuilder.setSpan(customURLSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        agreementCheckBox.setText(stringBuilder);
        // currentView is still null here, so switchView just makes rootView visible and sets the
        // register title.
        switchView(rootView);

        // Fetches the real-name configuration on every creation. The result arrives later through
        // a RealNameConfigListener that is given this activity.
        Type type = new RealNameConfigType(this).getType();
        String url = ApiUrls.getOtherUrl();
        BaseRequest request = new TypedRequest<>(context, url, null, type);
        request.addListener(new RealNameConfigListener(this, context));
        request.reload();

    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            submitRegistration(true);
        } else if (v == getCodeButton) {
            // When checkNetwork returns false nothing else happens here. Any feedback to the user
            // comes from DeviceUtils.
            if (DeviceUtils.checkNetwork(context)) {
                String phone = phoneInput.getText().toString();
                // The empty check runs first, so isMobileNumber is never called with an empty
                // string.
                if (TextUtils.isEmpty(phone) || !DeviceUtils.isMobileNumber(phone)) {
                    DeviceUtils.showLongToast(
                            context,
                            context.getString(R.string.invalid_phone_number_warning));
                } else {
                    // The progress dialog goes up before the request is sent.
                    // RegisterResponseListener receives this activity to handle the reply.
                    showProgress(context.getString(R.string.check_account_hint));
                    ApiContext ac = ApiContext.getInstance(context);
                    String version = ac.getVersionCodeString();
                    String platformId = AppUtils.readChannel(context);
                    String resolution = ac.getResolution();
                    String channel = AppUtils.readChannel(context);
                    String netChannel = AppUtils.readNetGameChannel(context);
                    String appId = LoginUrls.appId;
                    Uri
                            .Builder builder =
                            Uri
                                    .parse(
                                            "https://oauth.appstore.example/auth2/api/user/checkRegAccountValid")
                                    .buildUpon();
                    builder.appendQueryParameter("account", phone);
                    builder.appendQueryParameter("account_type", "2");

                    String soVersion = DatabaseUtil.getSoVersion();
                    String deviceInfo = DatabaseUtil.getDeviceInfo(this);
                    String sinfo = DatabaseUtil.getSinfo(this);
                    // values signed into par_sig, in the order the server expects
                    String[] sigValues = {netChannel, DatabaseUtil.getUdidCompat(this), version,
                            platformId, resolution, "1", "1702", soVersion, deviceInfo, sinfo,
                            phone, "2"};
                    String appSig = LoginUrls.appSig;
                    // The array already has exactly 12 entries, so copyOf yields a same-length
                    // copy. The signature depends on the order of the values.
                    String parSig = OaidHelper.buildSignature(Arrays.copyOf(sigValues, 12));

                    builder.appendQueryParameter("par_sig", parSig);

                    // The common parameters are appended after par_sig, so they follow it in the
                    // query string.
                    LoginUrls.appendCommonParams(this, builder, channel, version,
                            resolution, netChannel);
                    String url = builder.toString();
                    BaseRequest request = new TypedRequest<>(this, url, null, DGRespTO.class);
                    request.addListener(new RegisterResponseListener(this, this));
                    request.reload();
                }
            }
        } else if (v == nextStepButton) {
            // The agreement check comes before the network check, so an unchecked box blocks the
            // next step even when offline.
            if (!agreementCheckBox.isChecked()) {
                DeviceUtils.showShortToast(context,
                        getString(R.string.dg_agreement_checked_hint));
                return;
            }
            if (DeviceUtils.checkNetwork(context)) {
                String phone = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phone) || !DeviceUtils.isMobileNumber(phone)) {
                    DeviceUtils.showLongToast(
                            context,
                            context.getString(R.string.invalid_phone_number_warning));
                } else {
                    String code = codeInput.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        DeviceUtils.showShortToast(context,
                                context.getString(R.string.code_send_to_hint));
                    } else if (!code.matches("^[0-9]{6}$")) {
                        DeviceUtils.showLongToast(context,
                                context.getString(R.string.errver));
                    } else {
                        // The password is trimmed before its length is checked. For example, "
                        // ab123  " becomes "ab123", which has five characters and is rejected.
                        String password = passwordInput.getText().toString().trim();
                        if (password.length() < 6) {
                            DeviceUtils
                                    .showLongToast(
                                            context,
                                            context.getString(R.string.password_length_warning));
                        } else {
                            // Hides the soft keyboard, if it is showing for a focused view, before
                            // step one slides away.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive() && getWindow().getCurrentFocus() != null) {
                                imm.hideSoftInputFromWindow(getWindow()
                                        .getCurrentFocus().getWindowToken(), 2);
                            }
                            // Step one slides out to the left and step two slides in from the
                            // right. The submit button replaces the next button, and the agreement
                            // box is hidden.
                            stepOneView
                                    .startAnimation(AnimationUtils
                                            .loadAnimation(this, R.anim.anim_slide_out_left));
                            stepOneView.setVisibility(View.GONE);
                            stepTwoView
                                    .startAnimation(AnimationUtils
                                            .loadAnimation(this, R.anim.anim_slide_in_right));
                            stepTwoView.setVisibility(View.VISIBLE);
                            submitButton.setVisibility(View.VISIBLE);
                            nextStepButton.setVisibility(View.GONE);
                            agreementCheckBox.setVisibility(View.GONE);
                            setTitle(R.string.input_more_info);
                            inStepTwo = true;
                            // Rebuilds the menu so onCreateOptionsMenu can add the complete item
                            // now that inStepTwo is true.
                            invalidateOptionsMenu();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In step two, back returns to step one with the mirror-image animations instead of
        // leaving the screen. It restores the buttons, the agreement box and the title.
        if (inStepTwo) {
            stepTwoView.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_out_right));
            stepTwoView.setVisibility(View.GONE);
            stepOneView.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_in_left));
            stepOneView.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            nextStepButton.setVisibility(View.VISIBLE);
            agreementCheckBox.setVisibility(View.VISIBLE);
            setTitle(R.string.register);
            inStepTwo = false;
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == showPasswordCheckBox) {
            // The selection is saved before the transformation changes and restored afterwards, so
            // toggling visibility keeps the cursor where it was.
            int start = passwordInput.getSelectionStart();
            int end = passwordInput.getSelectionEnd();
            if (isChecked) {
                passwordInput
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
            } else {
                passwordInput
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
            }
            passwordInput.setSelection(start, end);
        }
    }

    /**
     * Checks the step-one fields again, because the complete menu item can reach this method
     * directly. showCheckAgreement only decides whether the real-name fields are checked. The
     * agreement box is checked in both cases.
     */
    public final void submitRegistration(boolean showCheckAgreement) {
        if (!DeviceUtils.checkNetwork(this.context)) {
            return;
        }
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone) || !DeviceUtils.isMobileNumber(phone)) {
            DeviceUtils.showLongToast(this.context,
                    this.context.getString(R.string.invalid_phone_number_warning));
            return;
        }
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            DeviceUtils.showShortToast(this.context, context.getString(R.string.code_send_to_hint));
            return;
        }

        if (!code.matches("^[0-9]{6}$")) {
            DeviceUtils.showLongToast(context, context.getString(R.string.errver));
            return;
        }

        String password = passwordInput.getText().toString();
        password = password.trim();
        if (password.length() < 6) {
            DeviceUtils.showLongToast(this.context,
                    this.context.getString(R.string.password_length_warning));
            return;
        }
        String name = nameInput.getText().toString();
        // The name and the ID card are required only when both showCheckAgreement and
        // realNameRequired are true. Otherwise they may be empty.
        if (showCheckAgreement && realNameRequired && TextUtils.isEmpty(name)) {
            DeviceUtils.showShortToast(this.context, getString(R.string.user_name_hint));
            return;
        }
        String idCard = idCardInput.getText().toString();

        if (showCheckAgreement && realNameRequired && (TextUtils.isEmpty(idCard)
                || !AppUtils.isValidIdCard(idCard))) {
            DeviceUtils.showShortToast(this.context, getString(R.string.invalid_id_number));
            return;
        }
        if (!agreementCheckBox.isChecked()) {
            DeviceUtils.showShortToast(this.context,
                    getString(R.string.dg_agreement_checked_hint));
            return;
        }
        // On error or failure the callbacks below dismiss this dialog. After a successful response
        // they do not dismiss it here.
        showProgress(context.getString(R.string.do_register));
        ApiContext ac = ApiContext.getInstance(context);
        String version = ac.getVersionCodeString();
        String channel = AppUtils.readChannel(this.context);
        String resolution = ac.getResolution();

        String soVersion = DatabaseUtil.getSoVersion();
        String deviceInfo = DatabaseUtil.getDeviceInfo(context);
        String sinfo = DatabaseUtil.getSinfo(context);
        String netChannel = AppUtils.readNetGameChannel(this.context);
        String appId = LoginUrls.appId;
        // values signed into par_sig, in the order the server expects
        String[] sigValues = {netChannel, DatabaseUtil.getUdidCompat(this.context), version,
                channel, resolution, "1", "1702", soVersion, deviceInfo, sinfo, phone, code,
                password};
        String appSig = LoginUrls.appSig;
        // The array holds exactly 13 values, ending with the phone, the code and the trimmed
        // password in that order.
        String parSig = OaidHelper.buildSignature(Arrays.copyOf(sigValues, 13));
        Uri
                .Builder
                builder =
                Uri.parse("https://oauth.appstore.example/auth2/api/user/verifyRegisterAccount").buildUpon();
        builder.appendQueryParameter("phone", phone);
        // Sends the trimmed password, which is the same value that was signed.
        builder.appendQueryParameter("pwd", password);
        builder.appendQueryParameter("vcode", code);
        builder.appendQueryParameter("par_sig", parSig);
        // Rebuilds the builder from the URL text assembled so far, so appendCommonParams works on
        // a new builder that carries the same query.
        builder = Uri.parse(builder.toString()).buildUpon();
        LoginUrls.appendCommonParams(this.context, builder, channel, version, resolution, netChannel);
        // Both parameters are always appended, and they are empty strings when the fields were
        // left blank, for example on the menu path.
        builder.appendQueryParameter("realName", name);
        builder.appendQueryParameter("IdCard", idCard);
        String url = builder.toString();
        BaseRequest request = new TypedRequest<>(
                getApplicationContext(),
                url,
                null,
                UserTO.class);
        request.addListener(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips UI work if the activity was destroyed before the reply arrived.
                if (hasDestroyed()) {
                    return;
                }
                DeviceUtils.showShortToast(RegisterActivity.this.context, context
                        .getString(R.string.login_register_fail));
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(Object response) {
                UserTO userTO = (UserTO) response;
                // A reply that arrives after destruction, or an empty reply, is dropped here.
                if (hasDestroyed() || userTO == null) {
                    return;
                }
                if (!userTO.hasError()) {
                    // The user is stored before RegisterLoginTask is posted, so code later reached
                    // through the activity sees it in this.userTO.
                    RegisterActivity.this.userTO = userTO;

                    if (DebugFlags.enabled) {
                        Log.e("debug", "user=" + userTO.toString());
                    }

                    RegisterActivity.this.runOnUiThread(new RegisterLoginTask(
                            RegisterActivity.this, userTO));
                } else {
                    // Shows the server's message, with a space in front, when there is one.
                    // Otherwise it shows the generic failure string.
                    if (!TextUtils.isEmpty(userTO.getErrorMsg())) {
                        DeviceUtils.showLongToast(RegisterActivity.this.context,
                                " " + userTO.getErrorMsg());
                    } else {
                        DeviceUtils.showShortToast(RegisterActivity.this.context, context
                                .getString(R.string.login_register_fail));
                    }
                    loadingDialog.dismiss();
                }
            }
        });
        request.reload();
    }

    public final void showProgress(String message) {
        // A single dialog is reused for every request. Making it non-cancelable stops the user
        // from dismissing it while a request is running.
        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.showMessage(message);
    }

    /**
     * Returns true for a null response, or when an error message is present and the code is not
     * 200. A response whose message is null counts as success whatever its code. For example, code
     * 110 shows a dedicated string, while code 500 with an empty message shows a generic string
     * and runs checkNetwork.
     */
    public static boolean hasRegisterError(RegisterActivity activity, UserTO to) {
        if (to == null) {
            return true;
        }
        if (to.getErrorMsg() != null && to.getErrorCode() != 200) {
            if (to.getErrorCode() == 110) {
                DeviceUtils.showShortToast(activity, activity.getString(R.string.login_errcode110));
            } else if (!TextUtils.isEmpty(to.getErrorMsg())) {
                DeviceUtils.showShortToast(activity, " " + to.getErrorMsg());
            } else {
                DeviceUtils.showShortToast(activity, activity.getString(R.string.wandoujia_login_fail));
                DeviceUtils.checkNetwork(activity);
            }
            activity.loadingDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Copies the phone number, nickname, user name and icon from the given object into
     * activity.userTO, so that field must already be non-null. It then makes that object the
     * current user, sets RESULT_OK and finishes the activity.
     */
    public static void finishWithUser(RegisterActivity activity, UserTO to) {
        activity.userTO.setPhoneNum(to.getPhoneNum());
        activity.userTO.setNickName(to.getNickName());
        activity.userTO.setUserName(to.getUserName());
        activity.userTO.setIcon(to.getIcon());
        activity.loadingDialog.dismiss();
        DeviceUtils.showShortToast(activity.context, activity.context.getString(R.string.register_login_success));
        AccountManager.setCurrentUser(activity.userTO);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public boolean linkClicked = false;
    /**
     * Any link in the agreement label opens the fixed protocol page, not the span's uri, and also
     * ends with the agreement box checked.
     */
    public CustomURLSpan.OnURLSpanClickListener protocolLinkListener = new CustomURLSpan.OnURLSpanClickListener() {
        @Override
        public void onURLClicked(String uri) {
            // Runs 200 ms later so the change lands after the click has been handled, which leaves
            // the box checked whatever state the click gave it.
            agreementCheckBox.postDelayed(new Runnable() {

                @Override
                public void run() {
                    agreementCheckBox.setChecked(true);
                }

            }, 200L);
            String title = "";
            String url = "https://oauth.appstore.example/auth/protocol/app.html";
            UiHelper.openWebPage(RegisterActivity.this, title, url);
        }
    };

    /**
     * Sets the register title on every call. The first call, or a call with the view already
     * current, only makes that view visible.
     */
    public void switchView(View newView) {
        setTitle(R.string.register);
        if (currentView == null || currentView == newView) {
            currentView = newView;
            currentView.setVisibility(View.VISIBLE);
        } else {
            // To switch views it hides the keyboard, slides the old view out to the left, slides
            // the new one in from the right and records the new one as current.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && getWindow().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getWindow()
                        .getCurrentFocus().getWindowToken(), 2);
            }
            currentView.startAnimation(AnimationUtils
                    .loadAnimation(this, R.anim.anim_slide_out_left));
            currentView.setVisibility(View.GONE);
            newView.startAnimation(AnimationUtils
                    .loadAnimation(this, R.anim.anim_slide_in_right));
            newView.setVisibility(View.VISIBLE);
            currentView = newView;
        }
    }


}
