/*
 * Dialog listener that starts LoginActivity for a result with IS_SHARE_LOGIN set to true and 2010
 * as both the ACTION extra and the request code.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.obmelin.account.LoginActivity;
import com.obmelin.ui.AccountCenterActivityNew;

public final class ShareLoginDialogListener implements DialogInterface.OnClickListener {
    public final AccountCenterActivityNew activity;

    public ShareLoginDialogListener(AccountCenterActivityNew accountCenterActivityNew) {
        this.activity = accountCenterActivityNew;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // This extra is the only difference from the intent LoginDialogListener builds.
        intent.putExtra("IS_SHARE_LOGIN", true);
        intent.putExtra("ACTION", 2010);
        activity.startActivityForResult(intent, 2010);
    }
}
