/*
 * Saves the login screen's user-agreement checkbox. Each check change writes the new boolean under
 * the "user_agreement_checked" preference key, so the choice is kept after the screen closes.
 */
package app.account;

import android.widget.CompoundButton;

import app.ui.PreferenceUtil;
import app.util.StringUtils;

import com.obmelin.account.LoginActivity;

public class LoginAgreementListener implements CompoundButton.OnCheckedChangeListener {

  public final LoginActivity activity;

  public LoginAgreementListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    StringUtils.saveBoolean(
        PreferenceUtil.getInstance(activity).preferences, "user_agreement_checked", b);
  }
}
