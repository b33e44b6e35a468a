package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.ResDetailActivity;

/**
 * Third item of the detail page's overflow menu: loads the detail again.
 */
public final class ResDetailMenuThirdItemClick implements View.OnClickListener {
    public final ResDetailActivity activity;

    public ResDetailMenuThirdItemClick(ResDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.menuPopup.dismiss();
        activity.loadData(activity.getIntent());
    }
}
