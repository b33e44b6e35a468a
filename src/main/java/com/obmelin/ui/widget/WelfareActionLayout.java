/*
 * Shows a horizontally scrolling list of action cards. setData filters the list once, then builds
 * ActionAdapter and attaches it. The adapter inflates one card per item, sized to part of the
 * screen. It fills each card with the action's image, package info, action button, open time,
 * title and rewards, and wires click listeners that receive the holder and the action.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.detail.ActionItemClickListener;
import app.ui.detail.CenterSnapHelper;
import app.ui.detail.GiftClickListener;
import app.geetest.UiHelper;
import app.ui.glide.AdjustableRoundTransformation;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.ActionTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ActionProgressBtn;

import java.util.ArrayList;
import java.util.List;

public class WelfareActionLayout extends RelativeLayout {

    public RecyclerView recyclerView;
    public ActionAdapter adapter;
    /**
     * Kept so the adapter can inflate cards and read resources.
     */
    public Context context;

    public WelfareActionLayout(Context context) {
        this(context, null);
    }

    public WelfareActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.welfare_action_layout_2, this);
        recyclerView = findViewById(R.id.welfare_action_layout_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        CenterSnapHelper snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * 激活中的活动位置
     *
     * @param loadedActions 活动
     */
    public void setData(List<ActionTO> loadedActions) {
        // Only the first call has an effect; later lists are ignored because the adapter already
        // exists.
        if (adapter == null) {
            //过滤游戏礼包
            List<ActionTO> removeList = new ArrayList<>();
            for (ActionTO to : loadedActions) {
                ResourceTO resourceTO = to.getPackageDetail();
                if (resourceTO == null) {
                    removeList.add(to);
                }
            }
            if (!removeList.isEmpty()) {
                // The caller's list is changed in place, and the adapter then reads that same list
                // object.
                loadedActions.removeAll(removeList);
            }
            adapter = new ActionAdapter(context, loadedActions);
            recyclerView.setAdapter(adapter);
        }
    }

    public class ActionAdapter extends RecyclerView.Adapter {
        public List<ActionTO> actions;
        public Context context;

        public ActionAdapter(Context context, List<ActionTO> actions) {
            this.context = context;
            this.actions = actions;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null root, the inflated view has no layout params, so they are set here. The
            // width is 92% of screenShortSide (1080 gives 993 px), and the height wraps its
            // content.
            View itemView = View.inflate(context, R.layout.welfare_action_layout, null);
            int w = (int) (DiguaApp.screenShortSide * 0.92);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ActionViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return actions.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ActionViewHolder viewHolder = (ActionViewHolder) holder;
            ActionTO actionTO = actions.get(position);
            // A null entry leaves the recycled holder's views unchanged.
            if (actionTO == null) {
                return;
            }
            String url = null;
            // The first image, if there is one, becomes the card icon; with none, the icon is not
            // loaded.
            if (actionTO.getImages() != null && !actionTO.getImages().isEmpty()) {
                url = actionTO.getImages().get(0);
            }
            //填充数据
            if (url != null) {
                UiHelper.loadImage(viewHolder.itemView.getContext(), viewHolder.icon, url,
                        R.drawable.image_placeholder, AdjustableRoundTransformation.AdjustableRoundHolder.instance.setRadius(10));
            }
            ResourceTO packageResTO = actionTO.getPackageDetail();
            // Package fields are filled only when a package detail exists; setData has already
            // dropped actions without one.
            if (packageResTO != null) {
                UiHelper.loadImageDefault(viewHolder.itemView.getContext(), viewHolder.packageIcon,
                        packageResTO.getIconUrl());
                viewHolder.packageName.setText(packageResTO.getName());
                viewHolder.packageOutline.setText(packageResTO.getOutline());
            }
            UiHelper.bindActionButton(context, actionTO, actionTO.getPackageDetail(), viewHolder.progressBtn);
            String s = UiHelper.formatDate(actionTO.getOpenTestTime(), "MM'月'dd'日' HH:mm");
            // The formatted open time is inserted into the format string resource.
            viewHolder.timeText.setText(String.format(context.getResources().getString(R.string.welfare_action_layout_format), s));
            viewHolder.titleText.setText(actionTO.getTitle());
            viewHolder.rewardLayout.setMarginY(8);
            //绑定点击事件
            viewHolder.icon.setOnClickListener(new GiftClickListener(viewHolder, actionTO));
            viewHolder.rewardLayout.setOnChildClickListener(
                    new ActionItemClickListener(viewHolder, actionTO));
            viewHolder.rewardLayout.setRewards(actionTO.getListReward(), R.drawable.res_detail_content_reward_layout_reward_list, R.color.topic_like_callback_like_view_text_color);
        }
    }

    /**
     * Its itemView field holds the same view as the inherited ViewHolder.itemView.
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView icon;
        public TextView timeText;
        public TextView titleText;
        public ImageView packageIcon;
        public TextView packageName;
        public TextView packageOutline;
        public ActionProgressBtn progressBtn;
        public MultilineLayout rewardLayout;

        public ActionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.welfare_action_layout_icon);
            timeText = itemView.findViewById(R.id.welfare_action_layout_time_text);
            titleText = itemView.findViewById(R.id.welfare_action_layout_title_text);
            packageIcon = itemView.findViewById(R.id.welfare_action_layout_package_icon);
            packageName = itemView.findViewById(R.id.welfare_action_layout_package_name);
            packageOutline = itemView.findViewById(R.id.welfare_action_layout_package_outline);
            progressBtn = itemView.findViewById(R.id.welfare_action_layout_progress_btn);
            rewardLayout = itemView.findViewById(R.id.welfare_action_layout_reward_layout);
        }
    }
}
