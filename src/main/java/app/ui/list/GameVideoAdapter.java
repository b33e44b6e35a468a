/*
 * Paged list of game videos with three row kinds, chosen from each item's type. Type 1 gives a
 * horizontal strip of a video module, type 2 gives a two-column grid of a module, and any other
 * type gives a single playable video row. getDataItemViewType maps the type to a kind,
 * getItemLayoutRes maps the kind to a layout, and bindDataItem dispatches to the matching binder.
 * Module rows look up their VideoModuleTo in modules by the item's module position, so modules
 * must be set before such rows are bound.
 */
package app.ui.list;

import com.obmelin.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.VideoModuleTo;
import com.obmelin.data.api.to.VideoTag;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.ui.widget.NumTextView;

import java.util.List;

import app.geetest.UiHelper;
import app.list.PageAdapter;
import app.ui.AppUtils;
import app.ui.UiUtils;

/**
 * 游戏视频列表
 */
public class GameVideoAdapter extends PageAdapter {
    public GameVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindDataItem(ItemViewHolder holder, Object data, int position) {
        // The cast applies to every row kind, so every data item must be a GameVideoTo.
        GameVideoTo item = (GameVideoTo) data;
        switch (getDataItemViewType(position)) {
            case 0:
                holder.setVisible(R.id.imgTop, item.isTop());
                holder.setText(R.id.txt_title, item.getTitle());
                NumTextView txtCommentCnt = (NumTextView) holder.findView(R.id.txt_comment_cnt);
                NumTextView txtLikeCnt = (NumTextView) holder.findView(R.id.txtPraise);
                UiUtils.applyCompoundDrawables(txtCommentCnt, 5,
                        R.drawable.vd_post_talk, 0);
                txtCommentCnt.setNum(item.getCommentCnt());
                txtLikeCnt.setNum(item.getLikeCnt());
                // isLike is numeric, and only the value 1 counts as liked.
                setLikeState(txtLikeCnt, item.getIsLike() == 1);
                holder.setClickListener(R.id.txtPraise,
                        new VideoLikeListener(this, item, txtLikeCnt));
                // 查询视频中的标签,获取第一个类型为1的标签和第一个其他类型的标签
                VideoTag recommendTag = null;
                // Both tags stay null when the tag list is null. The first tag of type 1 becomes
                // the recommend tag shown on the row, the first tag of any other type is handed to
                // the player, and later tags are ignored.
                VideoTag normalTag = null;
                if (item.getTagCategoryTOS() != null) {
                    for (VideoTag tag : item.getTagCategoryTOS()) {
                        if (tag.getType() == 1) {
                            if (recommendTag == null) {
                                recommendTag = tag;
                            }
                        } else {
                            if (normalTag == null) {
                                normalTag = tag;
                            }
                        }
                    }
                }
                holder.setVisible(R.id.resource, item.getResource() != null);
                holder.setInvisible(R.id.video_tag, recommendTag != null);
                if (recommendTag != null) {
                    holder.setText(R.id.video_tag, recommendTag.getName());
                }
                // When the item has a resource, its name, icon and click handlers are bound. The
                // video_tag call below runs after the one above, so it takes precedence.
                if (item.getResource() != null) {
                    //与推荐标签互斥
                    holder.setInvisible(R.id.video_tag, false);
                    holder.setText(R.id.resource_text, item.getResource().getName());
                    UiHelper.loadImage(context,
                            (ImageView) holder.findView(R.id.resource_icon), item.getResource().getIconUrl());
                    holder.setClickListener(R.id.resource_text,
                            new VideoResourceClickListener(this, item));
                    holder.setClickListener(R.id.resource_icon,
                            new GameVideoPlayClickListener(this, item));
                }

                // 绑定视频
                IJKPlayer player = (IJKPlayer) holder.findView(R.id.video_player);
                // The player gets the first non-recommend tag, or null, and the id parsed as an
                // int with 0 as the fallback.
                player.setVideoTag(normalTag);
                player.setVideoId(AppUtils.parseIntOrDefault(item.getId(), 0));
                // The duration is multiplied by 1000 for the player, so 95 becomes 95000. The long
                // literal keeps the product from overflowing int, and zero or negative values are
                // passed as 0.
                if (item.getDuration() > 0) {
                    player.setTotalDuration(item.getDuration() * 1000L);
                } else {
                    player.setTotalDuration(0);
                }

                // Without a video source the plain URL is played; otherwise the source object is
                // used. Both calls also pass the GameVideoItem class name and the row position.
                if (item.getVideoSource() == null) {
                    player.playUrl(item.getTitle(), item.getUrl(), GameVideoItem.class.getName(), position);
                } else {
                    player.playSource(item.getTitle(), item.getVideoSource(), GameVideoItem.class.getName(), position);
                }
                player.setThumbImage(item.getSnapshot());
                // The comment listener receives this row's player and passes it on to
                // UiHelper.openVideoPlayer and switchPlayer.
                holder.setClickListener(R.id.txt_comment_cnt,
                        new VideoCommentClickListener(this, item, player));
                break;
            case 1:
                bindModuleVideos(holder, item);
                break;
            case 2:
                bindModuleGrid(holder, item);
                break;

        }
    }

    @Override
    public int getDataItemViewType(int position) {
        // Types 1 and 2 map to themselves; any other value, including 0, uses the single video
        // row.
        switch (((GameVideoTo) getItem(position)).getType()) {
            case 1:
                return 1;
            case 2:
                return 2;
        }
        return 0;
    }


    @Override
    public int getItemLayoutRes(int dataType) {
        switch (dataType) {
            case 0:
                return R.layout.item_game_video_list;
            case 1:
                return R.layout.item_module_videos;
            case 2:
                return R.layout.item_module_grid;
        }
        return R.layout.item_game_video_list;
    }

    /**
     * 绑定视频模块
     */
    public final void bindModuleVideos(ItemViewHolder holder, GameVideoTo item) {
        // modules must be non-null and contain an entry at the item's module position, or get
        // throws.
        VideoModuleTo videoModule = modules.get(item.getModulePosition());
        holder.setText(R.id.item_module_title, videoModule.getTitle());
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.horizontal_videos);
        // 更多按钮
        holder.setClickListener(R.id.more_btn, new VideoModuleClickListener(this, holder, videoModule));

        // The inner adapter is created only on the first bind of this view. Later binds on a
        // recycled view swap in the new module's list and notify, instead of building a new
        // adapter.
        if (recyclerView.getAdapter() == null) {
            VideoListAdapter adapter = new VideoListAdapter();
            adapter.videos = videoModule.getList();
            recyclerView.setAdapter(adapter);
        } else {
            VideoListAdapter adapter = (VideoListAdapter) recyclerView.getAdapter();
            adapter.videos = videoModule.getList();
            adapter.notifyDataSetChanged();
        }
        // The layout manager is likewise set once per view, as a horizontal, non-reversed list.
        if (recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                    holder.root.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    public final void bindModuleGrid(ItemViewHolder holder, GameVideoTo item) {

        // Unlike the strip, the grid is rebuilt on every bind: all child views are removed, and up
        // to four item views are inflated again.
        VideoModuleTo videoModule = modules.get(item.getModulePosition());
        holder.setText(R.id.item_module_title, videoModule.getTitle());
        holder.setClickListener(R.id.more_btn, new VideoModuleClickListener2(holder, videoModule));
        List<GameVideoTo> videos = videoModule.getList();

        LinearLayout container = (LinearLayout) holder.findView(R.id.container_layout);
        container.removeAllViews();
        if (AppUtils.isCollectionEmpty(videos)) {
            // 空数组直接不设置数据即可
            return;
        }
        // 最多两排
        int currentLineCount = videos.size() > 2 ? 2 : 1;
        Context context = holder.root.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < currentLineCount; i++) {
            // A new LinearLayout is horizontal by default, so the two items sit side by side.
            LinearLayout lineLayout = new LinearLayout(context);
            // 每排两列
            lineLayout.addView(createVideoItem(inflater, videos.get(i * 2), true));
            // 防止视频只有奇数个时越界
            if (i * 2 + 1 < videos.size()) {
                lineLayout.addView(createVideoItem(inflater, videos.get(i * 2 + 1), false));
            }
            container.addView(lineLayout);
        }

    }

    public final View createVideoItem(LayoutInflater inflater, GameVideoTo video,
                                      boolean appendMarginRight) {
        View itemView = inflater.inflate(R.layout.item_video_grid, null);
        // Width 0 with weight 1 splits the row's width equally between the items. Only the left
        // item gets a 4dp right margin, which leaves a gap between the two.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        if (appendMarginRight) {
            params.rightMargin = DiguaApp.dpToPx(4);
        }
        itemView.setLayoutParams(params);
        TextView txtTitle = itemView.findViewById(R.id.item_module_title);
        TextView txtDuration = itemView.findViewById(R.id.date_text);
        ImageView snapshotImg = itemView.findViewById(R.id.video_snapshot);
        txtTitle.setText(video.getTitle());
        // The duration is converted to milliseconds, the unit IJKPlayer.formatTime is given.
        txtDuration.setText(IJKPlayer.formatTime(video.getDuration() * 1000L));
        UiHelper.loadImageWithPlaceholder(itemView.getContext(), snapshotImg, video.getSnapshot(), false,
                R.drawable.image_placeholder);
        itemView.setOnClickListener(new GameVideoClickListener2(itemView, video));
        return itemView;
    }

    /**
     * Restyles a like button: the highlight icon and white text when liked, the normal icon and
     * light gray text otherwise. The bounds are set to the intrinsic size because
     * setCompoundDrawables draws nothing without them.
     */
    public void setLikeState(TextView button, boolean isPraise) {
        Drawable drawable = context
                .getResources().getDrawable(isPraise ? R.drawable.vd_topic_list_praise_highlight
                        : R.drawable.vd_topic_list_partise_normal);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        button.setCompoundDrawables(drawable, null, null, null);
        button.setCompoundDrawablePadding(DiguaApp.dpToPxWithContext(context, 5));
        button.setTextColor(
                context.getResources().getColor(isPraise ? R.color.white : R.color.gray_light));
    }

    /**
     * Public and not assigned in this class; the module binders read it by each item's module
     * position.
     */
    public List<VideoModuleTo> modules;
}
