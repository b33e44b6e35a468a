/*
 * Shows an account and a password, each with a title and a copy control, by inflating the
 * grab_gift_dialog_success layout into this view and keeping references to its six text views.
 * Callers fill in the texts and set the two copy click listeners. The password title, value and
 * copy control can each be hidden separately. getAccount and getPassword read back whatever text
 * is shown at the time of the call.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obmelin.R;

public class ActiveGiftDialog extends DGLinearLayout {
    private TextView             accountTitle;

    private TextView             account;

    private TextView             accountCopy;

    private TextView             passwordTitle;

    private TextView             password;

    private TextView             passwordCopy;

    public ActiveGiftDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ActiveGiftDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActiveGiftDialog(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs in every constructor, so all six fields are set before any setter can be called.
     * Inflating with attachToRoot true adds the layout's views as children of this view, which is
     * why findViewById on this view finds them.
     */
    private void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.grab_gift_dialog_success, this, true);
        accountTitle = (TextView) findViewById(R.id.account_title);
        account = (TextView) findViewById(R.id.account);
        accountCopy = (TextView) findViewById(R.id.account_copy);
        passwordTitle = (TextView) findViewById(R.id.password_title);
        password = (TextView) findViewById(R.id.password);
        passwordCopy = (TextView) findViewById(R.id.password_copy);
    }

    public final void setAccountTitle(String accountTitle) {
        this.accountTitle.setText(accountTitle);
    }

    public final void setAccount(String account) {
        this.account.setText(account);
    }

    public final void setPassword(String password) {
        this.password.setText(password);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE; the two setters after it
     * take the same values.
     */
    public final void setPasswordTitleVisibility(int visiblility) {
        this.passwordTitle.setVisibility(visiblility);
    }

    public final void setPasswordVisibility(int visiblility) {
        this.password.setVisibility(visiblility);
    }

    public final void setPasswordCopyVisibility(int visibility) {
        this.passwordCopy.setVisibility(visibility);
    }

    public final void setAccountCopyListener(OnClickListener listener) {
        this.accountCopy.setOnClickListener(listener);
    }

    public final void setPasswordCopyListener(OnClickListener listener) {
        this.passwordCopy.setOnClickListener(listener);
    }

    public final String getAccount() {
        return (String) account.getText();
    }

    public final String getPassword() {
        return (String) password.getText();
    }
}
