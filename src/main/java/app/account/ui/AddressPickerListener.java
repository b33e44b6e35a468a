/*
 * Takes the province and city chosen in the address picker, stores their indices on the activity
 * and shows the joined names. It then sends the city's code to the server as the new address.
 */
package app.account.ui;

import android.view.View;

import app.picker.OptionsPickerView;

import com.obmelin.account.center.AccountSettingActivity;

public class AddressPickerListener implements OptionsPickerView.OnOptionsSelectListener {
    public final AccountSettingActivity activity;

    public AddressPickerListener(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3, View v) {
        activity.provinceIndex = options1;
        activity.cityIndex = option2;
        // The province name is followed directly by the city name with no separator; the third
        // wheel index is ignored.
        String tx = activity.provinces.get(options1).getName()
                + activity.cities.get(options1).get(option2).getName();
        if (activity.user != null) {
            activity.user.setAddr(tx);
        }
        activity.addressView.setText(tx);
        AccountSettingActivity.updateUserInfo(activity, null,
                activity.cities.get(options1).get(option2).getCode(), null);
    }
}
