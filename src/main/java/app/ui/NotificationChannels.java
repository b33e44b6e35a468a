/*
 * Registers the app's notification channel groups and channels, and creates Notification.Builder
 * objects that target them. The static block runs once, when the class is first used, so any call
 * to createBuilder ensures the channels were set up before a notification is built. The block
 * needs DiguaApp.instance, and it does nothing below Android O or when no NotificationManager is
 * returned. Two groups and three channels are created, and each channel is tied to its group by
 * id.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.obmelin.DiguaApp;

public class NotificationChannels {

    static {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) DiguaApp.instance.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // 分组
                Pair[] pairs = {
                        new Pair("group_app", "软件"),
                        new Pair("group_msg", "消息"),
                };
                ChannelSpec[] specs = {
                        new ChannelSpec("group_app", "app_install", "软件安装"),
                        new ChannelSpec("group_app", "app_install_ing", "软件安装更新进度"),
                        new ChannelSpec("group_msg", "sys_msg", "系统消息"),
                };
                // Every group is created before any channel names it through setGroup.
                for (Pair pair : pairs) {
                    String groupId = (String) pair.first;
                    String groupName = (String) pair.second;
                    manager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, groupName));
                }
                for (ChannelSpec spec : specs) {
                    NotificationChannel channel = new NotificationChannel(spec.channelId, spec.channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    // The progress channel is made silent and low in importance, so frequent
                    // progress updates neither vibrate, flash nor chime.
                    if (spec.channelId.equals("app_install_ing")) {
                        channel.enableVibration(false);// 去震动
                        channel.enableLights(false);// 去灯光
                        channel.setSound(null, null);// 去音频提示
                        channel.setImportance(NotificationManager.IMPORTANCE_LOW);// 低重要性
                    }
                    channel.setGroup(spec.groupId); // 分组
                    manager.createNotificationChannel(channel);
                }
            }
        }
    }

    /**
     * A plain alias of createChannelBuilder.
     */
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return createChannelBuilder(context, channelId);
    }

    public static Notification.Builder createChannelBuilder(Context context, String channelId) {
        // Below Android O, channelId is ignored and the constructor without a channel is used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return new Notification.Builder(context, channelId);
        } else {
            return new Notification.Builder(context);
        }
    }

    /**
     * Describes one channel to register: its group id, channel id and user-visible name.
     */
    public static class ChannelSpec {
        public String groupId;
        public String channelId;
        public String channelName;

        public ChannelSpec(String groupId, String channelId, String channelName) {
            this.groupId = groupId;
            this.channelId = channelId;
            this.channelName = channelName;
        }
    }
}
