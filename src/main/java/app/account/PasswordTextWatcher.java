package app.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obmelin.account.LoginActivity;

/**
 * Shows the password field's clear icon only while the field holds text.
 */
public class PasswordTextWatcher implements TextWatcher {

    public final LoginActivity activity;

    public PasswordTextWatcher(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.passwordClearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
