package app.core.account.ui;

import android.view.View;

import app.picker.TimePickerView;

import com.obmelin.account.center.AccountSettingActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The birthday chosen in the account settings: shown at once as year-month-day and sent to the
 * server as the new birthday.
 */
public class BirthdaySelectListener implements TimePickerView.OnTimeSelectListener {

    public final AccountSettingActivity activity;

    public BirthdaySelectListener(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelect(Date date, View view) {
        String birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        activity.birthdayView.setText(birthday);
        AccountSettingActivity.updateUserInfo(activity, birthday, null, null);
    }
}
