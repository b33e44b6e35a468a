/*
 * Opens the video page for the captured GameVideoTo. It uses the owning GameVideoItem's context, a
 * key built by StringUtils.videoKey and the id of the video's resource.
 */
package app.ui.list;

import android.view.View;

import app.util.StringUtils;
import app.geetest.UiHelper;
import com.obmelin.data.api.to.GameVideoTo;

public final class VideoClickListener implements View.OnClickListener {
    public final GameVideoItem owner;
    public final GameVideoTo video;

    public VideoClickListener(GameVideoItem owner, GameVideoTo video) {
        this.owner = owner;
        this.video = video;
    }

    @Override
    public final void onClick(View it) {
        GameVideoTo video = this.video;
        // video.getResource() must be non-null, because its id is read directly.
        UiHelper.openVideoPage(owner.context, StringUtils.videoKey(video), video.getResource().getId());
    }
}
