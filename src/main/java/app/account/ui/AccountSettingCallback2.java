/*
 * Keeps a reference to the account settings activity as a time-picker settings listener; it
 * declares no callback methods of its own.
 */
package app.account.ui;

import app.picker.TimePickerView;

import com.obmelin.account.center.AccountSettingActivity;

/**
 * 账户设置页面回调
 *
 */
public class AccountSettingCallback2 implements TimePickerView.SettingsListener {
    /**
     * Public so that other code holding this listener can reach the activity.
     */
    public final AccountSettingActivity activity;

    public AccountSettingCallback2(AccountSettingActivity activity) {
        this.activity = activity;
    }
}
