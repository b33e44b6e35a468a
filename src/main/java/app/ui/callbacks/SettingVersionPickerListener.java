/*
 * Applies a version picked in settings: it saves the choice, updates the label, shows a checking
 * message and restarts the app half a second later.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.SettingActivity;

import app.util.StringUtils;
import app.ui.DialogHelper;
import app.ui.PreferenceUtil;

public class SettingVersionPickerListener implements app.picker.OptionsPickerView.OnOptionsSelectListener {

    public final int position;
    public final SettingActivity activity;

    public SettingVersionPickerListener(SettingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        if (position == options1) {
            return;
        }
        StringUtils.putInt(PreferenceUtil.getInstance(activity).preferences, "KEY_SETTING_VERSION", options1);
        activity.versionText.setText(activity.choices.get(options1));
        // legacy is 1 only for the first choice: options1 of 0 gives 1, and 2 gives 0.
        int legacy = options1 == 0 ? 1 : 0;
        if (null == activity.dataHelper) {
            // The dialog helper is created on first use and kept on the activity.
            activity.dataHelper = new DialogHelper(activity);
        }
        activity.dataHelper.showMessage(activity.getString(R.string.checking_phone_cn));
        DiguaApp.instance.getMainHandler().postDelayed(new RestartAppRunnable(activity, legacy), 500);
    }

}
