/*
 * Shows one mission row: a title, a reward line and a done icon. The reward line gives, for each
 * reward, a type span from UiHelper.buildRewardSpan, then "+ " and the reward amount.
 * setDailyMission and setBeginnerMission both pass through the three-argument bindMission and then
 * apply the status: a finished daily mission (status 1) is greyed and shows the icon, while a
 * finished beginner mission is hidden. An empty title hides the row before the mission is read at
 * all.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.MissionRewardTO;
import com.obmelin.data.api.to.MissionTO;

import java.util.List;

/**
 * 任务条目视图
 */
public class TaskItem extends RelativeLayout {

    public TextView         titleView;
    public TextView         rewardView;
    public ImageView        statusIcon;

    public TaskItem(Context context) {
        super(context);
        initViews();
    }

    public TaskItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TaskItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 设置标题、奖励和状态图标
     */
    public void bindMission(String title, MissionTO mission, int visible) {
        if (TextUtils.isEmpty(title)) {
            setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        // The rewards are put through UiHelper.sortMissionRewards before the line is built, so the
        // text follows the order that helper leaves.
        UiHelper.sortMissionRewards(mission);

        List<MissionRewardTO> missionTOs = mission.getMissionRewardTOs();
        SpannableStringBuilder rewardSpannableString = new SpannableStringBuilder();
        for (int i = 0; i < missionTOs.size(); i++) {
            rewardSpannableString.append(
                    UiHelper.buildRewardSpan(getContext(), missionTOs.get(i).getRewardType(), false));
            rewardSpannableString.append("+ ");
            // For example, two rewards with amounts 10 and 5 give "<span A>+ 10  <span B>+ 5  ".
            rewardSpannableString.append(missionTOs.get(i).getRewardProp() + "  ");
        }
        rewardView.setText(rewardSpannableString);
        titleView.setText(title);
        statusIcon.setVisibility(visible);
    }

    /** Title and rewards again; the status icon keeps what setDailyMission/setBeginnerMission set. */
    public void bindMission(String title, MissionTO mission) {
        bindMission(title, mission, statusIcon.getVisibility());
    }

    /** A daily task stays listed; once done (status 1) it is greyed and shows the done icon. */
    public void setDailyMission(MissionTO mission) {
        bindMission(mission.getDescription(), mission, mission.getStatus() == 1 ? VISIBLE : GONE);
        // The status colour covers both the title and the reward line, unlike setTaskIsGrey, which
        // colours only the title.
        setTaskItemIsGrey(mission);
    }

    /** A beginner task is hidden once done. */
    public void setBeginnerMission(MissionTO mission) {
        bindMission(mission.getDescription(), mission, GONE);
        // This must follow bindMission, which has just made the row VISIBLE; running it after is
        // what lets a finished mission end up hidden.
        setTaskItemIsVisibility(mission);
    }

    @SuppressWarnings("deprecation")
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(
                        android.content.Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.task_item, this);
        titleView = (TextView) findViewById(R.id.task_item_title);
        rewardView = (TextView) findViewById(R.id.task_item_reward_title);
        statusIcon = (ImageView) findViewById(R.id.task_item_status_icon);
    }

    @SuppressWarnings("deprecation")
    public void setTaskIsGrey(boolean status) {
        if (status) {
            titleView.setTextColor(getResources().getColor(R.color.task_item_title_view_text_color));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.comment_user_name));
        }
    }

    private void setContentAndRewardTextColor(int colorResId) {
        titleView.setTextColor(getResources().getColor(colorResId));
        rewardView.setTextColor(getResources().getColor(colorResId));
    }

    public void setTaskItemIsGrey(MissionTO mission) {
        if (mission.getStatus() == 1) {
            setContentAndRewardTextColor(R.color.task_item_title_view_text_color);
        } else {
            setContentAndRewardTextColor(R.color.comment_user_name);
        }
    }

    /**
     * 已完成的任务隐藏
     */
    public void setTaskItemIsVisibility(MissionTO mission) {
        if (mission.getStatus() == 1) {
            this.setVisibility(View.GONE);
        }else {
            this.setVisibility(View.VISIBLE);
        }
    }
}
