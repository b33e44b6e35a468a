package app.ui.list;

import android.view.View;

import com.obmelin.data.api.to.GameVideoTo;

import app.geetest.UiHelper;
import app.util.StringUtils;

/**
 * The resource icon of a video row: opens the linked resource, as the resource name beside it
 * does. GameVideoAdapter attaches it only when the video has a resource.
 */
public final class GameVideoPlayClickListener implements View.OnClickListener {
    public final GameVideoAdapter adapter;
    public final GameVideoTo video;

    public GameVideoPlayClickListener(GameVideoAdapter adapter, GameVideoTo video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View view) {
        UiHelper.openResource(adapter.context, StringUtils.htmlToPlainText(video), video.getResource().getId());
    }
}
