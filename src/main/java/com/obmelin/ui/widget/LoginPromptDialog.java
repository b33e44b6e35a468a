/*
 * Asks the user to log in; the positive button starts LoginActivity for a result with request code
 * 2010, and either button closes the dialog.
 */
package com.obmelin.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obmelin.R;
import com.obmelin.account.LoginActivity;

public final class LoginPromptDialog extends CustomAlertDialog implements
        DialogInterface.OnClickListener {

    private Context context;

    private int requestCode = 2010;

    public LoginPromptDialog(Context context) {
        super(context);
        this.context = context;
        setTitle(R.string.hint_title);
        setMessage(R.string.need_login_content);
        setPositiveButton(R.string.dcn_login_immediately, this);
        setNegativeButton(R.string.cancel, this);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            ((Activity) context).startActivityForResult(loginIntent, requestCode);
        }
        dialog.dismiss();
    }
}
