/*
 * Click handler that opens the detail page of one resource, reading the type and id of the
 * resource given to its constructor at click time.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.MineTaskActivity;

import app.geetest.UiHelper;

public class MineTaskResourceClick implements View.OnClickListener {

    public final MineTaskActivity activity;
    public final ResourceTO resource;

    public MineTaskResourceClick(MineTaskActivity activity, ResourceTO resource) {
        this.activity = activity;
        this.resource = resource;
    }

    @Override
    public void onClick(View view) {
        UiHelper.openResourceDetail(this.activity.context, this.resource.getResourceType(), this.resource.getId());
    }
}
