/*
 * Click listener bound to one resource at construction. On each click it passes that resource's
 * type and id, with the activity's context, to UiHelper.openResourceDetail.
 */
package app.ui.callbacks;

import android.view.View;

import app.geetest.UiHelper;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.WelfareActivity;

/**
 * Opens the selected resource in its appropriate detail screen.
 */
public class WelfareResourceOpenListener implements View.OnClickListener {
    public final WelfareActivity activity;
    public final ResourceTO resource;

    public WelfareResourceOpenListener(WelfareActivity activity, ResourceTO resource) {
        this.activity = activity;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {
        UiHelper.openResourceDetail(activity.context, resource.getResourceType(), resource.getId());
    }
}
