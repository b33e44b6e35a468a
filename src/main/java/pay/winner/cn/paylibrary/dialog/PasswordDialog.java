/*
 * Collects a six-digit payment password on a custom keypad and either returns it hashed or sends
 * it to the server. The mode chosen by the caller decides the flow. Mode 1 returns the hash to the
 * callback. Mode 4 sends it straight to "setPassword" or "close". Mode 2 first verifies the old
 * password, then takes a new one twice and calls "update". Modes 3 and 5 take a new password twice
 * and call "forget" or "setPassword"/"close". Each hash is PayUtils.encryptCardNumber applied to
 * userKey + ";" + digits. Server replies come back through handleResult, keyed by the request
 * codes used here.
 */
package pay.winner.cn.paylibrary.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import pay.winner.cn.paylibrary.model.PayConfig;
import pay.winner.cn.paylibrary.request.ApiRequest;
import pay.winner.cn.paylibrary.ui.PayLoadingDialog;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.PayUtils;
import pay.winner.cn.paylibrary.utils.ToastUtils;
import pay.winner.cn.paylibrary.utils.WinnerPayPrefs;
import pay.winner.cn.paylibrary.utils.view.PawFrame;
import pay.winner.cn.paylibrary.utils.view.PawKeyboardView;

public class PasswordDialog extends PayLoadingDialog {

    private PawFrame pawFrame;
    private PawKeyboardView keyboardView;
    private TextView titleView;
    private TextView forgetButton;
    private TextView hintView;
    /**
     * Holds the first six-digit entry. On the two-entry path, confirmInput holds the second entry,
     * and oldPassword holds the verified old digits kept between the mode 2 check and the update
     * call.
     */
    private String passwordInput = "";
    private String confirmInput = "";
    private String oldPassword = "";
    private int mode = 0;
    private Context hostContext;
    /**
     * True means single-entry handling in onInput and onDelete. False routes keys to appendDigit
     * and deleteLastChar for the enter-twice flow. It starts false in modes 3 and 5, and mode 2
     * switches to false after a successful verify.
     */
    private boolean inputEnabled = true;
    private PasswordResultListener callback;
    /**
     * Both are kept as fields so the nested listeners in clickListener can dismiss the verify
     * dialog and the follow-up password dialog.
     */
    private InputBoxDialog verifyDialog;
    private PasswordDialog nextDialog;
    private String jsonParam;
    private String userKey;
    /**
     * Chooses the "close" request with code 6 instead of "setPassword" with code 5. It also sets
     * the string returned to the callback, which is "false" when closing and "true" when setting.
     */
    private boolean closeFlag;

    public PasswordDialog(Context context, int mode, String jsonParam, String userKey, boolean closeFlag, PasswordResultListener callback) {
        super(context, MResource.getIdByName(context, "style", "payTranscuteStyle"));
        hostContext = context;
        this.mode = mode;
        this.jsonParam = jsonParam;
        this.callback = callback;
        this.userKey = userKey;
        this.closeFlag = closeFlag;
    }

    public interface PasswordResultListener {
        void onResult(String password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while digits are
        // being typed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(MResource.getIdByName(getContext(), "layout", "paw_key_layout"));
        setCanceledOnTouchOutside(false);

        // The full-size layout set above is changed here: the width becomes the host's screen
        // width and the window sits at the bottom.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = PayUtils.getScreenWidth(hostContext);
        getWindow().setAttributes(wl);

        // Views must be found before setupMode changes their text and visibility, and before
        // initKeyboard attaches listeners to them.
        initLoadingViews();
        initViews();
        setupMode();
        initKeyboard();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog. Returning true for every key stops all keys from reaching the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    private void initViews() {
        pawFrame = findViewById(MResource.getIdByName(getContext(), "id", "pay_pf"));
        keyboardView = findViewById(MResource.getIdByName(getContext(), "id", "pay_pkv"));
        titleView = findViewById(MResource.getIdByName(getContext(), "id", "pay_title"));
        forgetButton = findViewById(MResource.getIdByName(getContext(), "id", "payForgetPaw"));
        hintView = findViewById(MResource.getIdByName(getContext(), "id", "payHint"));
    }

    private void initKeyboard() {
        keyboardView.setIOnKeyboardListener(new PawKeyboardView.KeyInputListener() {
            @Override
            public void onInput(String number) {
                if (inputEnabled) {
                    // Digits beyond six are ignored. The request or callback fires exactly when
                    // the sixth digit arrives.
                    if (passwordInput.length() < 6) {
                        passwordInput += number;
                        pawFrame.setPasswordShow(passwordInput.length());
                        if (passwordInput.length() == 6) {
                            // In mode 4 one entry is enough, so it goes straight to "setPassword"
                            // or "close", and the reply comes back as request code 5 or 6.
                            if (4 == mode) {
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("hash", PayUtils.encryptCardNumber(userKey + ";" + passwordInput));
                                    ApiRequest.requestSigned(!closeFlag ? 5 : 6, getContext(), closeFlag ? "close" : "setPassword", obj, setLoadingFlags(true, true));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (2 == mode) {
                                // In mode 2 the old password is checked first under code 9. A
                                // success in handleResult switches this dialog into the
                                // enter-twice flow.
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("hash", PayUtils.encryptCardNumber(userKey + ";" + passwordInput));
                                    ApiRequest.requestSigned(9, hostContext, "verify", obj, setLoadingFlags(true, true));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (1 == mode) {
                                // In mode 1 nothing is sent: the caller gets the hash and the
                                // dialog closes at once.
                                callback.onResult(PayUtils.encryptCardNumber(userKey + ";" + passwordInput));
                                dismiss();
                            }
                        }
                    }
                } else {
                    appendDigit(number);
                }
            }

            @Override
            public void onDelete() {
                if (inputEnabled) {
                    // Deleting from an empty entry keeps the entry empty and only redraws zero
                    // dots.
                    if (passwordInput.length() == 0) {
                        passwordInput = "";
                        pawFrame.setPasswordShow(0);
                    } else {
                        passwordInput = passwordInput.substring(0, passwordInput.length() - 1);
                        pawFrame.setPasswordShow(passwordInput.length());
                    }
                } else {
                    deleteLastChar();
                }
            }
        });
        findViewById(MResource.getIdByName(getContext(), "id", "pay_close")).setOnClickListener(clickListener);
        forgetButton.setOnClickListener(clickListener);
    }

    private void setupMode() {
        keyboardView.setPreviewEnabled(false);
        // The keypad is set up before any digit arrives. Hiding the forget link in modes 2 through
        // 5 leaves it visible only in mode 1 (and in any other mode value).
        keyboardView.shuffleDigits();
        if (2 == mode || 4 == mode) {
            forgetButton.setVisibility(View.INVISIBLE);
        } else if (3 == mode || 5 == mode) {
            // New password modes: input is entered twice and confirmed
            inputEnabled = false;
            titleView.setText("请设置新的支付密码");
            forgetButton.setVisibility(View.INVISIBLE);
        }
    }

    // Once the first six digits are complete, deletion works on the confirmation input
    private void deleteLastChar() {
        if (passwordInput.length() == 6) {
            if (confirmInput.length() == 0) {
                confirmInput = "";
                pawFrame.setPasswordShow(0);
            } else {
                confirmInput = confirmInput.substring(0, confirmInput.length() - 1);
                pawFrame.setPasswordShow(confirmInput.length());
            }
        } else {
            if (passwordInput.length() == 0) {
                passwordInput = "";
                pawFrame.setPasswordShow(0);
            } else {
                passwordInput = passwordInput.substring(0, passwordInput.length() - 1);
                pawFrame.setPasswordShow(passwordInput.length());
            }
        }
    }

    /**
     * Fills passwordInput first and confirmInput after that. The length of passwordInput decides
     * which entry a digit belongs to.
     */
    private void appendDigit(String number) {
        if (passwordInput.length() < 6) {
            if (hintView != null) {
                hintView.setVisibility(View.INVISIBLE);
            }
            passwordInput += number;
            pawFrame.setPasswordShow(passwordInput.length());
            // When the first entry is complete, the dots reset for the second entry. A number that
            // PayUtils.isStrongNumber rejects clears the entry and shows hintView, so the user
            // starts over.
            if (passwordInput.length() == 6) {
                pawFrame.setPasswordShow(0);
                if (PayUtils.isStrongNumber(passwordInput)) {
                    titleView.setText("请再输入一次密码");
                } else {
                    passwordInput = "";
                    if (hintView != null) {
                        hintView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            confirmInput += number;
            pawFrame.setPasswordShow(confirmInput.length());
            // Only when the second entry has six digits are the two entries compared and a request
            // sent.
            if (confirmInput.length() == 6) {
                if (passwordInput.equals(confirmInput)) {
                    // The update carries both hashes: the new one from confirmInput and the old
                    // one from oldPassword, which handleResult stored after the code 9 verify.
                    if (2 == mode) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("hash", PayUtils.encryptCardNumber(userKey + ";" + confirmInput));
                            obj.put("origHash", PayUtils.encryptCardNumber(userKey + ";" + oldPassword));
                            ApiRequest.requestSigned(7, hostContext, "update", obj, setLoadingFlags(true, true));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (3 == mode) {
                        try {
                            // jsonParam must be valid JSON, or the JSONException is only printed
                            // and no request is sent. Re-putting "code" with optString turns a
                            // missing code into an empty string.
                            JSONObject obj = new JSONObject(jsonParam);
                            obj.put("hash", PayUtils.encryptCardNumber(userKey + ";" + confirmInput));
                            obj.put("code", obj.optString("code"));
                            ApiRequest.requestSigned(8, hostContext, "forget", obj, setLoadingFlags(true, true));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (5 == mode) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("hash", PayUtils.encryptCardNumber(userKey + ";" + passwordInput));
                            ApiRequest.requestSigned(!closeFlag ? 5 : 6, hostContext, closeFlag ? "close" : "setPassword", obj, setLoadingFlags(true, true));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On a mismatch both entries are cleared and the title goes back to the first
                    // prompt, so the whole new password must be typed again.
                    passwordInput = "";
                    confirmInput = "";
                    pawFrame.setPasswordShow(0);
                    titleView.setText("请设置新的支付密码");
                    ToastUtils.showToast(hostContext, hostContext.getString(MResource.getIdByName(getContext(), "string", "twoPayHint")));
                }
            }
        }
    }

    @Override
    public void handleResult(JSONObject object, String str, int RequestCode, int RequestFlag) {
        super.handleResult(object, str, RequestCode, RequestFlag);
        // On a failed set or close, the digits are cleared but the dialog stays open for another
        // try.
        if (5 == RequestCode || 6 == RequestCode ) {
            if (object.optInt("ret") == 1) {
                callback.onResult("" + !closeFlag);
                dismiss();
            } else {
                passwordInput = "";
                confirmInput = "";
                pawFrame.setPasswordShow(0);
            }
        } else if (9 == RequestCode) {
            if (object.optInt("ret") == 1) {
                // oldPassword must be copied before passwordInput is cleared below. The inputs are
                // cleared whether or not the verify succeeded, so a failed check simply starts the
                // entry again.
                inputEnabled = false;
                oldPassword = passwordInput;
                titleView.setText("请设置新的支付密码");
            }
            passwordInput = "";
            confirmInput = "";
            pawFrame.setPasswordShow(0);
        } else if (7 == RequestCode) {
            // A failed update keeps the dialog and resets the title, but it does not clear
            // passwordInput or confirmInput.
            if (object.optInt("ret") == 1) {
                dismiss();
            } else {
                titleView.setText("请设置新的支付密码");
            }
        } else if (8 == RequestCode) {
            // A "forget" reply closes the dialog whether it succeeds or fails. Only success calls
            // the callback, and it passes an empty string.
            if (object.optInt("ret") == 1) {
                callback.onResult("");
                dismiss();
            } else {
                passwordInput = "";
                confirmInput = "";
                pawFrame.setPasswordShow(0);
                dismiss();
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // View ids are looked up by name on every click, because layout ids come from
            // MResource and are not constants.
            if (v.getId() == MResource.getIdByName(getContext(), "id", "pay_close")) {
                dismiss();
            } else if (v.getId() == MResource.getIdByName(getContext(),"id", "payForgetPaw")) {
                // The forget flow opens an InputBoxDialog built from the forgetPassword, cancel
                // and notarize strings and the stored "name". A confirmed code then leads to a
                // mode 3 PasswordDialog.
                verifyDialog = new InputBoxDialog(getContext(), new PayConfig().setName(getContext().getString(MResource.getIdByName(getContext(), "string", "forgetPassword"))).setCancelable(true).setKey(getContext().getString(MResource.getIdByName(getContext(), "string", "cancel"))).setForceUpdate(true).setSecret(getContext().getString(MResource.getIdByName(getContext(), "string", "notarize"))).setToken(WinnerPayPrefs.getString3(getContext(), "name")).setEnabled(false), new InputBoxDialog.InputBoxListener() {
                    @Override
                    public void onCancel() {
                        if (verifyDialog != null) {
                            verifyDialog.dismiss();
                        }
                    }

                    @Override
                    public void onConfirm(String input, String code) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("code", code);
                            // The follow-up dialog opens only if this dialog is still showing. Its
                            // callback closes both the follow-up dialog and the verify dialog.
                            if (isShowing()) {
                                nextDialog = new PasswordDialog(hostContext, 3, obj.toString(), userKey, true, new PasswordResultListener() {
                                    @Override
                                    public void onResult(String password) {
                                        if (nextDialog != null) {
                                            nextDialog.dismiss();
                                        }
                                        if (verifyDialog != null) {
                                            verifyDialog.dismiss();
                                        }
                                    }
                                });
                                nextDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onCodeRequest(String name) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("phone", PayUtils.encryptCardNumber(name));
                            // The code request sends the hashed phone name under request code 2
                            // and passes verifyDialog's setLoadingFlags result, not this dialog's.
                            ApiRequest.requestSigned(2, getContext(), "forgetCode", obj, verifyDialog.setLoadingFlags(true, true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                verifyDialog.show();
            }
        }
    };
}
