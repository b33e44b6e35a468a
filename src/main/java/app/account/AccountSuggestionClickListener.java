/*
 * Handles a tap on a saved-account suggestion: it rewrites the account field, masks the password
 * field, hides the keyboard and keeps that account's encrypted login string on the activity.
 */
package app.account;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.obmelin.account.LoginActivity;

public class AccountSuggestionClickListener implements AdapterView.OnItemClickListener {

    public final LoginActivity activity;

    public AccountSuggestionClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Works on the field's current text, not the tapped row: after splitting on '-' the second
        // piece is kept, so "abc-def" becomes "def" and "a-b-c" becomes "b".
        this.activity.accountInput.setText(this.activity.accountInput.getText().toString().split("-")[1]);
        this.activity.passwordInput.setText("********");
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.accountInput.getWindowToken(), 0);
        // The position indexes savedAccounts, so that list must be in the same order as the
        // suggestions shown.
        this.activity.encryptedLoginStr = this.activity.savedAccounts.get(position).getEncryptedStr();
    }
}
