/*
 * Binds related video rows. Each row's view is a RelevanceVideoItem that gets a white background,
 * vertical padding, a rounded cover image, and the video's duration, title, play count and author.
 */
package app.ui.list;

import android.content.Context;

import app.geetest.UiHelper;
import app.list.PageAdapter;
import app.ui.detail.RoundOutlineProvider;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.ui.widget.RelevanceVideoItem;

public class RelevanceVideoAdapter extends PageAdapter {

    public RelevanceVideoAdapter(Context context) {
        super(context);
    }

    public void bindVideo(ItemViewHolder holder, GameVideoTo video) {
        // The cast assumes the row layout's root view is a RelevanceVideoItem.
        RelevanceVideoItem item = (RelevanceVideoItem) holder.itemView;
        item.setBackgroundColor(0xFFFFFFFF);
        int pad = DiguaApp.dpToPx(6.0F);
        item.setPadding(0,pad,0,pad);
        // The cover falls back to the default image resource.
        UiHelper.loadImageCore(context, item.getCoverImage(), video.getSnapshot(), false, R.drawable.common_img_default);
        // A new outline provider is made on each bind. Clipping to it is what rounds the cover's
        // corners.
        RoundOutlineProvider outlineProvider = new RoundOutlineProvider(10);
        item.getCoverImage().setOutlineProvider(outlineProvider);
        item.getCoverImage().setClipToOutline(true);
        item.setDuration(video.getDuration());
        item.setTitle(video.getTitle());
        item.setPlayCount(video.getViewCnt());
        item.setAuthor(video.getAuthor());
    }

    @Override
    public void bindDataItem(ItemViewHolder holder, Object item, int position) {
        bindVideo(holder, (GameVideoTo) item);
    }

    @Override
    public int getItemLayoutRes(int rowType) {
        return R.layout.item_relavence_video;
    }

}
