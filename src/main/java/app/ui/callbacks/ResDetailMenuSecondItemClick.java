package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obmelin.ui.GameFeedBackActivity;
import com.obmelin.ui.ResDetailActivity;

/**
 * Second item of the detail page's overflow menu: opens the feedback screen for the loaded
 * resource.
 */
public final class ResDetailMenuSecondItemClick implements View.OnClickListener {
    public final ResDetailActivity activity;

    public ResDetailMenuSecondItemClick(ResDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.menuPopup.dismiss();
        if (activity.resource != null) {
            Intent intent = new Intent(activity, GameFeedBackActivity.class);
            intent.putExtra("KEY_RES_DETAIL", activity.resource);
            activity.startActivity(intent);
        }
    }
}
