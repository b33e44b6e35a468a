/*
 * Renders one daily mission row: an icon picked by the mission's action type, an optional action
 * button, the description and a reward line. setData first maps the type and status onto the icon,
 * button text and listener, then fills the text views. The button's listener lives in a field that
 * persists across setData calls. When shareHandler receives message 257 with an image path, it
 * builds share parameters under a key tied to MineTaskActivity and starts a share. The outcome is
 * shown as a toast and, on success, reported to ToastManager with the platform.
 */
package com.obmelin.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.download.model.TaskType;
import app.ui.detail.DailyTaskClickListener;
import app.geetest.UiHelper;
import app.ui.ShareHelper;
import app.ui.ToastHelper;
import app.ui.ToastManager;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.MissionRewardTO;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.ui.MineTaskActivity;
import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.ShareListener;
import com.obmelin.R;

import java.util.List;

public class WelfareDailyTaskItem extends RelativeLayout {

    public Context context;
    public ImageView icon;
    public TextView descText;
    public TextView rewardText;
    public TextView actionButton;
    public View lineView;

    public WelfareDailyTaskItem(Context context) {
        this(context, null);
    }

    /**
     * Set only for SHARE_CLIENT missions and cleared for finished ones; otherwise it keeps its
     * value from an earlier mission, though the button is then hidden.
     */
    public OnClickListener actionClickListener;


    public WelfareDailyTaskItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setActionMappingStatus(MissionTO mission) {
        String actionType = mission.getActionType();
        // Zero means no match: an unknown type passes 0 to setImageResource and leaves the button
        // without text.
        int iconResId = 0;
        int actionTextResId = 0;
        if (TextUtils.equals(actionType, TaskType.LOGIN.toString())) {
            iconResId = R.drawable.welfare_daily_task_item_icon_res_id_4;
        } else if (TextUtils.equals(actionType, TaskType.COMMENT.toString())) {
            iconResId = R.drawable.welfare_daily_task_item_icon_res_id_2;
        } else if (TextUtils.equals(actionType, TaskType.FAVARITE.toString())) {
            iconResId = R.drawable.welfare_daily_task_item_icon_res_id_3;
        } else if (TextUtils.equals(actionType, TaskType.SHARE_CLIENT.toString())) {
            iconResId = R.drawable.welfare_daily_task_item_icon_res_id;
            actionTextResId = R.string.welfare_daily_task_item_action_text_res_id;
            // Share missions are the only type that gets button text and a click handler before
            // the status check.
            actionClickListener = new DailyTaskClickListener(this);
        } else if (TextUtils.equals(actionType, TaskType.VIDEO_WATCH.toString())) {
            iconResId = R.drawable.welfare_daily_task_item_icon_res_id_6;
        } else if (TextUtils.equals(actionType, TaskType.VIDEO_FAVORITE.toString())) {
            iconResId = R.drawable.welfare_daily_task_item_icon_res_id_5;
        }
        icon.setImageResource(iconResId);
        // Status 1 overrides the type mapping for any action type: the listener is dropped and the
        // button shows the finished text in white.
        if (mission.getStatus() == 1) {
            actionClickListener = null;
            actionButton.setBackgroundResource(R.drawable.welfare_daily_task_item_action_button_background_resource);
            actionButton.setTextColor(Color.WHITE);
            actionTextResId = R.string.task_action_finished;
        }
        // The button is visible only for share missions and finished missions; every other case
        // hides it.
        if (actionTextResId == 0) {
            actionButton.setVisibility(GONE);
        } else {
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(actionTextResId);
        }
        // A null listener removes any handler left from a previous binding.
        actionButton.setOnClickListener(actionClickListener);
    }


    private void setupView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.welfare_daily_task_item, this);
        icon = findViewById(R.id.welfare_daily_task_item_icon);
        descText = findViewById(R.id.welfare_daily_task_item_desc_text);
        rewardText = findViewById(R.id.welfare_daily_task_item_reward_text);
        actionButton = findViewById(R.id.welfare_daily_task_item_action_button);
        lineView = findViewById(R.id.welfare_daily_task_item_line_view);
    }


    public void setData(MissionTO mission) {
        // 当前任务的奖励与行为映射
        setActionMappingStatus(mission);
        //描述
        descText.setText(mission.getDescription());
        //奖励显示的文字
        TextView rewardView = this.rewardText;
        UiHelper.checkMission(mission);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        List<MissionRewardTO> rewards = mission.getMissionRewardTOs();
        // Null or empty rewards leave the reward text empty.
        if (rewards != null && rewards.size() != 0) {
            for (int i = 0; i < rewards.size(); i++) {
                String rewardType = rewards.get(i).getRewardType();
                String rewardName;
                // rewardType must be non-null, because switching on a null String throws
                // NullPointerException; unknown types fall to the default name.
                switch (rewardType) {
                    case "LE_DOU":
                        rewardName = getResources().getString(R.string.welfare_daily_task_item_reward_name);
                        break;
                    case "WEALTH":
                        rewardName = getResources().getString(R.string.welfare_daily_task_item_reward_name_2);
                        break;
                    case "SCORE":
                        rewardName = getResources().getString(R.string.welfare_daily_task_item_reward_name_5);
                        break;
                    case "WEBCHAT_LUCKY_MONEY":
                        rewardName = getResources().getString(R.string.welfare_daily_task_item_reward_name_4);
                        break;
                    case "SPECIAL_REWARD":
                        rewardName = getResources().getString(R.string.channel_gift_suffix);
                        break;
                    case "DAI_JIN_QUAN":
                        rewardName = getResources().getString(R.string.welfare_daily_task_item_reward_name_6);
                        break;
                    default:
                        rewardName = getResources().getString(R.string.welfare_daily_task_item_reward_name_3);
                        break;
                }
                // Each reward adds "<name>+ <prop>  ", so two rewards read as name1+ prop1, then
                // name2+ prop2, each followed by two spaces.
                builder.append(rewardName);
                builder.append("+ ");
                builder.append(rewards.get(i).getRewardProp()).append("  ");
            }
        }
        rewardView.setText(builder);
    }

    @SuppressLint("HandlerLeak")
    public Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 257) {
                // msg.obj must be non-null; its string form becomes the Sina image path.
                String imgPath = msg.obj.toString();
                ShareHelper helper = ShareHelper.getInstance();
                PlatformParams info = new PlatformParams();
                info.setShareTitle(ShareHelper.getShareTitle(DiguaApp.instance));
                info.setShareContent(ShareHelper.getShareContent(DiguaApp.instance));
                info.setShareWxLinkUrl("https://app.example");
                info.setShareimageUrl("https://img.example/android/new/game_image/74/374/icon.png");
                info.setShareSinaImgPath(imgPath);
                info.setShareResourceName(DiguaApp.instance.getString(R.string.app_name));
                info.setShareType("share_type_webpage");
                // The map entry and the later share call use the same key, the string form of the
                // MineTaskActivity class, so the share finds these parameters.
                String key = MineTaskActivity.class.toString();
                helper.shareParamsMap.put(key, info);
                helper.saveDrawableForShare(info,
                        getResources().getDrawable(R.drawable.share_default_icon));
                ShareHelper.getInstance().shareWithListener(MineTaskActivity.class.toString(),
                        new ShareListener() {
                            @Override
                            public void onShareCompleted(boolean isSuccess, String shareExpand, String platform) {
                                if (isSuccess) {
                                    ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.share_succeeded, Toast.LENGTH_SHORT);
                                    // On success, the share is also reported as a SHARE_CLIENT
                                    // action along with the platform it went to.
                                    ToastManager.getInstance(context).postActionWithChannel(TaskType.SHARE_CLIENT.toString(), platform);
                                    DiguaApp.instance.getMainHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    }, 1000L);
                                } else {
                                    ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.share_failed, Toast.LENGTH_SHORT);
                                }
                            }
                        });
            }
        }
    };
}
