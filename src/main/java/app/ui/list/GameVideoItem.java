/*
 * Binds rows of a video list, each with a player, a title, a top marker, comment and like counts,
 * a tag label and an optional resource block. A single pass over the tags picks a type-1 tag for
 * the text label and a tag of any other type for the IJKPlayer. The like control gets its icon and
 * colour from setLikeState and a VideoLikeClickListener. The resource name and icon each get their
 * own listener, and the comment count goes through VideoPlayClickListener with the bound player.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.VideoTag;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.ui.widget.NumTextView;

import app.geetest.UiHelper;
import app.list.PageAdapter;
import app.ui.AppUtils;
import app.ui.UiUtils;

import java.util.List;

public class GameVideoItem extends PageAdapter {

    /**
     * When true, the resource block stays hidden even for videos that carry a resource.
     */
    public boolean hideResource;

    public GameVideoItem(Context context, boolean fullScreen, boolean hideResource) {
        super(context);
        this.hideResource = hideResource;
    }

    /**
     * A category switch: the rows of the previous category are dropped until the reload
     * arrives. The all-categories flag, like the constructor's, changes no binding.
     */
    public void resetModel(boolean allCategories) {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutRes(int type) {
        return R.layout.game_video_item;
    }

    @Override
    public void bindDataItem(ItemViewHolder holder, Object item, int position) {
        final GameVideoTo video = (GameVideoTo) item;
        holder.setVisible(R.id.game_video_item_id_4, video.isTop());
        holder.setText(R.id.game_video_item_id_5, video.getTitle());

        NumTextView commentsView = (NumTextView) holder.findView(R.id.comments_view);
        NumTextView likeView = (NumTextView) holder.findView(R.id.like_view);
        UiUtils.applyCompoundDrawables(commentsView, 5, R.drawable.ic_video_comments, 0);
        commentsView.setNum(video.getCommentCnt());
        likeView.setNum(video.getLikeCnt());
        // Only an isLike value of exactly 1 counts as liked; 0 or any other value shows the
        // unliked state.
        setLikeState(likeView, video.getIsLike() == 1);
        holder.setClickListener(R.id.like_view, new VideoLikeClickListener(this, video, likeView));

        // the first tag of type 1 becomes the label, the first other tag goes to the player
        VideoTag videoTag = null;
        VideoTag gameTag = null;
        if (video.getTagCategoryTOS() != null) {
            for (VideoTag videoTagTo : video.getTagCategoryTOS()) {
                if (videoTagTo.getType() == 1) {
                    if (videoTag == null) {
                        videoTag = videoTagTo;
                    }
                } else {
                    if (gameTag == null) {
                        gameTag = videoTagTo;
                    }
                }
            }
        }
        // The resource block shows only when the video has a resource and hideResource is false.
        // The same condition guards the resource binding below, so that binding runs only for a
        // block that is shown.
        holder.setVisible(R.id.game_video_item_id_2, video.getResource() != null && !hideResource);
        holder.setInvisible(R.id.game_video_item_id_6, videoTag != null);
        if (videoTag != null) {
            holder.setText(R.id.game_video_item_id_6, videoTag.getName());
        }
        if (video.getResource() != null && !hideResource) {
            // When the resource block is shown, this call with false replaces the tag-based state
            // set on the label above.
            holder.setInvisible(R.id.game_video_item_id_6, false);
            holder.setText(R.id.game_video_item_id_3, video.getResource().getName());
            UiHelper.loadImageDefault(context, (ImageView) holder.findView(R.id.game_video_item_id), video.getResource().getIconUrl());
            holder.setClickListener(R.id.game_video_item_id_3, new VideoClickListener(this, video));
            holder.setClickListener(R.id.game_video_item_id, new GameVideoClickListener3(this, video));
        }

        IJKPlayer videoView = (IJKPlayer) holder.findView(R.id.video_view);
        videoView.setVideoTag(gameTag);
        // The string id is parsed to an int, with 0 as the default.
        videoView.setVideoId(AppUtils.parseIntOrDefault(video.getId(), 0));
        // Durations above 0 are multiplied by 1000 before they reach the player, so 95 becomes
        // 95000. A duration of 0 or below sets 0.
        if (video.getDuration() > 0L) {
            videoView.setTotalDuration(video.getDuration() * 1000L);
        } else {
            videoView.setTotalDuration(0L);
        }
        // A video source object takes precedence, and the plain URL is used only when it is null.
        // Both calls tag playback with this class name and the row position.
        if (video.getVideoSource() == null) {
            videoView.playUrl(video.getTitle(), video.getUrl(), GameVideoItem.class.getName(), position);
        } else {
            videoView.playSource(video.getTitle(), video.getVideoSource(), GameVideoItem.class.getName(), position);
        }
        videoView.setThumbImage(video.getSnapshot());
        holder.setClickListener(R.id.comments_view, new VideoPlayClickListener(this, video, videoView));
    }

    public void setLikeState(TextView likeView, boolean liked) {
        Drawable drawable = context.getResources().getDrawable(
                liked ? R.drawable.ic_video_liked : R.drawable.ic_video_like);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
        // is set first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        likeView.setCompoundDrawables(drawable, null, null, null);
        likeView.setCompoundDrawablePadding(DiguaApp.dpToPxWithContext(context, 5));

        likeView.setTextColor(context.getResources().getColor(liked ? R.color.topic_like_callback_like_view_text_color : R.color.video_like_normal_text));
    }
}
