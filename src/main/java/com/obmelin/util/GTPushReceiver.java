/*
 * Receives callbacks from the push SDK and turns push payloads into local notifications, message
 * pulls and in-app events. When a client id arrives it is saved to preferences and a context
 * callback request is sent. On the first such callback, a register-or-login request is also
 * issued. Each transmitted payload is decoded as JSON into a PushMessageTO and routed by message
 * type (1 business messages, 2 chat, 3 system notices), then by business category for types 1 and
 * 3. Most branches read login state from AccountManager and user settings from DownloadHelper, so
 * their outcome depends on that shared state when the push arrives.
 */
package com.obmelin.util;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.account.AccountManager;
import app.account.SystemAnnounceListener;
import app.account.SystemMessageCategory100Listener;
import app.account.SystemMessageCategory102Listener;
import app.account.SystemMessageListener131;
import app.api.ApiUrls;
import app.download.model.MessageType;
import app.data.request.BaseRequest;
import app.data.request.PagedRequest;
import app.data.request.TypedRequest;
import app.comment.CommentSpanFactory;
import app.ui.ActivityHolder;
import app.ui.DebugFlags;
import app.ui.DismissClickListener4;
import app.ui.DownloadHelper;
import app.ui.NotificationChannels;
import app.ui.NotificationCounter;
import app.ui.NotificationHelper;
import app.ui.PreferenceUtil;
import app.ui.detail.CustomAlertDialog;

import app.ui.AppUtils;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.center.MentionCommentActivity;
import com.obmelin.account.center.PersonalReplyActivity;
import com.obmelin.data.api.to.ChatMsgTO;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.ResourceSubscribeTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import com.obmelin.data.api.to.message.PushMessageTO;
import com.obmelin.data.api.to.message.SystemAnnounceTO;
import com.obmelin.ui.ChatActivity;
import com.obmelin.ui.MainActivity;
import com.obmelin.ui.MyChatListActivity;
import com.obmelin.ui.WebNewActivity;
import com.dorrevik.accountshare.core.ResTO;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import de.greenrobot.event.EventBus;

import com.dorrevik.accountshare.core.AccountShareUtils;

import app.util.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GTPushReceiver extends GTIntentService {
    @Override
    public void onReceiveClientId(final Context context, String clientId) {
        DebugFlags.log("PUSH_SERVICE", "onReceiveClientId clientid = " + clientId);
        // A repeated delivery simply overwrites the stored id with the newest one.
        StringUtils.putString(PreferenceUtil.getInstance(context).prefs, "KEY_PUSH_CID", clientId);
        final String url = StringUtils.buildUrl(app.api2.ApiUrls.contextInitCallbackUri, app.api2.ApiUrls.encryptedApiUri);
        // No listener is attached, so the response is not examined here.
        new TypedRequest<>(context, url, null, DGRespTO.class).reload();
        // The flag defaults to true and is cleared before the registration request is sent.
        // Registration is therefore attempted on the first client-id callback only, even if that
        // request later fails.
        if (PreferenceUtil.getInstance(context).prefs.getBoolean("first_push", true)) {
            StringUtils.putBoolean(PreferenceUtil.getInstance(context).prefs, "first_push", false);
            String registerUrl = ApiUrls.buildRegisterOrLoginUrl(clientId, 0L, "1702", null);
            final TypedRequest<ResTO> resTypedRequest = new TypedRequest<>(context, registerUrl, null, ResTO.class);
            resTypedRequest.reload();
        }
    }


    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        byte[] payload = gtTransmitMessage.getPayload();
        PushMessageTO msg = null;
        if (payload == null) {
            DebugFlags.log("PUSH_SERVICE", "receive empty msg");
        } else {
            // Decoded with the platform default charset.
            String data = new String(payload);
            DebugFlags.log("PUSH_SERVICE", data);
            try {
                // Malformed JSON throws and is swallowed. Together with the null check below, a
                // bad payload is only logged.
                msg = new Gson().fromJson(data, PushMessageTO.class);
            } catch (Exception e) {
                // 非json格式时msg保持为null
            }
            if (msg == null) {
                DebugFlags.log("PUSH_SERVICE", "msg is not a json str");
            } else {
                List<Integer> categories = msg.getChannelCategory();
                // Captured once and reused by the chat branch to decide whether a notification is
                // needed.
                Activity activity = ActivityHolder.currentActivity;
                // A chat push, marked either by message type or by channel category, can trigger a
                // one-time hint dialog about push notifications.
                if (msg.getMsgType() == 2 || (categories != null && categories.contains(2))) {
                    // Needs a foreground activity to host the dialog. With none, the preference
                    // stays set and the hint waits for a later matching push.
                    if (activity != null && PreferenceUtil.getInstance(activity).prefs.getBoolean("KEY_IS_SHOW_NOTIFICATION_HINT", true)) {
                        CustomAlertDialog dialog = new CustomAlertDialog(activity);
                        dialog.setTitle(R.string.push_notification_hint_title);
                        dialog.setMessage(R.string.push_notification_hint_message);
                        dialog.setPositiveButton(R.string.dialog_got_it, new DismissClickListener4());
                        // The preference is cleared before show, so the hint appears at most once.
                        PreferenceUtil.getInstance(DiguaApp.instance).prefs.edit().putBoolean("KEY_IS_SHOW_NOTIFICATION_HINT", false).apply();
                        dialog.show();
                    }
                }
                    // Message type picks the branch. Type 1 switches again on business category,
                    // and categories not listed fall to a default that does nothing.
                    switch (msg.getMsgType()) {
                        case 1:
                            switch (msg.getBusinessCategory()) {
                                case 100:
                                    // A missing title or content skips the notification, so the
                                    // message pull below still runs.
                                    if (DownloadHelper.isReplyNotificationEnabled() && !TextUtils.isEmpty(msg.getTitle()) && !TextUtils.isEmpty(msg.getContent())) {
                                        NotificationHelper helper = NotificationHelper.getInstance();
                                        String title = msg.getTitle();
                                        String content = msg.getContent();
                                        DiguaApp app = DiguaApp.instance;
                                        Intent intent = new Intent();
                                        // Logged-in users land on the reply list at tab position
                                        // 0; others are sent to LoginActivity.
                                        if (AccountManager.loggedIn) {
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.setClass(app, PersonalReplyActivity.class);
                                            intent.putExtra("mid", Long.parseLong(AccountManager.getMidString()));
                                            intent.putExtra("username", AccountManager.getUserName());
                                            intent.putExtra("position", 0);
                                        } else {
                                            intent.setClass(app, LoginActivity.class);
                                        }
                                        // A unique action keeps this PendingIntent from matching
                                        // an earlier one. With request code 0 and
                                        // FLAG_UPDATE_CURRENT, a matching intent would otherwise
                                        // just have its extras overwritten.
                                        intent.setAction(String.valueOf(System.currentTimeMillis()));
                                        PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        Notification.Builder builder = StringUtils.buildNotification(app, "sys_msg", R.drawable.push_notification_small_icon, true, 4, title, title);
                                        // Content goes through CommentSpanFactory here and in
                                        // category 131, while category 103 shows the raw text.
                                        builder.setContentText(CommentSpanFactory.build(app, content));
                                        builder.setWhen(System.currentTimeMillis());
                                        builder.setContentIntent(pendingIntent);
                                        // A fixed id per category means a newer reply notification
                                        // replaces the previous one instead of stacking.
                                        helper.notificationManager.notify(R.id.notification_helper_id_4, builder.build());
                                    }
                                    // Runs independently of the notification above, so a logged-in
                                    // user's state is synced and reply messages are pulled even
                                    // when notifications are off or the text is empty.
                                    if (AccountManager.loggedIn) {
                                        AppUtils.syncMessageState(AccountManager.getUserMid(), AccountManager.getUserToken(), true);
                                        if (DebugFlags.IS_DEBUG) {
                                            Log.e("jorin", "UserNotificationHelper requestSystemMsgReply BEGIN");
                                        }
                                        DiguaApp app = DiguaApp.instance;
                                        if (!AccountManager.loggedIn) {
                                            // break here exits only the business-category switch,
                                            // skipping the pull.
                                            break;
                                        }
                                        // MessageType.REPLY selects which system messages are
                                        // pulled; categories 102 and 131 pull SUPPORT and
                                        // FORUM_REPLY with their own listeners.
                                        String url = ApiUrls.buildPullSystemMessageUrl(AccountManager.getUserToken(), AccountManager.getUserMid(), MessageType.REPLY);
                                        BaseRequest request = new TypedRequest<>(app, url, null, PullSystemMessageTO.class);
                                        request.addListener(new SystemMessageCategory100Listener());
                                        request.reload();
                                    }
                                    break;
                                case 101:
                                    // Category 101 shows no notification and only syncs state and
                                    // refreshes system messages for a logged-in user.
                                    if (AccountManager.loggedIn) {
                                        AppUtils.syncMessageState(AccountManager.getUserMid(), AccountManager.getUserToken(), true);
                                        AppUtils.refreshSystemMessage();
                                    }
                                    break;

                                case 102:
                                    // Same flow as category 100's pull, but with no notification
                                    // beforehand.
                                    if (AccountManager.loggedIn) {
                                        AppUtils.syncMessageState(AccountManager.getUserMid(), AccountManager.getUserToken(), true);
                                        if (DebugFlags.IS_DEBUG) {
                                            Log.e("jorin", "UserNotificationHelper requestSystemMsgSupport BEGIN");
                                        }
                                        DiguaApp app = DiguaApp.instance;
                                        if (!AccountManager.loggedIn) {
                                            break;
                                        }
                                        String url = ApiUrls.buildPullSystemMessageUrl(AccountManager.getUserToken(), AccountManager.getUserMid(), MessageType.SUPPORT);
                                        BaseRequest request = new TypedRequest<>(app, url, null, PullSystemMessageTO.class);
                                        request.addListener(new SystemMessageCategory102Listener());
                                        request.reload();
                                    }
                                    break;

                                case 103:
                                    // The mention counter and notification depend on the
                                    // comment-at setting (default true); the sync further down
                                    // runs regardless.
                                    if (DownloadHelper.getSettings().prefs.getBoolean("KEY_SETTING_NOTIFICATION_COMMENT_AT", true)) {
                                        // -1 marks counters not yet loaded in this process, so
                                        // they are read from preferences once before incrementing.
                                        // For example, a stored at-count of 3 becomes 4 and is
                                        // written back.
                                        if (NotificationCounter.replyCount == -1) {
                                            NotificationCounter.replyCount = PreferenceUtil.getInstance(DiguaApp.instance).prefs.getInt("notification_reply_count", 0);
                                            NotificationCounter.atCount = PreferenceUtil.getInstance(DiguaApp.instance).prefs.getInt("notification_at_count", 0);
                                            PreferenceUtil.getInstance(DiguaApp.instance).prefs.getInt("notification_msg_count", 0);
                                        }
                                        NotificationCounter.atCount++;
                                        PreferenceUtil counterPrefs = PreferenceUtil.getInstance(DiguaApp.instance);
                                        int atCount = NotificationCounter.atCount;
                                        // Written back so a later load starts from the incremented
                                        // value.
                                        counterPrefs.prefs.edit().putInt("notification_at_count", atCount).apply();
                                        NotificationHelper helper = NotificationHelper.getInstance();
                                        String title = msg.getTitle();
                                        String content = msg.getContent();
                                        DiguaApp app = DiguaApp.instance;
                                        // As in categories 100 and 131, empty text skips the
                                        // notification here.
                                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                                            Intent intent = new Intent();
                                            if (AccountManager.loggedIn) {
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                // Mention pushes open MentionCommentActivity with no
                                                // extras.
                                                intent.setClass(app, MentionCommentActivity.class);
                                            } else {
                                                intent.setClass(app, LoginActivity.class);
                                            }
                                            intent.setAction(String.valueOf(System.currentTimeMillis()));
                                            PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                            Notification.Builder builder = StringUtils.buildNotification(app, "sys_msg", R.drawable.push_notification_small_icon, true, 4, title, title);
                                            builder.setContentText(content);
                                            builder.setWhen(System.currentTimeMillis());
                                            builder.setContentIntent(pendingIntent);
                                            // Has its own notification id, so it does not replace
                                            // reply notifications.
                                            helper.notificationManager.notify(R.id.notification_helper_id_2, builder.build());
                                        }
                                    }
                                    if (AccountManager.loggedIn) {
                                        AppUtils.syncMessageState(AccountManager.getUserMid(), AccountManager.getUserToken(), true);
                                        AppUtils.refreshMentionMessage();
                                    }
                                    break;

                                case 104:
                                    // Gift pushes need a non-empty extContent JSON. getLong throws
                                    // JSONException when saleSettingId is missing; that is caught,
                                    // and no notification is shown. optInt gives 0 for a missing
                                    // type.
                                    if (DownloadHelper.getSettings().prefs.getBoolean("KEY_SETTING_NOTIFICATION_GIFT", true)) {
                                        final String detail = msg.getExtContent();
                                        if (!TextUtils.isEmpty(detail)) {
                                            try {
                                                JSONObject object = new JSONObject(detail);
                                                NotificationHelper.getInstance().showGiftNotification(msg.getTitle(), msg.getContent(), object.getLong("saleSettingId"), object.optInt("type"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    break;
                                case 110:
                                    // The badge refresh runs before the JSON is read, so it
                                    // happens even when extContent is empty or malformed.
                                    AppUtils.refreshNoticeBadge();
                                    final String detail = msg.getExtContent();
                                    if (!TextUtils.isEmpty(detail)) {
                                        try {
                                            JSONObject object = new JSONObject(detail);
                                            // optInt returns 0 for a missing or unconvertible
                                            // pushShow, so only 1 shows the notification. The full
                                            // extContent string is handed to the helper.
                                            int pushShow = object.optInt("pushShow");
                                            if (pushShow == 1) {
                                                NotificationHelper.getInstance().showFragmentNotification(msg.getTitle(), msg.getContent(), detail);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                // These four categories share the notice notification path, and
                                // each refreshes the badge first.
                                case 111:
                                case 114:
                                case 115:
                                case 117:
                                    AppUtils.refreshNoticeBadge();
                                    final String detailStr = msg.getExtContent();
                                    if (!TextUtils.isEmpty(detailStr)) {
                                        try {
                                            JSONObject object = new JSONObject(detailStr);
                                            int pushShow = object.optInt("pushShow");
                                            if (pushShow == 1) {
                                                NotificationHelper.getInstance().showNoticeNotification(msg.getTitle(), msg.getContent(), detailStr);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                // Resource pushes for 116 and 118 neither refresh the badge nor
                                // post events, unlike 128.
                                case 116:
                                case 118:
                                    final String extTc = msg.getExtContent();
                                    if (!TextUtils.isEmpty(extTc)) {
                                        try {
                                            JSONObject object = new JSONObject(extTc);
                                            int pushShow = object.optInt("pushShow");
                                            if (pushShow == 1) {
                                                NotificationHelper.getInstance().showResourceNotification(msg.getTitle(), msg.getContent(), extTc);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;

                                case 124:
                                    // Upgrade (124), video (127) and comment (130) pushes use the
                                    // same pushShow gate, each through its own NotificationHelper
                                    // method.
                                    final String extUpgrade = msg.getExtContent();
                                    if (!TextUtils.isEmpty(extUpgrade)) {
                                        try {
                                            JSONObject object = new JSONObject(extUpgrade);
                                            int pushShow = object.optInt("pushShow");
                                            if (pushShow == 1) {
                                                NotificationHelper.getInstance().showUpgradeNotification(msg.getTitle(), msg.getContent(), extUpgrade);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;

                                case 127:
                                    final String extVideo = msg.getExtContent();
                                    if (!TextUtils.isEmpty(extVideo)) {
                                        try {
                                            JSONObject object = new JSONObject(extVideo);
                                            int pushShow = object.optInt("pushShow");
                                            if (pushShow == 1) {
                                                NotificationHelper.getInstance().showVideoNotification(msg.getTitle(), msg.getContent(), extVideo);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;

                                case 128:
                                    AppUtils.refreshNoticeBadge();
                                    // Subscription updates refresh the badge, show an optional
                                    // notification and then may post a ResourceSubscribeTO on the
                                    // default EventBus.
                                    final String sub = msg.getExtContent();
                                    if (!TextUtils.isEmpty(sub)) {
                                        try {
                                            JSONObject object = new JSONObject(sub);
                                            int pushShow = object.optInt("pushShow");
                                            if (pushShow == 1) {
                                                NotificationHelper.getInstance().showResourceNotification(msg.getTitle(), msg.getContent(), sub);
                                            }
                                            //发送订阅事件
                                            long resourceId = object.optLong("resourceId");
                                            long resourceType = object.optLong("resourceType");
                                            // optLong yields 0 when resourceId is absent, so the
                                            // event is posted only for a positive id while
                                            // MainActivity is alive. It does not depend on
                                            // pushShow.
                                            if (0 < resourceId && ActivityHolder.isActivityAlive(MainActivity.class.getName())) {
                                                ResourceSubscribeTO resourceSubscribeTO = new ResourceSubscribeTO();
                                                resourceSubscribeTO.resource_id = resourceId;
                                                resourceSubscribeTO.resource_type = resourceType;
                                                EventBus.getDefault().post(resourceSubscribeTO);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;

                                case 130:
                                    final String extComment = msg.getExtContent();
                                    if (!TextUtils.isEmpty(extComment)) {
                                        try {
                                            JSONObject object = new JSONObject(extComment);
                                            int pushShow = object.optInt("pushShow");
                                            if (pushShow == 1) {
                                                NotificationHelper.getInstance().showCommentNotification(msg.getTitle(), msg.getContent(), extComment);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;

                                case 131:
                                    // Forum reply pushes mirror category 100, but they open the
                                    // reply list at position 1 and post under
                                    // push_system_notification.
                                    if (DownloadHelper.isReplyNotificationEnabled() && !TextUtils.isEmpty(msg.getTitle()) && !TextUtils.isEmpty(msg.getContent())) {
                                        NotificationHelper helper = NotificationHelper.getInstance();
                                        String title = msg.getTitle();
                                        String content = msg.getContent();
                                        DiguaApp app = DiguaApp.instance;
                                        Intent intent = new Intent();
                                        if (AccountManager.loggedIn) {
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.setClass(app, PersonalReplyActivity.class);
                                            intent.putExtra("position", 1);
                                            intent.putExtra("mid", Long.parseLong(AccountManager.getMidString()));
                                            intent.putExtra("username", AccountManager.getUserName());
                                        } else {
                                            intent.setClass(app, LoginActivity.class);
                                        }
                                        intent.setAction(String.valueOf(System.currentTimeMillis()));
                                        PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        Notification.Builder builder = StringUtils.buildNotification(app, "sys_msg", R.drawable.push_notification_small_icon, true, 4, title, title);
                                        builder.setContentText(CommentSpanFactory.build(app, content));
                                        builder.setWhen(System.currentTimeMillis());
                                        builder.setContentIntent(pendingIntent);
                                        helper.notificationManager.notify(R.id.push_system_notification, builder.build());
                                    }
                                    // Then a logged-in user's FORUM_REPLY messages are pulled and
                                    // passed to SystemMessageListener131.
                                    if (AccountManager.loggedIn) {
                                        AppUtils.syncMessageState(AccountManager.getUserMid(), AccountManager.getUserToken(), true);
                                        if (DebugFlags.IS_DEBUG) {
                                            Log.e("jorin", "UserNotificationHelper requestSystemMsgReply BEGIN");
                                        }
                                        DiguaApp app = DiguaApp.instance;
                                        if (!AccountManager.loggedIn) {
                                            break;
                                        }
                                        String url = ApiUrls.buildPullSystemMessageUrl(AccountManager.getUserToken(), AccountManager.getUserMid(), MessageType.FORUM_REPLY);
                                        BaseRequest request = new TypedRequest<>(app, url, null, PullSystemMessageTO.class);
                                        request.addListener(new SystemMessageListener131());
                                        request.reload();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;

                        case 2: {
                            // Receiver details come from the extContent JSON. A parse error leaves
                            // receiveMid 0 and receiveNick null, which the check below rejects.
                            String ext = msg.getExtContent();
                            if (!TextUtils.isEmpty(ext)) {
                                long receiveMid = 0;
                                String receiveNick = null;
                                try {
                                    JSONObject object = new JSONObject(ext);
                                    receiveMid = object.optLong("receiverMid");
                                    receiveNick = object.optString("receiverNickName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // optString returns an empty string for an absent key, so a
                                // missing receiver id or nickname skips the message.
                                if (receiveMid != 0 && !TextUtils.isEmpty(receiveNick)) {
                                    ChatMsgTO chatTO = new ChatMsgTO();
                                    // The receiver owns the saved copy. Its object id is built
                                    // from receiver, sender, receiver again and the send time.
                                    chatTO.setOwnerMid(receiveMid);
                                    chatTO.setSenderMid(msg.getSenderMid());
                                    chatTO.setSenderNickName(msg.getSenderNickName());
                                    chatTO.setReceiverMid(receiveMid);
                                    chatTO.setReceiverNickName(receiveNick);
                                    chatTO.setContent(msg.getContent());
                                    chatTO.setCreateTime(msg.getSendTime());
                                    chatTO.setSendFlag(0);
                                    chatTO.setReadFlag(0);
                                    chatTO.setFromPush(true);
                                    chatTO.setObjId(ChatMsgTO.createObjId(receiveMid, msg.getSenderMid(), receiveMid, msg.getSendTime()));
                                    // Saved before any notification decision, so the message is
                                    // stored even when the signed-in user is not the receiver or
                                    // chat notifications are off.
                                    AppUtils.saveChatMsg(context, chatTO);
                                    boolean msgNotice = DownloadHelper.getSettings().prefs.getBoolean("KEY_SETTING_NOTIFICATION_CHAT_MSG", true);
                                    // Notifies only when the setting is on and the push is
                                    // addressed to the signed-in account.
                                    if (msgNotice && receiveMid == AccountManager.getUserMid()) {
                                        // Uses the activity captured on entry. If the chat list or
                                        // a chat screen was in front, no notification or event is
                                        // produced.
                                        if (!(activity instanceof MyChatListActivity) && !(activity instanceof ChatActivity)) {
                                            NotificationHelper helper = NotificationHelper.getInstance();
                                            Application app = DiguaApp.instance;
                                            Intent intent = new Intent(app, MyChatListActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            // A constant action makes every chat notification
                                            // share one PendingIntent, updated in place by
                                            // FLAG_UPDATE_CURRENT.
                                            intent.setAction("chatMsg");
                                            PendingIntent pendingIntent = PendingIntent.getActivity(DiguaApp.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                            Notification.Builder builder = NotificationChannels.createBuilder(app, "sys_msg");
                                            builder.setSmallIcon(R.drawable.push_notification_small_icon);
                                            builder.setDefaults(4);
                                            String ticker = app.getString(R.string.push_chat_ticker, chatTO.getSenderNickName());
                                            builder.setTicker(ticker);
                                            builder.setAutoCancel(true);
                                            builder.setWhen(System.currentTimeMillis());
                                            builder.setContentIntent(pendingIntent);
                                            // Body, ticker and sender avatar are applied by
                                            // NotificationHelper. Posting under
                                            // push_chat_notification means a new chat push
                                            // replaces the previous one.
                                            helper.applyImageContent(app, builder, R.id.push_chat_notification, ticker, chatTO.getContent(),
                                                    AccountShareUtils.getAvatarUrl(String.valueOf(chatTO.getSenderMid())));
                                            helper.notificationManager.notify(R.id.push_chat_notification, builder.build());
                                            // The event is posted only inside this notification
                                            // branch, so subscribers hear nothing when a chat
                                            // screen is in front.
                                            EventBus.getDefault().post(chatTO);
                                        }
                                    }
                                }
                            }
                        }
                        break;

                        case 3:
                            // Type 3 handles only business categories 112 and 113; others are
                            // ignored.
                            if (112 == msg.getBusinessCategory()) {
                                // Category 112 passes the push's title and url to WebNewActivity
                                // as extras, gated by the system-notification setting.
                                if (DownloadHelper.isSystemNotificationEnabled()) {
                                    NotificationHelper helper = NotificationHelper.getInstance();
                                    String title = msg.getTitle();
                                    String content = msg.getContent();
                                    String url = msg.getUrl();
                                    DiguaApp app = DiguaApp.instance;
                                    Intent intent = new Intent();
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setAction(String.valueOf(System.currentTimeMillis()));
                                    intent.setClass(app, WebNewActivity.class);
                                    intent.putExtra("_title", title);
                                    intent.putExtra("_url", url);
                                    PendingIntent pendingIntent = PendingIntent.getActivity(DiguaApp.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    Notification.Builder builder = StringUtils.buildNotification(app, "sys_msg", R.drawable.push_notification_small_icon, true, 4, title, title);
                                    builder.setContentText(content);
                                    builder.setWhen(System.currentTimeMillis());
                                    builder.setContentIntent(pendingIntent);
                                    helper.notificationManager.notify(R.id.notification_helper_id, builder.build());
                                }
                            } else if (113 == msg.getBusinessCategory()) {
                                // Category 113 shows nothing directly. It requests the first page
                                // of ten announcements for business 113 and leaves the result to
                                // SystemAnnounceListener.
                                Uri uri = app.api2.ApiUrls.messageServerUri;
                                String url = StringUtils.buildUrl(app.api2.ApiUrls.announceListUri, uri);
                                DiguaApp app = DiguaApp.instance;
                                HashMap map = StringUtils.mapOf("sourceKey", "YOUR_SOURCE_KEY", "channel", "2");
                                map.put("business", String.valueOf(113));
                                map.put("pageNo", "1");
                                map.put("pageSize", String.valueOf(10));
                                PagedRequest pagedRequest = new PagedRequest<>(app, url, map, SystemAnnounceTO.class);
                                pagedRequest.addListener(new SystemAnnounceListener());
                                pagedRequest.reload();
                            }
                            break;
                        default:
                            // Unknown message types are only logged.
                            DebugFlags.log("PUSH_SERVICE", "unkown msg type");
                            break;
                    }
            }
        }
    }

    /**
     * These SDK callbacks have empty bodies, so online state, command results and SDK-shown
     * notification arrivals and clicks are ignored.
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
    }
}
