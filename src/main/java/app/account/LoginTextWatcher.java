/*
 * Resets the remembered login on every edit. Any text change clears the activity's encrypted login
 * string and empties the password field. A saved account picked earlier is therefore not reused
 * once the watched text is changed.
 */
package app.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.obmelin.account.LoginActivity;

public class LoginTextWatcher implements TextWatcher {

    public final LoginActivity activity;

    public LoginTextWatcher(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.encryptedLoginStr = null;
        this.activity.passwordInput.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
