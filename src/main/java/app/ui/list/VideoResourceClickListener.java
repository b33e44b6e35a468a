/*
 * Opens the resource attached to a video row. It passes the adapter's context, the text
 * StringUtils.htmlToPlainText returns for the video, and the resource's id. GameVideoAdapter sets
 * this listener only when the video has a resource.
 */
package app.ui.list;

import android.view.View;

import com.obmelin.data.api.to.GameVideoTo;

import app.util.StringUtils;
import app.geetest.UiHelper;

public final class VideoResourceClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view)
    {
        GameVideoTo gamevideoto = video;
        UiHelper.openResource(adapter.context, StringUtils.htmlToPlainText(gamevideoto), gamevideoto.getResource().getId());
    }

    public VideoResourceClickListener(GameVideoAdapter gamevideoadapter, GameVideoTo gamevideoto)
    {
        super();
        adapter = gamevideoadapter;
        video = gamevideoto;
    }

    public final GameVideoAdapter adapter;
    public final GameVideoTo video;
}
