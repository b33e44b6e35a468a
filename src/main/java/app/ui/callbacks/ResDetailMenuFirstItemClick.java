package app.ui.callbacks;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.ui.ResDetailActivity;

/**
 * First item of the detail page's overflow menu: shares the loaded resource's page link.
 */
public final class ResDetailMenuFirstItemClick implements View.OnClickListener {
    public final ResDetailActivity activity;

    public ResDetailMenuFirstItemClick(ResDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.menuPopup.dismiss();
        if (activity.resource != null) {
            UiHelper.showShareDialog(activity, activity.resource.getName(), activity.resource.getWapUrl());
        }
    }
}
