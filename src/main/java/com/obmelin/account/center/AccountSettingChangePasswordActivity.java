/*
 * Change-password screen. It checks three password fields locally, then sends the old and new
 * passwords to the server. On success it logs out and signs in again with the new password.
 * Submission starts from the button or from the IME GO action on the repeat field; both go through
 * attemptChangePassword. The submitting flag stops that method from running again while a request
 * is pending. A checkbox, which can also be toggled by tapping the layer around it, switches all
 * three fields between masked and plain text. One LoadingDialog covers the request and is hidden
 * in every callback branch.
 */
package com.obmelin.account.center;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import app.account.LoginFlow;
import com.obmelin.account.EditClearWatcher;
import app.account.LoadingDialog;
import com.obmelin.data.request.ApiRequest;
import com.obmelin.data.request.ResponseHandler;
import com.obmelin.data.api.to.ChangePasswordTO;
import com.obmelin.ui.BaseActivity;
import com.obmelin.util.FileSizeFormatter;
import app.ui.ToastHelper;
import account.LoginUrls;
import com.dorrevik.accountshare.core.AccountShareUtils;

public class AccountSettingChangePasswordActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Button submitButton;

    private EditText oldPasswordEdit;

    private EditText newPasswordEdit;

    private EditText repeatPasswordEdit;

    private CheckBox showPasswordCheckBox;

    private View showPasswordLayer;

    /**
     * Created on first use by showProgress and reused afterwards.
     */
    private LoadingDialog progressDialog;

    /**
     * Set true just before a request starts and cleared in every callback path. While it is true,
     * attemptChangePassword returns at once, so double taps send one request.
     */
    private boolean submitting = false;
    
    private boolean pendingFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.account_menu_change_password);

        setContentView(R.layout.dcn_change_password);
        submitButton = (Button) findViewById(R.id.dcn_real_change_bt);
        submitButton.setOnClickListener(this);

        oldPasswordEdit = (EditText) findViewById(R.id.dcn_old_password);
        oldPasswordEdit.addTextChangedListener(new EditClearWatcher(oldPasswordEdit,
                findViewById(R.id.dcn_delete_old_password)));
        oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        Spannable sp = new SpannableString(getString(R.string.dcn_enter_old_password));
        // Text from index 6 to the end of the hint is drawn at 80% size, and the first six
        // characters keep full size. The hint string must be at least six characters long, or
        // setSpan throws for a range that ends before it starts.
        sp.setSpan(new RelativeSizeSpan(0.8f), 6, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        oldPasswordEdit.setHint(sp);

        newPasswordEdit = (EditText) findViewById(R.id.dcn_new_password);
        newPasswordEdit.addTextChangedListener(new EditClearWatcher(newPasswordEdit,
                findViewById(R.id.dcn_delete_new_password)));
        newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        sp = new SpannableString(getString(R.string.dcn_enter_new_password));
        sp.setSpan(new RelativeSizeSpan(0.8f), 6, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        newPasswordEdit.setHint(sp);

        repeatPasswordEdit = (EditText) findViewById(R.id.dcn_enter_password_again);
        repeatPasswordEdit.addTextChangedListener(new EditClearWatcher(repeatPasswordEdit,
                findViewById(R.id.dcn_delete_password_again)));
        // The repeat field is masked like the others but keeps its plain layout hint.
        repeatPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        showPasswordLayer = findViewById(R.id.dcn_show_password_layer);
        showPasswordLayer.setOnClickListener(this);

        showPasswordCheckBox = (CheckBox) findViewById(R.id.dcn_show_password);
        showPasswordCheckBox.setOnCheckedChangeListener(this);

        repeatPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only GO is consumed. Other actions return false, so the default editor handling
                // still applies.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard, then runs the same path as the submit button.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    attemptChangePassword();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Calling this again while the dialog is showing only replaces the message.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void attemptChangePassword() {
        if (submitting) {
            return;
        }
        // When AccountShareUtils.checkNetwork returns false, nothing further happens and no
        // warning is shown here.
        if (AccountShareUtils.checkNetwork(this)) {                         
            String oldPassword = oldPasswordEdit.getText().toString();
            String newPassword = newPasswordEdit.getText().toString();
            String repeatPassword = repeatPasswordEdit.getText().toString();

            // The checks run in a fixed order, and only the first failure is shown. For example,
            // an old password of "abc12" (5 characters) gives the old-password length warning even
            // when both new fields are empty.
            if (TextUtils.isEmpty(oldPassword)) {
                showWarning(getString(R.string.dcn_no_old_password_warning));
            } else if (oldPassword.length() < 6 || oldPassword.length() > 16) {
                showWarning(getString(R.string.dcn_wrong_old_password_warning));
            } else if (TextUtils.isEmpty(newPassword)) {
                showWarning(getString(R.string.dcn_no_new_password_warning));
            } else if (TextUtils.isEmpty(repeatPassword)) {
                showWarning(getString(R.string.dcn_no_repeat_new_password_warning));
            } else if (!repeatPassword.equals(newPassword)) {
                showWarning(getString(R.string.dcn_repeat_new_password_warning));
            } else if (newPassword.length() < 6 || newPassword.length() > 16) {
                showWarning(getString(R.string.dcn_password_length_warning));
            } else if (!newPassword.matches("[A-Za-z0-9]+")) {
                showWarning(getString(R.string.dcn_password_wrong_char_warning));
            } else if (newPassword.equals(oldPassword)) {
                showWarning(getString(R.string.dcn_old_new_same_password_warning));
            } else {
                // The flag is set before any network work, so a second tap during the request is
                // ignored.
                submitting = true;                
                showProgress(getString(R.string.dcn_change_password_progress));
                Context context = this.getApplicationContext();
                // Both passwords go into the URL builder, and the request itself gets a null
                // parameter map.
                String url = LoginUrls.buildChangePasswordUrl(AccountManager.getMid(),
                        AccountManager.getToken(), oldPassword, newPassword);
                // Copied into a final local so the anonymous handler can pass it to LoginFlow.
                final String taskPassword  = newPassword;
                final ApiRequest<ChangePasswordTO> request =
                    new ApiRequest<ChangePasswordTO>(context, url, null, ChangePasswordTO.class);
                request.setCallback(new ResponseHandler() {
                    @Override
                    public void onResponse(Object o) {
                        ChangePasswordTO t = (ChangePasswordTO) o;
                        // A destroyed activity or a null response skips result handling, but still
                        // hides the dialog and clears submitting.
                        if (!hasDestroyed() && t != null) {
                            // A 403 code goes to handleForbidden before isSuccess is looked at.
                            if (t.getCode() == 403) {
                                FileSizeFormatter.handleForbidden(AccountSettingChangePasswordActivity.this);
                            } else {
                                if (t.isSuccess()) {                                    
                                    // The user name is read before logout. It is then passed with
                                    // the new password to LoginFlow to sign in again.
                                    String username = AccountManager.getUserName();
                                    AccountManager.logout(AccountSettingChangePasswordActivity.this);
                                    new LoginFlow(
                                            AccountSettingChangePasswordActivity.this, 0, 
                                            2010, username, 
                                            taskPassword, null).startLogin(null, null, null);
                                    AccountShareUtils.showToast(AccountSettingChangePasswordActivity.this, getString(R.string.dcn_change_password_success));
                                } else {
                                    AccountShareUtils.showToast(AccountSettingChangePasswordActivity.this, t.getMsg());
                                }
                            }
                            dismissProgress();
                            submitting = false;
                        } else {
                            dismissProgress();
                            submitting = false;
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        // A transport error always shows the fixed failure text, never a server
                        // message.
                        AccountShareUtils.showToast(AccountSettingChangePasswordActivity.this, getString(R.string.dcn_change_password_fail_warning));
                        dismissProgress();
                        submitting = false;
                    }
                });
                request.start();
                showProgress(getString(R.string.dcn_change_password_progress));
            }
        }
    }

    private void showWarning(String msg) {
        ToastHelper.with(this).show(msg);
    }

    @Override
    public void onClick(View v) {
        // performClick toggles the checkbox, which in turn fires onCheckedChanged, so the layer
        // and the box act the same.
        if (v == showPasswordLayer) {
            showPasswordCheckBox.performClick();
        } else {
            // Any other click reacts only to the submit button's id.
            if (v.getId() == R.id.dcn_real_change_bt) {
                attemptChangePassword();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All three fields switch together, whichever field has focus.
        EditText[] tours = { oldPasswordEdit, newPasswordEdit, repeatPasswordEdit };
        for (int i = 0; i < tours.length; i++) {
            if (isChecked) {
                // HideReturnsTransformationMethod shows the characters plainly, and
                // PasswordTransformationMethod masks them again.
                tours[i].setTransformationMethod(HideReturnsTransformationMethod.getInstance());   
            } else {
                tours[i].setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation can move the cursor, so the focused field gets its
            // cursor set back to the end of its text.
            if (tours[i].isFocused()) {
                CharSequence c = tours[i].getText();
                if (c instanceof Spannable) {
                    Spannable s = (Spannable) c;
                    Selection.setSelection(s, c.length());
                }
            }
        }
    }
}
