package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * Pages of game videos: each item binds the title, comment and like counts, tags, the linked
 * resource and an inline player.
 */
public class GameVideoItem extends PageAdapter {

    public boolean hideResource;

    /**
     * The fullScreen flag is accepted but never stored, so it has no effect on binding.
     */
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
        return 2131493219;
    }

    @Override
    public void bindDataItem(ItemViewHolder holder, Object item, int position) {
        // Items must be GameVideoTo; any other type fails the cast.
        final GameVideoTo video = (GameVideoTo) item;
        holder.setVisible(2131298557, video.isTop());
        holder.setText2(2131298601, video.getTitle());

        NumTextView commentsView = (NumTextView) holder.findView(2131298607);
        NumTextView likeView = (NumTextView) holder.findView(2131298609);
        UiUtils.applyCompoundDrawables(commentsView, 5, 2131231571, 0);
        commentsView.setNum(video.getCommentCnt());
        likeView.setNum(video.getLikeCnt());
        // Only an isLike value of exactly 1 shows the liked state; every other value shows not
        // liked.
        setLikeState(likeView, video.getIsLike() == 1);
        holder.setClickListener(2131298609, new VideoLikeClickListener(this, video, likeView));

        // the first tag of type 1 becomes the label, the first other tag goes to the player
        VideoTag videoTag = null;
        VideoTag gameTag = null;
        // A null tag list leaves both tags null, so the label stays hidden and the player gets a
        // null tag.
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
        holder.setVisible(2131297531, video.getResource() != null && !hideResource);
        // The label is hidden when no type-1 tag exists. Without the setText below, a recycled
        // view would keep its previous text.
        holder.setInvisible(2131298606, videoTag != null);
        if (videoTag != null) {
            holder.setText2(2131298606, videoTag.getName());
        }
        // When a resource is shown, the label is forced visible again, even if no type-1 tag was
        // found.
        if (video.getResource() != null && !hideResource) {
            holder.setInvisible(2131298606, false);
            holder.setText2(2131298523, video.getResource().getName());
            UiHelper.loadImageDefault(context, (ImageView) holder.findView(2131297440), video.getResource().getIconUrl());
            holder.setClickListener(2131298523, new VideoClickListener(this, video));
            holder.setClickListener(2131297440, new GameVideoClickListener3(this, video));
        }

        IJKPlayer videoView = (IJKPlayer) holder.findView(2131298721);
        videoView.setVideoTag(gameTag);
        // An id that does not parse as an int becomes 0.
        videoView.setVideoId(AppUtils.parseIntOrDefault(video.getId(), 0));
        // Duration appears to be in seconds; 90 becomes 90000 for the player. Zero or negative
        // values are passed as 0.
        if (video.getDuration() > 0L) {
            videoView.setTotalDuration(video.getDuration() * 1000L);
        } else {
            videoView.setTotalDuration(0L);
        }
        // A direct URL is used only when no video source object is present.
        if (video.getVideoSource() == null) {
            videoView.playUrl(video.getTitle(), video.getUrl(), GameVideoItem.class.getName(), position);
        } else {
            videoView.playSource(video.getTitle(), video.getVideoSource(), GameVideoItem.class.getName(), position);
        }
        videoView.setThumbImage(video.getSnapshot());
        holder.setClickListener(2131298607, new VideoPlayClickListener(this, video, videoView));
    }

    /**
     * The drawable bounds must be set by hand, because setCompoundDrawables does not size the
     * drawable itself.
     */
    public void setLikeState(TextView likeView, boolean liked) {
        Drawable drawable = context.getResources().getDrawable(
                liked ? 2131231575 : 2131231577);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        likeView.setCompoundDrawables(drawable, null, null, null);
        likeView.setCompoundDrawablePadding(DiguaApp.dpToPxWithContext(context, 5));

        likeView.setTextColor(context.getResources().getColor(liked ? 2131100191 : 2131099729));
    }
}
