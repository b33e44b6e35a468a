/*
 * Dialog button handler for the login screen. It opens the user record's second button URL with an
 * empty page title through the shared URL opener, then dismisses the alert dialog passed in at
 * construction.
 */
package app.account;

import android.content.DialogInterface;

import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;

import com.obmelin.account.LoginActivity;
import com.dorrevik.accountshare.UserTO;

public final class LoginDialogButton2Listener implements DialogInterface.OnClickListener {
  public final LoginActivity activity;
  public final UserTO user;
  public final CustomAlertDialog dialog;

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    UiHelper.openUrl(this.activity, "", this.user.getButton2_url());
    this.dialog.dismiss();
  }

  public LoginDialogButton2Listener(LoginActivity activity1, UserTO userTO, CustomAlertDialog alertDialog) {
    this.activity = activity1;
    this.user = userTO;
    this.dialog = alertDialog;
  }
}
