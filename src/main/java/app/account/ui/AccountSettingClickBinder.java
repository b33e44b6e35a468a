/*
 * Attaches a click handler to the birthday text view inside a given root view, so that each tap
 * resets the activity's time picker and then shows it.
 */
package app.account.ui;

import android.view.View;
import android.widget.TextView;

import app.picker.binder.ViewBinder;

import com.obmelin.R;
import com.obmelin.account.center.AccountSettingActivity;

/**
 * "生日"点击事件绑定
 *
 */
public class AccountSettingClickBinder implements ViewBinder {

    public final AccountSettingActivity activity;

    public AccountSettingClickBinder(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(View rootView) {
        // The cast requires that the root view already contains this id as a TextView, so bind
        // must run after that layout is inflated.
        TextView birthday = (TextView)rootView.findViewById(R.id.accout_setting_birthday);
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset is called before show, so every opening starts from the picker's reset
                // state.
                activity.timePicker.reset();
                activity.timePicker.show();
            }
        });
    }


}
