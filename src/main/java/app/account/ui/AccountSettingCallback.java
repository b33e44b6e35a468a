/*
 * Gender-change listener tied to the account settings activity; the shown code only stores the
 * activity reference.
 */
package app.account.ui;

import app.ui.detail.GenderDialog;

import com.obmelin.account.center.AccountSettingActivity;

public class AccountSettingCallback implements GenderDialog.OnGenderChangedListener {
    public final AccountSettingActivity activity;

    public AccountSettingCallback(AccountSettingActivity activity) {
        this.activity = activity;
    }
}
