/*
 * Shows one welfare mission row. setData writes the description, a reward summary and the
 * formatted end time into views inflated at construction. It then hands the obtain button to
 * UiHelper.bindMissionStatus along with the mission. The mission is stored as the obtain button's
 * tag, so the listener from setTaskObtainListener can find the mission it belongs to.
 */
package com.obmelin.ui.widget;

import android.content.Context;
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
 *  描述：   福利-任务模块 子项
 */
public class WelfareTaskItem extends RelativeLayout {
    public ImageView icon;
    public TextView description;
    public TextView rewards;
    public TextView endTime;
    public TextView obtainButton;
    public View divider;

    public WelfareTaskItem(Context context) {
        this(context, null);
    }

    public WelfareTaskItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.view_welfare_task_module, this);
        icon = findViewById(R.id.icon);
        description = findViewById(R.id.description);
        rewards = findViewById(R.id.rewards);
        endTime = findViewById(R.id.end_time);
        obtainButton = findViewById(R.id.obtain);
        divider = findViewById(R.id.divider);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTaskObtain() {
        return obtainButton;
    }

    public void setData(MissionTO missionTO) {
        // The tag is replaced on every bind, so a reused row's button always carries the mission
        // it currently shows.
        obtainButton.setTag(missionTO);
        description.setText(missionTO.getDescription());
        UiHelper.checkMission(missionTO);
        // 奖励列表拼成 "名称+数量  " 的形式
        StringBuilder builder = new StringBuilder();
        List<MissionRewardTO> rewardList = missionTO.getMissionRewardTOs();
        // A null or empty reward list leaves the builder empty, and setting that empty text still
        // clears the rewards from an earlier binding.
        if (rewardList != null && rewardList.size() != 0) {
            for (int i = 0; i < rewardList.size(); i++) {
                String rewardType = rewardList.get(i).getRewardType();
                String rewardName;
                // Each known reward type code maps to its own string resource; any other code
                // falls back to reward_other.
                switch (rewardType) {
                    case "LE_DOU":
                        rewardName = getResources().getString(R.string.reward_le_dou);
                        break;
                    case "WEALTH":
                        rewardName = getResources().getString(R.string.reward_wealth);
                        break;
                    case "SCORE":
                        rewardName = getResources().getString(R.string.reward_score);
                        break;
                    case "WEBCHAT_LUCKY_MONEY":
                        rewardName = getResources().getString(R.string.reward_lucky_money);
                        break;
                    case "SPECIAL_REWARD":
                        rewardName = getResources().getString(R.string.reward_special);
                        break;
                    case "DAI_JIN_QUAN":
                        rewardName = getResources().getString(R.string.reward_voucher);
                        break;
                    default:
                        rewardName = getResources().getString(R.string.reward_other);
                        break;
                }
                builder.append(rewardName);
                builder.append("+");
                builder.append(rewardList.get(i).getRewardProp());
                // Every entry ends with two spaces. For example, rewards LE_DOU with prop 100 and
                // SCORE with prop 5 give "<le dou name>+100  <score name>+5  ", trailing gap
                // included.
                builder.append("  ");
            }
        }
        rewards.setText(builder);
        // The end time is formatted as month, day, hour and minute, with 月 and 日 as literal text,
        // then inserted into the welfare_mission_item_end_time string.
        endTime.setText(getContext().getString(R.string.welfare_mission_item_end_time,
                UiHelper.formatDate(missionTO.getEndTime(), "MM'月'dd'日' HH:mm")));
        UiHelper.bindMissionStatus(obtainButton, missionTO);
    }

    public void setTaskObtainListener(OnClickListener listener) {
        obtainButton.setOnClickListener(listener);
    }
}
