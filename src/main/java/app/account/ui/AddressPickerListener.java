package app.account.ui;

import android.view.View;

import com.obmelin.account.center.AccountSettingActivity;

public class AddressPickerListener implements c.b.a.a_2.b_2 {
    public final AccountSettingActivity activity;

    public AddressPickerListener(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int options1, int option2, int options3, View v) {
        activity.selectedCityIndex = options1;
        activity.selectedChildIndex = option2;
        // The address text is the city name followed directly by the child name, with no
        // separator; both indices must be valid for the lists.
        String tx = activity.cityList.get(options1).getName()
                + activity.childCityList.get(options1).get(option2).getName();
        if (activity.user != null) {
            activity.user.setAddr(tx);
        }
        activity.addressText.setText(tx);
        // Only the child code is passed on as the new address value.
        AccountSettingActivity.updateUserInfo(activity, null,
                activity.childCityList.get(options1).get(option2).getCode(), null);
    }
}
