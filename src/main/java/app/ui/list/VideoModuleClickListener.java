/*
 * Opens a video module screen on tap, using the held row's root view for the context.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;
import app.list.PageAdapter;

import com.obmelin.data.api.to.VideoModuleTo;

public class VideoModuleClickListener implements View.OnClickListener {

    public final PageAdapter.ItemViewHolder holder;
    public final VideoModuleTo video;


    @Override
    public void onClick(View v) {
        // The context is taken from the view holder's root at click time rather than stored.
        UiHelper.openVideoModule(holder.root.getContext(), video);
    }

    public VideoModuleClickListener(GameVideoAdapter gameVideoAdapter, PageAdapter.ItemViewHolder holder, VideoModuleTo video) {
        this.holder = holder;
        this.video = video;
    }
}
