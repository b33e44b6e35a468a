package com.obmelin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obmelin.R;
import com.obmelin.data.api.to.DailyRecommendListTO;
import com.obmelin.data.api.to.PagedResponse;
import com.obmelin.data.api.to.SGDailyRecommendTO;
import com.obmelin.ui.widget.IJKPlayer;

import app.geetest.UiHelper;
import app.list.PageAdapter;

/**
 * Cards of the daily recommendation list: name and description, and either an inline player (a
 * card with a video URL) or the card's picture.
 */
public class DailyRecommendAdapter
        extends PageAdapter<PagedResponse<DailyRecommendListTO, SGDailyRecommendTO>, SGDailyRecommendTO> {

    public DailyRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.item_sg_daily_recommend;
    }

    @Override
    public void bindDataItem(ItemViewHolder holder, SGDailyRecommendTO item, int position) {
        holder.setText(R.id.daily_recommend_name, item.getName());
        holder.setText(R.id.daily_recommend_description, item.getDescription());
        boolean hasVideo = !TextUtils.isEmpty(item.getVideoUrl());
        holder.setVisible(R.id.video_player, hasVideo);
        holder.setVisible(R.id.daily_recommend_picture, !hasVideo);
        if (hasVideo) {
            IJKPlayer player = holder.findView(R.id.video_player);
            player.playUrl(item.getName(), item.getVideoUrl(), DailyRecommendAdapter.class.getName(), position);
            player.setThumbImage(item.getPicture());
        } else {
            UiHelper.loadImageDefault(context, (ImageView) holder.findView(R.id.daily_recommend_picture),
                    item.getPicture());
        }
    }
}
