/*
 * Opens the sign-in result web page with its title on click, skipping clicks that AppUtils judges
 * to be fast repeats.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.R;
import com.obmelin.ui.WelfareActivity;

import app.api.ApiUrls;
import app.geetest.UiHelper;
import app.ui.AppUtils;

public final class WelfareLoginClickListener implements View.OnClickListener {

    public final WelfareActivity activity;

    public WelfareLoginClickListener(WelfareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // This guard stops a double tap from opening the page twice.
        if (!AppUtils.isFastRepeatClick()) {
            UiHelper.openWebPage(activity.context, activity.getString(R.string.check_sign), ApiUrls.getSignResultUrl());
        }
    }

}
