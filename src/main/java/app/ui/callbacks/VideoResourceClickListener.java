/*
 * On click, opens the detail screen for the one resource bound at construction, through
 * UiHelper.openResourceDetail.
 */
package app.ui.callbacks;

import android.view.View;

import app.geetest.UiHelper;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.VideoPlayActivity;

import java.util.Objects;

public final class VideoResourceClickListener implements View.OnClickListener {
    public final VideoPlayActivity activity;

    public final ResourceTO resource;

    public VideoResourceClickListener(VideoPlayActivity activity, ResourceTO resource) {
        this.activity = activity;
        this.resource = resource;
    }

    @Override
    public final void onClick(View view) {
        VideoPlayActivity activity = this.activity;
        ResourceTO resource = this.resource;
        // Throws NullPointerException at click time if the listener was built without an activity.
        Objects.requireNonNull(activity);
        UiHelper.openResourceDetail(activity, resource);
    }
}
