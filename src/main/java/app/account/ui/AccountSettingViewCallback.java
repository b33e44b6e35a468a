/*
 * Binds the address picker's custom layout, wiring its confirm view to commit the current wheel
 * selection and then close the picker.
 */
package app.account.ui;

import android.view.View;
import android.widget.TextView;

import app.picker.binder.ViewBinder;

import com.obmelin.R;
import com.obmelin.account.center.AccountSettingActivity;

public class AccountSettingViewCallback implements ViewBinder {
    public final AccountSettingActivity activity;

    public AccountSettingViewCallback(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(View view) {
        TextView confirm = view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is submitted before dismiss, so the chosen values are committed
                // while the picker still holds them.
                activity.addressPicker.submitSelection();
                activity.addressPicker.dismiss();
            }
        });
    }
}
