/*
 * RecyclerView adapter for a horizontal strip of game videos. Each card shows a title, the first
 * tag whose type is not 1, a formatted duration and a cover image. onCreateViewHolder gives every
 * card a fixed width and a 4dp right margin. onBindViewHolder fills the card and attaches
 * listeners for the tag and for the whole card.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.VideoTag;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.R;

import app.util.StringUtils;
import app.ui.AppUtils;
import app.geetest.UiHelper;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {
    public List<GameVideoTo> videos;

    /**
     * About 2.2 cards fit across the screen's short side. For example, 1080 / 2.2 = 490.9, which
     * the cast truncates to 490.
     */
    public int itemWidth = (int) (DiguaApp.screenShortSide / 2.2);

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public VideoViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero items, so nothing is bound.
        return AppUtils.isCollectionEmpty(videos) ? 0 : videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        GameVideoTo gameVideoTo = videos.get(position);

        ((TextView) viewHolder.itemView.findViewById(R.id.video_title)).setText(
            gameVideoTo.getTitle());

        // first tag that is not of type 1
        VideoTag tagCategoryTO = null;
        // The label shows the first tag whose type is not 1; a video with no such tag gets an
        // empty label with no click handler.
        if (gameVideoTo.getTagCategoryTOS() != null) {
            for (VideoTag tag : gameVideoTo.getTagCategoryTOS()) {
                if (tag.getType() != 1) {
                    tagCategoryTO = tag;
                    break;
                }
            }
        }
        if (tagCategoryTO != null) {
            TextView videoTag = (TextView) viewHolder.itemView.findViewById(R.id.video_tag);
            videoTag.setText(tagCategoryTO.getName());
            videoTag.setOnClickListener(new VideoTagClickListener(tagCategoryTO));
        } else {
            TextView videoTag = (TextView) viewHolder.itemView.findViewById(R.id.video_tag);
            videoTag.setText("");
            videoTag.setOnClickListener(null);
        }

        // The duration is scaled by 1000 before formatting, so a value of 90 reaches formatTime as
        // 90000.
        long time = 1000L * gameVideoTo.getDuration();
        ((TextView) viewHolder.itemView.findViewById(R.id.video_time)).setText(
            IJKPlayer.formatTime(time));

        ImageView videoCover =
            (ImageView) viewHolder.itemView.findViewById(R.id.video_cover);
        UiHelper.loadImageCore(viewHolder.itemView.getContext(), videoCover,
            gameVideoTo.getSnapshot(), false, R.drawable.dflg);

        // The listener receives the holder and the video bound at this position, and a new one
        // replaces the old each time a recycled holder is rebound.
        viewHolder.itemView.setOnClickListener(
            new VideoClickListener2(viewHolder, gameVideoTo));
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The new layout params replace the inflated ones, so the card width comes from itemWidth
        // and not from the layout file.
        RecyclerView.LayoutParams layoutParams =
            new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        View collectionItemView =
            StringUtils.inflate(parent, R.layout.subitem_item_home_child_video, parent, false);
        layoutParams.rightMargin = DiguaApp.dpToPx(4.0F);
        collectionItemView.setLayoutParams(layoutParams);
        return new VideoViewHolder(collectionItemView);
    }
}
