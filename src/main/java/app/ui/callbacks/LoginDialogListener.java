/*
 * Dialog button listener that starts LoginActivity for a result from the account center, using
 * 2010 as both the ACTION extra and the request code.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.obmelin.account.LoginActivity;
import com.obmelin.ui.AccountCenterActivityNew;

public final class LoginDialogListener implements DialogInterface.OnClickListener {
    public final AccountCenterActivityNew activity;

    public LoginDialogListener(AccountCenterActivityNew accountCenterActivityNew) {
        this.activity = accountCenterActivityNew;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("ACTION", 2010);
        activity.startActivityForResult(intent, 2010);
    }
}
