/*
 * Shows a phone-number and verification-code form whose title, hint texts, button labels and
 * visible rows all come from a PayConfig. The buttons validate input locally and hand the phone
 * number and code to InputBoxListener, which sends the actual requests. Server replies come back
 * through handleResult and onFailed: apiCode 2 starts a 30-second cooldown on the code button, and
 * successful apiCode 1, 11 or 24 replies store data in WinnerPayPrefs, call onSuccess and dismiss.
 * When the title is the phone-login literal and a stored "token" exists, the form is hidden and a
 * checkToken request (24) is sent. The form comes back if that check returns -2 or fails. dismiss
 * cancels the timer and drops the listener.
 */
package pay.winner.cn.paylibrary.dialog;

import pay.winner.cn.paylibrary.request.OnResponseListener;
import pay.winner.cn.paylibrary.request.PayResponse;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import pay.winner.cn.paylibrary.model.PayConfig;
import pay.winner.cn.paylibrary.request.ApiRequest;
import pay.winner.cn.paylibrary.ui.PayLoadingDialog;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.PayUtils;
import pay.winner.cn.paylibrary.utils.ToastUtils;
import pay.winner.cn.paylibrary.utils.WinnerPayPrefs;

/**
 * 描述：信息输入框对话框
 */
public class InputBoxDialog extends PayLoadingDialog {
    private InputBoxListener listener;
    private TextView titleView;
    private FrameLayout closeLayout;
    private EditText phoneInput;
    private EditText codeInput;
    private Button leftButton;
    private Button okButton;
    private Button codeButton;
    /**
     * Supplies both texts and switches: getValue is the phone hint, getName the title, getSecret
     * the OK label, getKey the cancel label and getToken the prefilled phone number; the boolean
     * flags toggle the close button, cancel button, code row and phone editing.
     */
    private PayConfig config;
    private CountDownTimer countDownTimer;
    private ImageView loginIcon;
    private LinearLayout inputLayout;

    /**
     * Same setup as the two-argument constructor, but with a caller-chosen theme.
     */
    public InputBoxDialog(Context context, int theme, PayConfig config,
                          InputBoxListener listener) {
        super(context, theme);
        this.config = config;
        this.listener = listener;
        // A 30 s cooldown with 1 s ticks; it is only created here and starts when startCountdown
        // is called.
        this.countDownTimer = new CountDownTimer(30000, 1000) {

            @Override
            public void onFinish() {
                // When the cooldown ends, the code button becomes clickable again and gets back
                // its blue background and original label.
                codeButton.setClickable(true);
                codeButton.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "pay_bg_3095fb_circle"));
                codeButton.setText(getContext().getString(MResource.getIdByName(getContext(), "string", "acquire"))
                        + getContext().getString(MResource.getIdByName(getContext(), "string", "verificationCode")));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds below 10 get a leading zero so the label keeps two digits: 25000 ms
                // shows "(25)", and 9400 ms gives 9 and shows "(09)".
                if (millisUntilFinished >= 10000) {
                    codeButton.setText(getContext().getString(MResource.getIdByName(getContext(), "string", "pleaseWait"))
                            + "(" + (millisUntilFinished / 1000) + ")");
                } else {
                    codeButton.setText(getContext().getString(MResource.getIdByName(getContext(), "string", "pleaseWait"))
                            + "(0" + (millisUntilFinished / 1000) + ")");
                }
            }
        };
    }

    public InputBoxDialog(Context context, PayConfig config,
                          InputBoxListener listener) {
        // Uses the default transparent style resolved by name.
        super(context, MResource.getIdByName(context, "style", "payTranscuteStyle"));
        this.config = config;
        this.listener = listener;
        this.countDownTimer = new CountDownTimer(30000, 1000) {

            @Override
            public void onFinish() {
                codeButton.setClickable(true);
                codeButton.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "pay_bg_3095fb_circle"));
                codeButton.setText(getContext().getString(MResource.getIdByName(getContext(), "string", "acquire"))
                        + getContext().getString(MResource.getIdByName(getContext(), "string", "verificationCode")));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished >= 10000) {
                    codeButton.setText(getContext().getString(MResource.getIdByName(getContext(), "string", "pleaseWait"))
                            + "(" + (millisUntilFinished / 1000) + ")");
                } else {
                    codeButton.setText(getContext().getString(MResource.getIdByName(getContext(), "string", "pleaseWait"))
                            + "(0" + (millisUntilFinished / 1000) + ")");
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "pay_dialog_input_box_layout"));

        // 设置 dialog 的宽度
        WindowManager.LayoutParams p = getWindow().getAttributes();
        int deviceOrientation = getContext().getResources().getConfiguration().orientation;
        // Landscape uses half the screen width and portrait 90%, for example 1080 px gives 972.
        if (deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            p.width = (int) (PayUtils.getScreenWidth(getContext()) * 0.5);
        } else if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
            p.width = (int) (PayUtils.getScreenWidth(getContext()) * 0.9);
        }
        getWindow().setAttributes(p);

        // 加载界面
        initLoadingViews();
        initViews();
        initListeners();
        initContent();
    }

    @Override
    public void dismiss() {
        // After the base dismiss, the timer is cancelled and nulled so startCountdown no longer
        // starts it, and the listener reference is dropped.
        super.dismiss();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        clickListener = null;
        listener = null;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleView = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "payInputTitle"));
        closeLayout = (FrameLayout) findViewById(MResource.getIdByName(getContext(), "id", "payInputClose"));
        phoneInput = (EditText) findViewById(MResource.getIdByName(getContext(), "id", "payInputOneET"));
        codeInput = (EditText) findViewById(MResource.getIdByName(getContext(), "id", "payInputTwoET"));
        leftButton = (Button) findViewById(MResource.getIdByName(getContext(), "id", "payBtnInputClose"));
        okButton = (Button) findViewById(MResource.getIdByName(getContext(), "id", "payBtnInputOK"));
        codeButton = (Button) findViewById(MResource.getIdByName(getContext(), "id", "payBtnInputCode"));
        loginIcon = (ImageView) findViewById(MResource.getIdByName(getContext(), "id", "payInputLogin"));
        inputLayout = (LinearLayout)findViewById(MResource.getIdByName(getContext(), "id", "inputLayout"));
    }

    private void initListeners() {
        leftButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        codeButton.setOnClickListener(clickListener);
        closeLayout.setOnClickListener(clickListener);
    }

    /**
     * Applies the PayConfig to the views; it runs once from onCreate, so config changes after
     * showing are not picked up.
     */
    private void initContent() {
        if (PayUtils.isEmpty(config.getValue())) {
            phoneInput.setHint(getContext().getString(MResource.getIdByName(getContext(), "string", "pleaseInput")) +
                    getContext().getString(MResource.getIdByName(getContext(), "string", "phoneNum")));
        } else {
            // A non-empty config value replaces the default "please input phone number" hint;
            // validatePhone reuses that value as the empty-phone error.
            phoneInput.setHint(config.getValue());
        }
        codeInput.setHint(getContext().getString(MResource.getIdByName(getContext(), "string", "pleaseInput")) +
                getContext().getString(MResource.getIdByName(getContext(), "string", "verificationCode")));
        codeButton.setText(getContext().getString(MResource.getIdByName(getContext(), "string", "acquire")) +
                getContext().getString(MResource.getIdByName(getContext(), "string", "verificationCode")));
        titleView.setText(config.getName());
        okButton.setText(config.getSecret());
        // A non-empty token is shown as the prefilled phone number.
        if (!PayUtils.isEmpty(config.getToken())) {
            phoneInput.setText(config.getToken());
        }

        // 显示取消按钮
        if (config.isCancelable()) {
            leftButton.setText(config.getKey());
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }

        // 显示关闭按钮
        if (config.isForceUpdate()) {
            // The top close button is shown only when the force-update flag is set; the cancel
            // button above depends on isCancelable.
            closeLayout.setVisibility(View.VISIBLE);
        } else {
            closeLayout.setVisibility(View.GONE);
        }

        // 显示获取验证码按钮
        findViewById(MResource.getIdByName(getContext(), "id", "payInputCodeLayout"))
                .setVisibility(config.isShowDialog() ? View.VISIBLE : View.GONE);

        // 是否允许编辑手机号
        phoneInput.setFocusable(config.isEnabled());
        // All three switches follow isEnabled together, so a disabled field can neither take focus
        // nor react to taps.
        phoneInput.setFocusableInTouchMode(config.isEnabled());
        phoneInput.setClickable(config.isEnabled());
        // For the phone-login title with a stored token, the form is hidden and the token is
        // checked with request 24 and empty params; any other title hides the login icon instead.
        if("手机号登录".equals(config.getName())){
            if(!PayUtils.isEmpty(WinnerPayPrefs.getString(getContext(), "token"))){
                inputLayout.setVisibility(View.INVISIBLE);
                try {
                    JSONObject params = new JSONObject();
                    ApiRequest.requestServer(24, getContext(),
                            "checkToken", params, setLoadingFlags(true, true));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }else{
            loginIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called on a successful apiCode 2 reply: the code button is disabled and greyed until the
     * timer's onFinish restores it.
     */
    public void startCountdown() {
        codeButton.setClickable(false);
        codeButton.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "pay_bg_bbbbbb_circle"));
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    private Button.OnClickListener clickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == MResource.getIdByName(getContext(), "id", "payInputClose")) {// 关闭
                // The close button calls onClose and dismisses, while the cancel button below only
                // calls onCancel and leaves closing to the listener.
                listener.onClose();
                dismiss();
            } else if (id == MResource.getIdByName(getContext(), "id", "payBtnInputClose")) {// 取消
                listener.onCancel();
            } else if (id == MResource.getIdByName(getContext(), "id", "payBtnInputOK")) {// 确定
                // Old errors are cleared first, so only the current validation problem is shown.
                phoneInput.setError(null);
                codeInput.setError(null);
                String phone = phoneInput.getText().toString();
                if (!validatePhone(phone)) {
                    return;
                }
                String code = codeInput.getText().toString();
                // The code is required only when the code row is shown; otherwise an empty code is
                // passed to onConfirm.
                if (config.isShowDialog() && PayUtils.isEmpty(code)) {
                    codeInput.setError(getContext().getString(MResource.getIdByName(getContext(), "string", "verificationCode"))
                            + getContext().getString(MResource.getIdByName(getContext(), "string", "noEmpty")));
                    return;
                }
                listener.onConfirm(phone, code);
            } else if (id == MResource.getIdByName(getContext(), "id", "payBtnInputCode")) {// 获取验证码
                String phone = phoneInput.getText().toString();
                if (!validatePhone(phone)) {
                    return;
                }
                // The code request itself is up to the listener; the cooldown starts only when its
                // apiCode 2 reply succeeds.
                listener.onCodeRequest(phone);
            }
        }
    };

    /**
     * Shows the error on the phone field and returns false: first for an empty number (using the
     * config value as the message when one is set), then for a number that isPhoneNumber rejects.
     */
    public boolean validatePhone(String phone) {
        if (PayUtils.isEmpty(phone)) {
            if (PayUtils.isEmpty(config.getValue())) {
                phoneInput.setError(getContext().getString(MResource.getIdByName(getContext(), "string", "phoneNum"))
                        + getContext().getString(MResource.getIdByName(getContext(), "string", "noEmpty")));
            } else {
                phoneInput.setError(config.getValue());
            }
            return false;
        }
        // 检查手机号格式
        if (!PayUtils.isPhoneNumber(phone)) {
            phoneInput.setError(getContext().getString(MResource.getIdByName(getContext(), "string", "phoneNum"))
                    + getContext().getString(MResource.getIdByName(getContext(), "string", "noFormat")));
            return false;
        }
        return true;
    }

    @Override
    public void handleResult(JSONObject response, String action, int apiCode, int resCode) {
        super.handleResult(response, action, apiCode, resCode);
        try {
            Log.i("TAG", "登录======" + apiCode + "======="+ action);
            // Each branch requires the dialog to still be showing, so replies after dismissal are
            // ignored.
            if (2 == apiCode && isShowing() && resCode == 1) {
                startCountdown();
            } else if (1 == apiCode && isShowing() && resCode == 1) {
                JSONObject data = response.optJSONObject("data");
                // Login success: the phone number currently in the field is saved under "name",
                // and the reply's "data" object as a JSON string, or "" when it is absent.
                WinnerPayPrefs.putString(getContext(), "name", phoneInput.getText().toString());
                WinnerPayPrefs.putString(getContext(), "data", data != null ? data.toString() : "");
                listener.onSuccess();
                dismiss();
            } else if (11 == apiCode && isShowing() && resCode == 1) {
                listener.onSuccess();
                dismiss();
            } else if (24 == apiCode && isShowing() && resCode == 1) {
                // Token check success stores "data" like the login branch but leaves "name"
                // unchanged.
                JSONObject data = response.optJSONObject("data");
                WinnerPayPrefs.putString(getContext(), "data", data != null ? data.toString() : "");
                listener.onSuccess();
                dismiss();
            } else if (24 == apiCode && isShowing() && resCode == -2) {
                // Result -2 from the token check shows the hidden form again and the login icon,
                // so the user can log in by hand.
                if(inputLayout != null)inputLayout.setVisibility(View.VISIBLE);
                if(loginIcon != null)loginIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailed(int apiCode, PayResponse result) {
        super.onFailed(apiCode, result);
        // A failed token check also shows the form again and shows a toast; failures of other
        // requests only reach the base class.
        if (24 == apiCode && isShowing()) {
            try {
                inputLayout.setVisibility(View.VISIBLE);
                ToastUtils.showToast(getContext(),
                        getContext().getString(MResource.getIdByName(getContext(), "string", "loginHintOne")));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * onConfirm and onCodeRequest receive only numbers that passed validatePhone.
     */
    public interface InputBoxListener {
        void onConfirm(String phone, String code);

        void onCancel();

        void onClose();

        void onCodeRequest(String phone);

        void onSuccess();
    }
}
