/*
 * A tap opens the video through UiHelper.openVideo with the owning item's context, a resource type
 * computed from the video by StringUtils.resourceTypeOf, and the id of the video's resource, which
 * must be non-null.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;
import com.obmelin.data.api.to.GameVideoTo;

public final class GameVideoClickListener3 implements View.OnClickListener {
    public final GameVideoItem owner;
    public final GameVideoTo video;

    public GameVideoClickListener3(GameVideoItem owner, GameVideoTo video) {
        this.owner = owner;
        this.video = video;
    }

    @Override
    public final void onClick(View view) {
        UiHelper.openVideo(this.owner.context, app.util.StringUtils.resourceTypeOf(video), video.getResource().getId());
    }
}
