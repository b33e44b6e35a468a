/*
 * Shows the notification switches and keeps each in step with stored settings. onCreate reads
 * every switch's state, through DownloadHelper or straight from the shared preferences, and
 * attaches the shared listener only afterwards, so these initial setChecked calls write nothing
 * back. onCheckedChanged dispatches on the view id: most switches save isChecked under their own
 * key, while the activity-window and upgrade-time switches toggle whatever is stored and force the
 * switch to match.
 */
package com.obmelin.ui;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.DownloadHelper;
import app.ui.NotificationHelper;
import app.util.StringUtils;

import com.obmelin.R;

public class SettingNotificationActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    //消息提醒
    public static final String KEY_SETTING_NOTIFY_MSG = "key_setting_notify_message";
    //评论回复提醒
    private static final String KEY_SETTING_NOTIFICATION_COMMENT_REPLY = "KEY_SETTING_NOTIFICATION_COMMENT_REPLY";

    // 评论@提醒
    private static final String KEY_SETTING_NOTIFICATION_COMMENT_AT = "KEY_SETTING_NOTIFICATION_COMMENT_AT";
     // 领取礼包/礼券提醒
    private static final String KEY_SETTING_NOTIFICATION_GIFT = "KEY_SETTING_NOTIFICATION_GIFT";

    // 聊天消息通知提醒
    private static final String KEY_SETTING_NOTIFICATION_CHAT_MSG = "KEY_SETTING_NOTIFICATION_CHAT_MSG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_notification);
        setTitle(R.string.setting_notification_title);

        SwitchCompat tip_cue_upgradetime=(findViewById(R.id.tip_cue_upgradetime));
        tip_cue_upgradetime.setChecked(DownloadHelper.isCueUpgradeTimeEnabled());

        final SwitchCompat notify_message = findViewById(R.id.notify_message);
        // Here and for the comment-@, gift and chat switches below, a key never written reads as
        // true, so those start switched on.
        notify_message.setChecked(DownloadHelper.getSettings().preferences.getBoolean(KEY_SETTING_NOTIFY_MSG, true));

        SwitchCompat chk_comment_reply = findViewById(R.id.setting_notification_comment_reply);
        chk_comment_reply.setChecked(DownloadHelper.isCommentReplyNotificationEnabled());

        SwitchCompat chk_comment_at = findViewById(R.id.setting_notification_comment_at);
        chk_comment_at.setChecked(DownloadHelper.getSettings().preferences.getBoolean(KEY_SETTING_NOTIFICATION_COMMENT_AT, true));

        SwitchCompat chk_comment_gift = findViewById(R.id.chk_gift);
        chk_comment_gift.setChecked(DownloadHelper.getSettings().preferences.getBoolean(KEY_SETTING_NOTIFICATION_GIFT, true));

        SwitchCompat chk_comment_chat_msg = findViewById(R.id.chk_chat_msg);
        chk_comment_chat_msg.setChecked(DownloadHelper.getSettings().preferences.getBoolean(KEY_SETTING_NOTIFICATION_CHAT_MSG, true));

        SwitchCompat cb_notification_show_activity = findViewById(R.id.cb_notification_show_activity);
        cb_notification_show_activity.setChecked(DownloadHelper.isActivitiesWindowEnabled());

        chk_comment_chat_msg.setOnCheckedChangeListener(this);
        tip_cue_upgradetime.setOnCheckedChangeListener(this);
        notify_message.setOnCheckedChangeListener(this);
        chk_comment_reply.setOnCheckedChangeListener(this);
        chk_comment_at.setOnCheckedChangeListener(this);
        chk_comment_gift.setOnCheckedChangeListener(this);
        cb_notification_show_activity.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Setting the state the button already has does not fire the listener again, so this call
        // does not recurse.
        buttonView.setChecked(isChecked);
        switch (buttonView.getId()) {
            case R.id.notify_message:
                // Saved through StringUtils.saveBoolean into DownloadHelper's preferences, the
                // same store onCreate reads KEY_SETTING_NOTIFY_MSG from.
                StringUtils.saveBoolean(DownloadHelper.getSettings().preferences, KEY_SETTING_NOTIFY_MSG, isChecked);
                break;
            case R.id.setting_notification_comment_reply:
                // The reply switch is written under KEY_SETTING_NOTIFICATION_COMMENT_REPLY, while
                // its initial state comes from DownloadHelper.isCommentReplyNotificationEnabled.
                StringUtils.saveBoolean(DownloadHelper.getSettings().preferences, KEY_SETTING_NOTIFICATION_COMMENT_REPLY, isChecked);
                break;
            case R.id.setting_notification_comment_at:
                StringUtils.saveBoolean(DownloadHelper.getSettings().preferences, KEY_SETTING_NOTIFICATION_COMMENT_AT, isChecked);
            break;
            case R.id.chk_gift:
                StringUtils.saveBoolean(DownloadHelper.getSettings().preferences, KEY_SETTING_NOTIFICATION_GIFT, isChecked);
                break;
            case R.id.chk_chat_msg:
                StringUtils.saveBoolean(DownloadHelper.getSettings().preferences, KEY_SETTING_NOTIFICATION_CHAT_MSG, isChecked);
                break;
            case R.id.cb_notification_show_activity:
                // The stored flag, not isChecked, decides the new state, and the switch is set to
                // the opposite of what was stored before saving.
                if (DownloadHelper.isActivitiesWindowEnabled()) {
                    buttonView.setChecked(false);
                    DownloadHelper.setActivitiesWindowEnabled(false);
                } else {
                    buttonView.setChecked(true);
                    DownloadHelper.setActivitiesWindowEnabled(true);
                }
                break;
            case R.id.tip_cue_upgradetime:
                // Turning the cue off writes the flag with apply() and also calls
                // NotificationHelper.cancelInstallNotification; turning it on only saves the flag.
                if(DownloadHelper.isCueUpgradeTimeEnabled()){
                    // The same "is_cue_upgradetime" key is written as a literal in both branches,
                    // so a rename must change both.
                    DownloadHelper.getSettings().preferences.edit().putBoolean("is_cue_upgradetime", false).apply();
                    NotificationHelper.getInstance().cancelInstallNotification();
                }else {
                    StringUtils.saveBoolean(DownloadHelper.getSettings().preferences, "is_cue_upgradetime", true);
                }
            default:
                break;
        }
    }
}
