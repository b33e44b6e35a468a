/*
 * Posts, replaces and cancels this app's status-bar notifications for installs, unzip progress,
 * messages, upgrades, comments, mentions and gifts, and sends typed broadcasts about download
 * state. One lazily created singleton holds the system NotificationManager. Each show method
 * builds an Intent to a target activity, wraps it in a PendingIntent, builds a Notification and
 * posts it under an integer id. That id is either a fixed number or a string's hashCode, so a
 * later post or cancel must use the same id to replace or remove it. The static methods need no
 * instance: they add a type code and extras to a Bundle and broadcast it under one action, or
 * format string resources into titles.
 */
package com.obmelin.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.center.MentionCommentActivity;
import com.obmelin.account.center.PersonalCommentActivity;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.constant.SyncStateKeys;
import com.obmelin.data.api.to.MessageResTO;
import com.obmelin.data.api.to.MessageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.gift.GiftDetailActivity;
import com.obmelin.ui.MainActivity;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.MessageActivity;
import com.obmelin.ui.ResDetailActivity;
import com.obmelin.ui.SrcActivityDetail;
import com.dorrevik.libcore.image.ImageUrlConverter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Final singleton: the instance methods all go through the shared notificationManager, while the
 * static methods use only DiguaApp.getInstance() or the Context passed in.
 */
public final class NotificationHelper implements SyncStateKeys {
    /**
     * Created on the first getInstance() call and never reset.
     */
    private static NotificationHelper instance;
    /**
     * Matches the shortest run from '<' to the next '>', or the literal "&nbsp;". For example,
     * "<b>Hi</b>&nbsp;there" becomes "Hithere" once every match is replaced with "".
     */
    private static String htmlTagPattern = "((<.*?>)|(&nbsp;))";

    /**
     * Fetched once in the constructor from the application context; every notify and cancel in
     * this class uses it without a tag, so the integer id alone identifies an entry.
     */
    NotificationManager notificationManager;

    private NotificationHelper() {
        notificationManager = (NotificationManager) DiguaApp
                .getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Synchronized so two threads racing on the first call still create only one instance; the
     * constructor needs DiguaApp.getInstance() to be set already.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * 取消通知
     */
    public final void cancelNotification(int notifyId){
    	// Cancels with no tag, which matches every post in this class because none of them passes
    	// a tag.
    	notificationManager.cancel(notifyId);
    }

    /**
     * Shows an "installed, tap to start" notification for a package. It uses
     * packageName.hashCode() as its id, the same id as showPrepareInstall and showStartInstall, so
     * it takes the place of their entry. A null title or package name does nothing.
     */
    public final void showInstallSuccess(String title, String packageName) {
        if (title == null || packageName == null) {
            return;
        }

        int id = packageName.hashCode();

        // Removes the earlier install-stage entry first, so the new one is posted fresh and is not
        // just an update of the old one.
        notificationManager.cancel(id);

        String tickerText = DiguaApp.getInstance().getString(R.string.install_success);
        String content = DiguaApp.getInstance().getString(R.string.install_sccess_and_start, title);

        // getLaunchIntentForPackage returns null when the package has no launcher activity; the
        // flag setup is then skipped. From here on, any exception in building or posting is
        // swallowed, and the earlier entry stays cancelled.
        Intent intent = DiguaApp.getInstance().getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(packageName);
        if (null != intent) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Request code 0 with FLAG_UPDATE_CURRENT: if a matching PendingIntent already exists,
            // it is kept and its extras are replaced by this intent's.
            PendingIntent pendingIntent = PendingIntent.getActivity(DiguaApp
                    .getInstance(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification(
                    R.drawable.notice_downloaded, content,
                    System.currentTimeMillis());
            // OR-ing keeps any default bits already set and adds the LED; FLAG_AUTO_CANCEL removes
            // the entry when it is tapped.
            notification.defaults = notification.defaults | Notification.DEFAULT_LIGHTS;
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            // setLatestEventInfo fills the standard layout with tickerText as the title and
            // content as the text; the constructor already used content as the ticker.
            notification.setLatestEventInfo(DiguaApp.getInstance(), tickerText,
                    content, pendingIntent);
            notificationManager.notify(id, notification);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Shows the "preparing to install" stage under packageName.hashCode(). showStartInstall and
     * showInstallSuccess use the same id, so each stage replaces the previous one. A null title or
     * package name does nothing.
     */
    public final void showPrepareInstall(String title, String packageName) {
        if (title == null || packageName == null) {
            return;
        }

        int id = packageName.hashCode();

        notificationManager.cancel(id);

        String content = DiguaApp.getInstance().getString(R.string.prepare_install);
        // The ticker puts the title between curly quotes, then adds the resource text. For
        // example, title "Foo" gives “Foo” followed by the prepare-install text.
        Notification notification = new Notification(R.drawable.ic_notify_install, "“" + title + "”" + content, System.currentTimeMillis());

        Intent notificationIntent = new Intent();
        notificationIntent.setAction(title);
        // Flags 0 with request code 200 means that an existing matching PendingIntent is returned
        // unchanged.
        PendingIntent contentIntent = PendingIntent.getActivity(DiguaApp.getInstance(), 200, notificationIntent, 0);

        notification.setLatestEventInfo(DiguaApp.getInstance(), title, content, contentIntent);

        // This is a plain assignment, not an OR, so FLAG_AUTO_CANCEL becomes the only flag set.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(id, notification);
    }

    /**
     * Same steps as showPrepareInstall, with the start-install text, under the same
     * packageName.hashCode() id.
     */
    public final void showStartInstall(String title, String packageName) {
        if (title == null || packageName == null) {
            return;
        }

        int id = packageName.hashCode();

        notificationManager.cancel(id);

        String content = DiguaApp.getInstance().getString(R.string.start_install);
        Notification notification = new Notification(R.drawable.ic_notify_install,  "“" + title + "”" + content, System.currentTimeMillis());

        Intent notificationIntent = new Intent();
        notificationIntent.setAction(title);
        PendingIntent contentIntent = PendingIntent.getActivity(DiguaApp.getInstance(), 200, notificationIntent, 0);

        notification.setLatestEventInfo(DiguaApp.getInstance(), title, content, contentIntent);

        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(id, notification);
    }

    /**
     * Cancels the entry posted under tag.hashCode(); a null or empty tag is skipped. The id lines
     * up with posts whose id is the same string's hash, such as the urlKey used by
     * showUnzipProgress.
     */
    public final void cancelByTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
        	notificationManager.cancel(tag.hashCode());
        }
    }

    /**
     * name must be non-null, because its hashCode() is called directly.
     */
    public final void cancelByName(String name) {
    	notificationManager.cancel(name.hashCode());
    }

    /**
     * Both arguments must be non-null, but only urlKey's hash is used, which is the id that
     * showUnzipProgress posts under.
     */
    public final void cancelByKey(String tag, String urlKey) {
        if (tag != null && urlKey != null) {
        	notificationManager.cancel(urlKey.hashCode());
        }
    }

    /**
     * Cancels a fixed set of ids. It includes the ids that this class posts for messages
     * (20120823), upgrades (20120825), comments (20141201), mentions (20141202) and gifts
     * (20141206).
     */
    public final void cancelAllDownloads() {
    	notificationManager.cancel(20120822);
    	notificationManager.cancel(20120823);
    	notificationManager.cancel(20120824);
    	notificationManager.cancel(20120826);
    	notificationManager.cancel(20120825);
    	notificationManager.cancel(20141201);
    	notificationManager.cancel(20141202);
    	notificationManager.cancel(20141206);
    }

    /**
     * Keeps one ongoing unzip-progress entry per urlKey.hashCode(). Progress from 1 to 97 shows or
     * updates it; progress of 0 or less, progress of 98 or more, or a suspended app removes it.
     * Updates in range are rate-limited through lastNotifyTime.
     */
    public final void showUnzipProgress(final String tickerText, String imageUrl, int progress,
            String urlKey) {

    	// Throttling applies only to in-range progress while the app is not suspended, so the
    	// removing call is never dropped. Example: a post at t=0 followed by progress 40 at t=600
    	// ms returns here, while progress 40 at t=1000 ms goes on.
    	Long currentTimeStamp = System.currentTimeMillis();
        // 限制刷新频率,1秒内只更新一次
        if (currentTimeStamp - lastNotifyTime < 1000 && !DiguaApp.isSuspended
                && progress > 0 && progress < 98) {
            return;
        }

        // The timestamp is stored before the cancel branches, so a cancel also starts a new
        // one-second window. The field is shared by every urlKey, so two unzips running together
        // share one window.
        lastNotifyTime = currentTimeStamp;
        int id = urlKey.hashCode();
        if(DiguaApp.isSuspended) {
            notificationManager.cancel(id);
            return;
        }
        // Example: progress 98 or 100 lands here and removes the entry instead of drawing a full
        // bar.
        if (progress <= 0 || progress >= 98) {
        	 notificationManager.cancel(id);
             return;
        }
        Context context = DiguaApp.getInstance().getApplicationContext();

        // Opens ManageActivity at pager position 3. The action is fixed and the request code is 0,
        // so every unzip notification shares one PendingIntent, refreshed by FLAG_UPDATE_CURRENT.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ManageActivity.class);
        intent.putExtra("TURN_TO_PAGER_POSITION", 3);
        intent.setAction("unzipFile");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.notification_progress);

        String str_progress = context.getString(R.string.unziping);

        // The unziping format string receives tickerText first and progress second.
        rv.setTextViewText(R.id.text, String.format(str_progress, tickerText, progress)
                );

     // -------------图片缓存工具类--------------
		String imgId = ImageUrlConverter.convert(imageUrl);
		
		// Both listener callbacks are empty, so only a bitmap that Volley's ImageLoader already
		// holds in cache at 140x140 is used, as returned right away in the container; otherwise
		// the placeholder icon is shown.
		ImageLoader.ImageContainer imageC = ImageLoadUtils.getImageLoader(context).get(imgId, new ImageLoader.ImageListener() {

			@Override
			public final void onErrorResponse(VolleyError error) { }

			@Override
			public final void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) { }
		}, 140, 140, null);
        Bitmap bitmap = null;
        if (imageC == null) {
            bitmap = null;
        } else {
            bitmap = imageC.getBitmap();
        }

        if (bitmap == null) {
            rv.setImageViewResource(R.id.image, R.drawable.icon_null);
        } else {
            rv.setImageViewBitmap(R.id.image, bitmap);
        }

        // A determinate bar with a maximum of 100 and the current progress, e.g. 45 fills 45%.
        rv.setProgressBar(R.id.progress, 100, progress, false);

        Notification notification = new Notification();
        notification.when = id;
        notification.tickerText = context.getString(R.string.data_upzip_wait);
        notification.icon = R.drawable.ic_notify_install;
        notification.defaults = notification.defaults | Notification.DEFAULT_LIGHTS;
        // ONGOING keeps the entry from being swiped away; AUTO_CANCEL still removes it when
        // tapped.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        notification.contentView = rv;
        notification.contentIntent = contentIntent;

        notificationManager.notify(id, notification);

    }

    /**
     * Starts at 0, so the first showUnzipProgress call is never throttled; it is updated on every
     * call that passes the throttle check.
     */
    Long lastNotifyTime = (long) 0;

    /**
     * Posts a notification for one MessageTO, with messageCount shown as the notification number.
     * The id is 20120823 unless the message is type 1 with a resource, in which case it is
     * resource.hashCode(). A null message does nothing.
     */
    public final void showMessageNotification(final MessageTO message, int messageCount) {
        if (null == message) {
            return;
        }
        String title = message.getTitle();
        // A null or empty title falls back to the default message title resource.
        if (null == title || TextUtils.isEmpty(title)) {
            title = DiguaApp.getInstance()
                    .getResources().getString(R.string.message_default_title);
        }
        String content = message.getMessageContent();
        // 正则匹配掉content中的html标签及nbsp;
        Pattern p = Pattern.compile(htmlTagPattern); // 正则表达
        // content must be non-null, because Pattern.matcher throws NullPointerException on null
        // input.
        Matcher m = p.matcher(content);
        // replaceAll resets the matcher before replacing, so the match found by find() is removed
        // too.
        if (m.find()) {
            content = m.replaceAll(""); // 过滤标签
        }

        int id = 20120823;

        PendingIntent contentIntent = null;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // For type 1, an empty or null resource list returns without posting anything; only the
        // first entry's resource is used.
        if (message.getType() == 1l) {// 推送消息,拿到里面的原始消息id
            Bundle bundle = new Bundle();
            List<MessageResTO> msgRes = message.getMessageResList();
            if (msgRes == null || msgRes.isEmpty()) {
                return;
            }
            ResourceTO resource = msgRes.get(0)
                    .getResource();
            if (null != resource) {
                // Hashing the resource gives each pushed resource its own entry, instead of the
                // shared message id.
                id = resource.hashCode();

                intent.setClass(DiguaApp.getInstance(), ResDetailActivity.class);
                long resourceType = resource.getResourceType();
                // Only resource type 6 passes the resource in the bundle under "KEY_ITEM"; other
                // types open the resource detail activity with an empty bundle.
                if (6l == resourceType) {
                    intent.setClass(DiguaApp.getInstance(), SrcActivityDetail.class);
                    bundle.putParcelable("KEY_ITEM", resource);
                } else {
                    intent.setClass(DiguaApp.getInstance(), ResDetailActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
            } else {
                // 对于不是具体某一个应用推送,跳转到首页即可
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(DiguaApp.getInstance(), MainActivity.class);
                // The same id as the non-push branch and showMessageNotice, so these messages
                // replace each other.
                id = 20120823;
            }
        } else {
            intent.setClass(DiguaApp.getInstance(), MessageActivity.class);
        }
        // A new action on each call makes this intent unequal to earlier ones. FLAG_UPDATE_CURRENT
        // therefore creates a new PendingIntent and does not rewrite the extras of a notification
        // that is still showing.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        contentIntent = PendingIntent
                .getActivity(DiguaApp.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification(
                R.drawable.notice_pending_icon, title,
                System.currentTimeMillis());
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.number = messageCount;

        // Sound plays only when DeviceUtil allows it; an empty configured URI falls back to the
        // bundled raw resource.
        if (DeviceUtil.isNotificationSoundEnabled()) {
            String soundUrl = DeviceUtil.getNotificationSoundUri();
            if (TextUtils.isEmpty(soundUrl)) {
                notification.sound = Uri.parse("android.resource://com.obmelin/raw/newemail");
            } else {
                notification.sound = Uri.parse(soundUrl);
            }
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(DiguaApp.getInstance(), title, content, contentIntent);
        notificationManager.notify(id, notification);
    }

    /**
     * Removes only the entry under 20120823. Pushed-resource messages posted under
     * resource.hashCode() stay.
     */
    public final void cancelMessageNotification() {
        notificationManager.cancel(20120823);
    }

    /**
     * Posts the upgrade notice under 20120825. An empty bitmaps array returns without posting. Up
     * to three bitmaps fill image3, image2 and image1 in that order; a missing, null or recycled
     * bitmap hides its slot. Example: two bitmaps show image3 and image2 and hide image1.
     */
    public final void showUpgradeNotice(Context context, int appsCount, Bitmap... bitmaps) {

        if (bitmaps.length <= 0) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.notification_upgrade_offline);

        rv.setTextViewText(R.id.text, String.format(context.getString(R.string.update_count),
                appsCount));

        // More than three apps selects the alternate tip text, e.g. 4 gives
        // app_upgrade_new_version_2 and 3 gives app_upgrade_new_version.
        if (appsCount > 3) {
            rv.setTextViewText(R.id.upgrade_tip, context.getString(R.string.app_upgrade_new_version_2));
        } else {
            rv.setTextViewText(R.id.upgrade_tip, context.getString(R.string.app_upgrade_new_version));
        }

        int[] imageIds = {R.id.image3, R.id.image2, R.id.image1};
        for (int i = 0; i < imageIds.length; i++) {
            Bitmap bitmap = null;
            if (i <= bitmaps.length - 1) {
                bitmap = bitmaps[i];
            }
            if (null == bitmap || bitmap.isRecycled()) {
                rv.setViewVisibility(imageIds[i], View.GONE);
            } else {
                rv.setImageViewBitmap(imageIds[i], bitmap);
            }
        }

        builder.setContent(rv);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setSmallIcon(R.drawable.notice_upgrade_icon);
        Intent intent = new Intent();
        intent.setClass(context, ManageActivity.class);
        intent.putExtra("TURN_TO_PAGER_POSITION", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        // Request code 1 plus a fresh timestamp action gives each post its own PendingIntent to
        // ManageActivity at pager position 1.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // showUpgradeFileReady posts under the same id, so the later call of the two replaces the
        // other.
        notificationManager.notify(20120825, notification);

    }

    /**
     * Same layout and image filling as showUpgradeNotice, but the count text uses readyCount while
     * the tip is chosen by appsCount. For example, readyCount 2 with appsCount 5 shows a count of
     * 2 with the _2 tip. Here setFlags replaces the intent flags instead of adding to them.
     */
    public final void showUpgradeFileReady(Context context, int readyCount, int appsCount,
            Bitmap... bitmaps) {

        if (bitmaps.length <= 0) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.notification_upgrade_offline);

        rv.setTextViewText(R.id.text, String.format(context.getString(R.string.update_count),
                readyCount));

        if (appsCount > 3) {
            rv.setTextViewText(R.id.upgrade_tip, context.getString(R.string.app_upgrade_file_ready_2));
        } else {
            rv.setTextViewText(R.id.upgrade_tip, context.getString(R.string.app_upgrade_file_ready));
        }

        int[] imageIds = {R.id.image3, R.id.image2, R.id.image1};
        for (int i = 0; i < imageIds.length; i++) {
            Bitmap bitmap = null;
            if (i <= bitmaps.length - 1) {
                bitmap = bitmaps[i];
            }
            if (null == bitmap || bitmap.isRecycled()) {
                rv.setViewVisibility(imageIds[i], View.GONE);
            } else {
                rv.setImageViewBitmap(imageIds[i], bitmap);
            }
        }

        builder.setContent(rv);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setSmallIcon(R.drawable.notice_upgrade_icon);
        Intent intent = new Intent();
        intent.setClass(context, ManageActivity.class);
        intent.putExtra("TURN_TO_PAGER_POSITION", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        notificationManager.notify(20120825, notification);

    }

    /**
     * Removes whichever of the two upgrade notifications was posted last, since both use 20120825.
     */
    public final void cancelUpgradeNotice() {
        notificationManager.cancel(20120825);
    }

    /**
     * 点评更新通知
     */
    public final void showCommentNotification(final String title, final String content) {
        final DiguaApp app = DiguaApp.getInstance();
        // Unlike the install methods, empty input throws IllegalArgumentException here instead of
        // returning quietly.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException(
                    "error, because title is null,content is null");
        }
        Intent intent = new Intent();
        if (AccountManager.isLoggedIn()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(app,PersonalCommentActivity.class);
            // getMidString must hold a decimal number, because Long.parseLong throws
            // NumberFormatException otherwise. The logged-out branch sets no intent flags.
            intent.putExtra("mid",
                    Long.parseLong(AccountManager.getMidString()));
            intent.putExtra("username", AccountManager.getNickName());
            intent.putExtra("position", 1);
        } else {// 未登录跳转到登录界面
            intent.setClass(app, LoginActivity.class);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(app, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(
                R.drawable.notice_pending_icon, title,
                System.currentTimeMillis());
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(app, title, content, contentIntent);
        // A fixed id, so a new comment notice replaces the one already showing.
        notificationManager.notify(20141201, notification);
    }

    /**
     * 消息通知
     */
    public final void showMessageNotice(final String title, final String content) {
        // There is no input check here; it posts under 20120823, the same id as
        // showMessageNotification, so each replaces the other.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(DiguaApp.getInstance(), MessageActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(DiguaApp
                .getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(
                R.drawable.notice_pending_icon, title,
                System.currentTimeMillis());
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(DiguaApp.getInstance(), title, content,
                contentIntent);
        notificationManager.notify(20120823, notification);
    }

    /**
     * The id parameter is only the gift extra for GiftDetailActivity; the notification itself
     * always uses 20141206.
     */
    public final void showGiftNotification(final String title, final String content, long id) {
        Intent intent = new Intent();
        DiguaApp app = DiguaApp.getInstance();
        if (AccountManager.isLoggedIn()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(app, GiftDetailActivity.class);
            intent.putExtra("id", id);
        } else {// 未登录跳转到登录界面
            intent.setClass(app, LoginActivity.class);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(app, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(
                R.drawable.notice_pending_icon, title,
                System.currentTimeMillis());
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(app, title, content, contentIntent);
        notificationManager.notify(20141206, notification);
    }

     public final void showMentionNotification(final String title, final String content) {
       // Follows the same steps as showCommentNotification but opens MentionCommentActivity with
       // no extras, and posts under 20141202.
       final DiguaApp app = DiguaApp.getInstance();
       if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
           throw new IllegalArgumentException(
                   "error, because title is null ,content is null ");
       }
       Intent intent = new Intent();
       if (AccountManager.isLoggedIn()) {
           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
           intent.setClass(app,MentionCommentActivity.class);
       } else {// 未登录跳转到登录界面
           intent.setClass(app, LoginActivity.class);
       }
       PendingIntent contentIntent = PendingIntent.getActivity(app, 0, intent,
               PendingIntent.FLAG_UPDATE_CURRENT);
       Notification notification = new Notification(
               R.drawable.notice_pending_icon, title,
               System.currentTimeMillis());
       notification.defaults |= Notification.DEFAULT_LIGHTS;
       notification.flags |= Notification.FLAG_AUTO_CANCEL;
       notification.setLatestEventInfo(app, title, content, contentIntent);
       notificationManager.notify(20141202, notification);
   }

	/** The action DiguaService listens to; no extras clears its notifications. */
	private static final String NOTIFICATION_ACTION = "com.obmelin.notification.broadcast.action";

	/**
	 * Sends a broadcast with the shared action; a null bundle leaves the intent with no extras at
	 * all.
	 */
	private static void sendNotificationBroadcast(Context context, Bundle bundle) {
		Intent intent = new Intent(NOTIFICATION_ACTION);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.sendBroadcast(intent);
	}

	/**
	 * When a bundle is passed in, it is changed in place: the caller's bundle gains the type key.
	 * Type codes used in this class are 1 (pending), 2 (task over), 4 (upgrade) and 5 (new or
	 * started task).
	 */
	private static void sendTypedBroadcast(Context context, Bundle bundle, int type) {
		Bundle extras = bundle == null ? new Bundle() : bundle;
		extras.putInt("NOTIFICATION_ENTRY_NOTIFY_TYPE", type);
		sendNotificationBroadcast(context, extras);
	}

	/** Clears the download service's notifications (the app is in front). */
	public static void sendClearBroadcast(Context context) {
		// Passes null straight through, so the intent has no type key; per the constant's comment,
		// that is what signals a clear.
		sendNotificationBroadcast(context, null);
	}

	/** Shows the pending-downloads notification (the app went to the background). */
	public static void sendPendingBroadcast(Context context) {
		sendTypedBroadcast(context, null, 1);
	}

	/** A task stopped: a finished one shows as downloaded, an unfinished one loses its progress. */
	public static void sendDownloadTaskOverBroadcast(Context context, Bundle bundle, boolean complete) {
		// bundle must be non-null, because the flag is written into it before the type is added.
		bundle.putBoolean("NOTIFICATION_ENTRY_KEY_IS_COMPLETE", complete);
		sendTypedBroadcast(context, bundle, 2);
	}

	public static void notifyDownloadTaskStart(Long resourceTypeId, Long gameId, String gameName) {
		Bundle bundle = new Bundle();
		// Null ids are sent as 0, e.g. a null gameId gives 0L. This uses type 5, the same type as
		// sendNewDownloadTaskBroadcast.
		bundle.putLong("NOTIFICATION_ENTRY_KEY_RESOURCE_TYPE", resourceTypeId == null ? 0L : resourceTypeId);
		bundle.putLong("NOTIFICATION_ENTRY_KEY_GAME_ID", gameId == null ? 0L : gameId);
		bundle.putString("NOTIFICATION_ENTRY_KEY_GAME_NAME", gameName);
		sendTypedBroadcast(DiguaApp.getInstance(), bundle, 5);
	}

	public static void sendAppUpgradeBroadcast(Context context, int count) {
		Bundle bundle = new Bundle();
		// The count goes under its own key, alongside type 4.
		bundle.putInt("NOTIFICATION_ENTRY_KEY_UPGRADE_ITEM_CNT", count);
		sendTypedBroadcast(context, bundle, 4);
	}

	public static String getDownloadingTitle(String gameName, int percent) {
		// The format arguments are passed in order: gameName, then percent.
		return DiguaApp.getInstance().getString(R.string.notify_downloading_title, gameName, percent);
	}

	public static String getDownloadedLatestTitle(String gameName) {
		return DiguaApp.getInstance().getString(R.string.notify_downloaded_title, gameName);
	}

	public static String getUpgradeLatestTitle(int count) {
		// The resource receives count as its only format argument.
		return DiguaApp.getInstance().getString(R.string.notify_upgrade_title, count);
	}

	public static void sendNewDownloadTaskBroadcast(Context context, Bundle bundle) {
		sendTypedBroadcast(context, bundle, 5);
	}

	public static String getNewTaskLatestTitle(String gameName) {
		return DiguaApp.getInstance().getString(R.string.notify_new_task_title, gameName);
	}

	public static String getUnpackageTitle(String gameName, int percent) {
		// Like getDownloadingTitle, this passes gameName then percent to its own resource.
		return DiguaApp.getInstance().getString(R.string.notify_unpackage_title, gameName, percent);
	}

	public static String getPendingLatestTitle() {
		// The resource is used with no format arguments.
		return DiguaApp.getInstance().getString(R.string.notify_pending_title);
	}

	public static String getDefaultPendingLatestContent() {
		return DiguaApp.getInstance().getString(R.string.notify_pending_content);
	}

	/** Removes every notification this helper posted. */
	public final void clear() {
		// NotificationManager.cancelAll removes every notification of this app, including ones
		// posted outside this class.
		notificationManager.cancelAll();
	}

	public static void clearReservedOne() {
		
	}

	public static void clearReservedTwo() {
		
	}

	public static void clearReservedThree() {
		
	}

}
