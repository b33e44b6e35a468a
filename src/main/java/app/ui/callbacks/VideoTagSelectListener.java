/*
 * Maps the position selected in the tag layout to the tag at the same index in the list, then
 * filters the video screen by that tag. The layout's order must match the list's order.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.VideoTag;
import com.obmelin.ui.VideoPlayActivity;
import com.obmelin.ui.widget.MultilineLayout;

import java.util.List;

import app.geetest.UiHelper;

/**
 * 视频标签选择监听
 */
public final class VideoTagSelectListener implements MultilineLayout.OnItemSelectListener {
    public final VideoPlayActivity activity;
    public final List<VideoTag> tags;

    public VideoTagSelectListener(final VideoPlayActivity activity, final List<VideoTag> tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public final void onItemSelected(int position) {
        UiHelper.filterByVideoTag(activity, tags.get(position));
    }
}
