/*
 * Builds and posts the app's status-bar notifications, and clears them by fixed resource id or by
 * a string's hash code. Most show methods parse a JSON payload and pick the screen a tap should
 * open, based on login state or on whether MainActivity is running. They wrap that screen in a
 * PendingIntent and fill a channel builder. The resource, gift-list, video and notice variants
 * hand the builder to applyImageContent, which loads the icon in the background and posts the
 * notification again once the bitmap arrives. needsLightText picks white or black text by sampling
 * the system's default notification text color. One shared instance owns the NotificationManager
 * and the download-progress throttle time.
 */
package app.ui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.account.AccountManager;
import emulator.paths.ImportConstants;
import app.geetest.UiHelper;
import app.gift.GiftDetailFragment;
import app.ui.fragment.MessageListFragment;
import app.util.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.center.PersonalCommentActivity;
import com.obmelin.data.api.to.UpgradeResourceTO;
import com.obmelin.gift.GiftDetailActivity;
import com.obmelin.mgmt.service.DownloadService;
import com.obmelin.ui.FirstActivity;
import com.obmelin.ui.MainActivity;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.ResDetailActivity;
import com.obmelin.ui.SimpleFragmentActivity;
import com.obmelin.ui.VideoPlayActivity;
import com.obmelin.ui.WebNewActivity;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification 展示
 */
public class NotificationHelper implements ImportConstants {
	/**
	 * Time in milliseconds of the last progress notification actually posted. It is shared by
	 * every download, so the one-second throttle in showDownloadProgress applies across all of
	 * them, and its start value of 0 lets the first update through.
	 */
	public Long lastShowTime = 0L;
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	public static NotificationHelper instance;
	/**
	 * Looked up once when the instance is constructed, so DiguaApp.instance must already be set
	 * before the first getInstance call.
	 */
	public NotificationManager notificationManager = (NotificationManager) DiguaApp.instance
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Synchronized so that concurrent first calls still create only one helper; later calls return
	 * the cached one.
	 */
	public synchronized static NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	/**
	 * 清除多个消息栏通知
	 */
	public void cancelAll() {
		// Clears only these six fixed ids. Notifications posted under other fixed ids, or under a
		// hash-code id by showDownloadProgress, stay until they are cancelled separately.
		notificationManager.cancel(R.id.notification_helper_id_9);
		notificationManager.cancel(R.id.notification_helper_id_11);
		notificationManager.cancel(R.id.notification_helper_id_4);
		notificationManager.cancel(R.id.notification_helper_id_2);
		notificationManager.cancel(R.id.notification_helper_id_8);// 礼包
		notificationManager.cancel(R.id.notification_helper_id_6);
	}

	/**
	 * Cancels the notification whose id is the tag's hashCode, the same id scheme
	 * showDownloadProgress uses with pId; a null or empty tag is ignored.
	 */
	public void cancelByTag(String tag) {
		if (!TextUtils.isEmpty(tag)) {
			notificationManager.cancel(tag.hashCode());//取消某一个消息通知
		}
	}

	/**
	 * Same hash-code id scheme as cancelByTag but without the empty check, so the key must be
	 * non-null.
	 */
	public void cancelByKey(String key) {
		notificationManager.cancel(key.hashCode());//取消某一个消息通知
	}

	/**
	 * Cancels by the identifier's hashCode; the title is only tested for null and has no effect on
	 * which id is cancelled.
	 */
	public void cancelByIdentifier(String title, String identifier) {
		if (title != null && identifier != null) {
			notificationManager.cancel(identifier.hashCode());//取消某一个消息通知
		}
	}

	/**
	 * 应用安装通知的取消
	 */
	public void cancelInstallNotification() {
		// Id 11 is the id showUpdatesNotification posts under.
		notificationManager.cancel(R.id.notification_helper_id_11);
	}

	//评论弹层
	public void showCommentNotification(String title,
	                                    String content, String jsonData) {
		// An empty or null payload posts nothing; malformed JSON is caught below and also posts
		// nothing.
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				// optInt and optLong return 0 when a key is missing, so a payload without type
				// sends no position extra.
				int type = jsonObject.optInt("type");
				long cid = jsonObject.optLong("id");
				DiguaApp diguaApp = DiguaApp.instance;
				Intent intent = new Intent();
				// 需要判断用户登录情况
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// A unique action per call keeps this intent from matching an earlier one under
				// Intent.filterEquals. Each PendingIntent with request code 0 then keeps its own
				// extras instead of FLAG_UPDATE_CURRENT overwriting a pending one.
				intent.setAction(String.valueOf(System.currentTimeMillis()));
				if (AccountManager.loggedIn) {
					intent.setClass(diguaApp, PersonalCommentActivity.class);
					intent.putExtra("mid", AccountManager.getUserMid());
					intent.putExtra("id", cid);
					// 切换到评论或者回复上面
					if (type == 1) {
						intent.putExtra("position", 1);
					} else if (type == 2) {
						intent.putExtra("position", 0);
					}
				} else {
					// Without a login the tap goes to the login screen, and the mid, id and
					// position extras are not attached.
					intent.setClass(diguaApp, LoginActivity.class);
				}
				PendingIntent contentIntent = PendingIntent.getActivity(
						DiguaApp.instance, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				Context context = diguaApp;
				Notification.Builder builder = NotificationChannels.createChannelBuilder(context, "sys_msg");
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setAutoCancel(true);
				builder.setDefaults(Notification.DEFAULT_LIGHTS);
				builder.setTicker(title);
				builder.setContentTitle(title);
				builder.setContentText(content);
				builder.setWhen(System.currentTimeMillis());
				builder.setContentIntent(contentIntent);
				// Fixed id 3, so a newer comment notification replaces the previous one instead of
				// stacking.
				notificationManager.notify(R.id.notification_helper_id_3, builder.build());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	//资源跳转的通知
	public void showResourceNotification(String title,
	                                      String content, String jsonData) {
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject dataJson = new JSONObject(jsonData);
				long resId = dataJson.optLong("resourceId");
				long resType = dataJson.optLong("resourceType");
				String imgUrl = dataJson.optString("icon");
				// A missing or zero resourceId returns before anything is posted.
				if (resId == 0) {
					return;
				}
				DiguaApp diguaApp = DiguaApp.instance;
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setAction(String.valueOf(System.currentTimeMillis()));
				Bundle extras = new Bundle();
				/** 直接启动详情*/
				if (ActivityHolder.isActivityRunning(MainActivity.class.getName())) {
					extras.putLong("resourceType", resType);
					extras.putLong("id", resId);
					intent.putExtras(extras);
					intent.setClass(diguaApp, ResDetailActivity.class);
				} else {
					extras.putLong("resType", resType);
					extras.putLong("resId", resId);
					intent.putExtra("gameDetail", extras);
					intent.setClass(diguaApp, FirstActivity.class);
				}
				PendingIntent contentIntent = PendingIntent.getActivity(
						DiguaApp.instance, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				Context context = diguaApp;
				Notification.Builder builder = NotificationChannels.createChannelBuilder(context, "sys_msg");
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setAutoCancel(true);
				builder.setDefaults(Notification.DEFAULT_LIGHTS);
				builder.setTicker(title);
				builder.setWhen(System.currentTimeMillis());
				builder.setContentIntent(contentIntent);
				// Sets the custom layout and starts the icon load. The notify below shows the text
				// first, and the listener in applyImageContent posts again under the id passed
				// here, so it must match the id given to notify.
				applyImageContent(context, builder, R.id.notification_helper_id_6, title, content, imgUrl);
				notificationManager.notify(R.id.notification_helper_id_6, builder.build());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	//礼包列表的跳转
	public void showFragmentNotification(String title,
	                                     String content, String jsonData) {
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject dataJson = new JSONObject(jsonData);
				// The gift id is read from resourceId, the same key the resource notification
				// uses.
				long giftId = dataJson.optLong("resourceId");
				String imgUrl = dataJson.optString("icon");
				if (giftId == 0) {
					return;
				}
				DiguaApp diguaApp = DiguaApp.instance;
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setAction(String.valueOf(System.currentTimeMillis()));
				Bundle extras = new Bundle();
				// SimpleFragmentActivity is given the hosted fragment's class name, with the gift
				// id and display options in the same extras bundle.
				extras.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
				extras.putLong("id", giftId);
				extras.putBoolean("hasTitle", false);
				extras.putString("title", diguaApp.getString(R.string.gif_my_gift));
				extras.putString("fragmentName", GiftDetailFragment.class
						.getName());
				intent.putExtras(extras);
				intent.setClass(diguaApp, SimpleFragmentActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						DiguaApp.instance, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Application context = diguaApp;
				Notification.Builder builder = NotificationChannels.createChannelBuilder(context, "sys_msg");
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setAutoCancel(true);
				builder.setDefaults(Notification.DEFAULT_LIGHTS);
				builder.setTicker(title);
				builder.setWhen(System.currentTimeMillis());
				builder.setContentIntent(contentIntent);
				// Id 7 is used both here and in notify, so the post made after the image loads
				// replaces this notification.
				applyImageContent(context, builder, R.id.notification_helper_id_7, title, content, imgUrl);
				notificationManager.notify(R.id.notification_helper_id_7, builder.build());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	//礼包 notification
	public void showGiftNotification(String title,
	                                 String content, long id, int giftType) {
		// Unlike the JSON-driven methods, the id and gift type arrive as arguments, so there is no
		// parsing and no early return.
		Intent intent = new Intent();
		DiguaApp mDiguaApp = DiguaApp.instance;
		// NEW_TASK and CLEAR_TOP are set only on the logged-in branch; the login intent carries no
		// flags and no gift extras.
		if (AccountManager.loggedIn) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(mDiguaApp, GiftDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("gift_type", giftType);
		} else {
			intent.setClass(mDiguaApp, LoginActivity.class);
		}
		intent.setAction(String.valueOf(System.currentTimeMillis()));
		PendingIntent contentIntent = PendingIntent.getActivity(mDiguaApp, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = StringUtils.buildNotification(
				mDiguaApp, "sys_msg",
				R.drawable.ic_launcher, true, Notification.DEFAULT_LIGHTS,
				title, title);
		builder.setContentText(content);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentIntent(contentIntent);
		// Posts under id 8, one of the ids cleared by cancelAll.
		notificationManager.notify(R.id.notification_helper_id_8, builder.build());
	}

	/**
	 * 更新通知
	 *
	 * @param updatesNum 更新的个数
	 * @param downloads  正在下载的个数
	 */
	public void showUpdatesNotification(Context context, int updatesNum,
	                                    int downloads, Bitmap... bps) {
		// Nothing is posted unless at least one bitmap is given, even when updatesNum is positive.
		if (bps.length > 0) {
			Notification.Builder builder = NotificationChannels.createChannelBuilder(context, "app_install");
			RemoteViews normalContent = new RemoteViews(context.getPackageName(), R.layout.notification_install);
			normalContent.setTextViewText(R.id.text, String.format(
					context.getString(R.string.mgmt_file_need_update),
					updatesNum));
			// More than three downloads switches the hint from the download prompt to the detail
			// prompt: downloads 4 shows mgmt_goto_detail, while 3 shows mgmt_goto_download.
			if (downloads > 3) {
				normalContent.setTextViewText(R.id.toast,
						context.getString(R.string.mgmt_goto_detail));
			} else {
				normalContent.setTextViewText(R.id.toast,
						context.getString(R.string.mgmt_goto_download));
			}

			int[] imageIds = new int[]{R.id.icon1, R.id.icon2, R.id.icon3};
			// Fills up to three icon slots in order, and hides a slot whose bitmap is missing,
			// null or recycled. With two bitmaps, icon1 and icon2 show and icon3 is hidden; any
			// bitmaps beyond the third are ignored.
			for (int i = 0; i < imageIds.length; i++) {
				Bitmap bp = null;
				if (i <= bps.length - 1) {
					bp = bps[i];
				}

				if (bp == null || bp.isRecycled()) {
					normalContent.setViewVisibility(imageIds[i], View.GONE);
				} else {
					normalContent.setImageViewBitmap(imageIds[i], bp);
				}
			}
			builder.setContent(normalContent);
			builder.setAutoCancel(true);
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
			builder.setSmallIcon(R.drawable.icon_notice);
			Intent intent = new Intent();
			intent.setClass(context, ManageActivity.class);//直接跳到管理页
			// Opens the management screen at pager position 1, and uses request code 1 for this
			// PendingIntent.
			intent.putExtra("TURN_TO_PAGER_POSITION", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction(String.valueOf(System.currentTimeMillis()));
			PendingIntent pIntent = PendingIntent.getActivity(context, 1,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pIntent);
			Notification notification = builder.build();
			// Id 11 is the id cancelInstallNotification clears.
			notificationManager.notify(R.id.notification_helper_id_11, notification);
		}
	}

	//视频跳转的通知
	public void showVideoNotification(String title,
	                                  String content, String jsonData) {
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject dataJson = new JSONObject(jsonData);
				// Targets are tried in priority order: a non-zero resourceId wins over videoId,
				// and videoId wins over url.
				long resId = dataJson.optLong("resourceId");
				long videoId = dataJson.optLong("videoId");
				long resType = dataJson.optLong("resourceType");
				String url = dataJson.optString("url");
				String imgUrl = dataJson.optString("icon");
				DiguaApp diguaApp = DiguaApp.instance;
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setAction(String.valueOf(System.currentTimeMillis()));
				Bundle extras = new Bundle();
				/** 直接启动详情*/
				if (resId != 0) {
					if (ActivityHolder.isActivityRunning(MainActivity.class.getName())) {
						extras.putLong("resourceType", resType);
						extras.putLong("id", resId);
						intent.putExtras(extras);
						intent.setClass(diguaApp, ResDetailActivity.class);
					} else {
						extras.putLong("resType", resType);
						extras.putLong("resId", resId);
						intent.putExtra("gameDetail", extras);
						intent.setClass(diguaApp, FirstActivity.class);
					}
				} else if (videoId != 0) {
					// Video playback opens directly only when MainActivity is running; otherwise
					// FirstActivity gets the id nested in a videoDetail bundle.
					if (ActivityHolder.isActivityRunning(MainActivity.class.getName())) {
						extras.putLong("id", videoId);
						extras.putBoolean("top_close", false);
						intent.putExtras(extras);
						intent.setClass(diguaApp, VideoPlayActivity.class);
					} else {
						extras.putLong("id", videoId);
						intent.putExtra("videoDetail", extras);
						intent.setClass(diguaApp, FirstActivity.class);
					}
				} else if (!TextUtils.isEmpty(url)) {
					// 校验 url 格式
					String trimmedUrl = url.trim();
					// The url is trimmed only for the pattern check; the untrimmed string is what
					// goes into the _url extra.
					if (!TextUtils.isEmpty(trimmedUrl)
							&& Pattern.compile("^[http://|https://]+([a-zA-Z0-9\\u4e00-\\u9fa5_-]+\\.)+[a-zA-Z0-9\\u4e00-\\u9fa5_-]+([a-zA-Z0-9\\u4e00-\\u9fa5-_.,/?%&=]*)?$")
							.matcher(trimmedUrl).matches()) {
						extras.putString("_url", url);
						intent.putExtras(extras);
						intent.setClass(diguaApp, WebNewActivity.class);
					}
				}
				PendingIntent contentIntent = PendingIntent.getActivity(
						DiguaApp.instance, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				Context context = diguaApp;
				Notification.Builder builder = NotificationChannels.createChannelBuilder(context, "sys_msg");
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setAutoCancel(true);
				builder.setDefaults(Notification.DEFAULT_LIGHTS);
				builder.setTicker(title);
				builder.setWhen(System.currentTimeMillis());
				builder.setContentIntent(contentIntent);
				applyImageContent(context, builder, R.id.notification_helper_id_10, title, content, imgUrl);
				notificationManager.notify(R.id.notification_helper_id_10, builder.build());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	//系统通知
	public void showNoticeNotification(String title,
	                                   String content, String jsonData) {
		// Always posts, even without a payload; jsonData only decides whether the image layout is
		// used.
		Application diguaApp = DiguaApp.instance;
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(String.valueOf(System.currentTimeMillis()));
		Bundle extras = new Bundle();
		// The tap opens the message list hosted by SimpleFragmentActivity, with the news string as
		// its title.
		extras.putString("title", diguaApp.getString(R.string.mgmt_news));
		extras.putString("fragmentName", MessageListFragment.class
				.getName());
		extras.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
		intent.putExtras(extras);
		intent.setClass(diguaApp, SimpleFragmentActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(
				DiguaApp.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Context context = diguaApp;
		Notification.Builder builder = NotificationChannels.createChannelBuilder(context, "sys_msg");
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_LIGHTS);
		builder.setTicker(title);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentIntent(contentIntent);
		// A payload that fails to parse, or any exception thrown from applyImageContent, falls
		// back to plain title and text on the builder.
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject dataJson = new JSONObject(jsonData);
				String imgUrl = dataJson.optString("icon");
				applyImageContent(context, builder, R.id.notification_helper_id, title, content, imgUrl);
			} catch (Exception e) {
				e.printStackTrace();
				builder.setContentTitle(title);
				builder.setContentText(content);
			}
		} else {
			builder.setContentTitle(title);
			builder.setContentText(content);
		}
		notificationManager.notify(R.id.notification_helper_id, builder.build());
	}

	/**
	 * 显示下载时的通知
	 *
	 * @param percent 百分比
	 */
	public void showDownloadProgress(String data, String iconUrl, int percent,
	                                 String pId) {
		// The download's notification id is pId's hashCode, so cancelByTag or cancelByKey with the
		// same pId clears it.
		final int hashCode=pId.hashCode();
		// While the app is marked suspended, this download's notification is removed instead of
		// updated.
		if (DiguaApp.isSuspended) {
			notificationManager.cancel(hashCode);
			return;
		}
		// Only progress strictly between 0 and 98 is shown. A value of 0, a negative value, or 98
		// and above cancels the notification; for example, percent 98 clears it.
		if (percent > 0 && percent < 98) {
			  /*控制时间*/
			Long currentTime = System.currentTimeMillis();
			Long clickTime = currentTime - lastShowTime;
			// Drops updates that come within a second of the last posted one, across all
			// downloads. After a post at 10000 ms, a call at 10500 ms is skipped, and one at 11000
			// ms is shown and becomes the new reference.
			if (clickTime < 1000) {
				/*在1000毫秒里属于无效活动*/
				return;
			} else {
				lastShowTime = currentTime;
			}
			Context context = DiguaApp.instance.getApplicationContext();
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(context, ManageActivity.class);
			intent.putExtra("TURN_TO_PAGER_POSITION", 3);
			// Because the action is fixed and the request code is 0, every download's progress
			// notification shares one PendingIntent, updated in place by FLAG_UPDATE_CURRENT.
			intent.setAction("unzipFile");
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			RemoteViews normalContent = new RemoteViews(
					context.getPackageName(), R.layout.notification_update);
			normalContent.setTextViewText(R.id.text, String.format(
					context.getString(R.string.mgmt_install_mgmt_info), data,
					String.valueOf(percent)));

			// Falls back to the generic apk drawable when no icon bitmap is returned for iconUrl.
			Bitmap apkIcon = UiHelper.getApkIcon(context, iconUrl);
			if (apkIcon == null) {
				normalContent.setImageViewResource(R.id.image, R.drawable.ic_notification_apk);
			} else {
				normalContent.setImageViewBitmap(R.id.image, apkIcon);
			}
			// A determinate bar with max 100, so percent maps directly to the filled part.
			normalContent.setProgressBar(R.id.progress, 100, percent, false);
			Notification.Builder builder = NotificationChannels.createChannelBuilder(context, "app_install");
			// The notification is built bare from the channel builder and then filled through its
			// public fields, so the view, icon, ticker and intent are all assigned after build.
			Notification notification = builder.build();
			notification.when = hashCode;
			notification.tickerText = context.getString(R.string.mgmt_install_mgmt);
			notification.icon = R.drawable.dl_install_notify_icon;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			// This assignment replaces any flags the builder set; the ongoing flag keeps the user
			// from swiping the notification away while progress is shown.
			notification.flags = Notification.FLAG_AUTO_CANCEL
					| Notification.FLAG_ONGOING_EVENT;
			notification.contentView = normalContent;
			notification.contentIntent = pIntent;
			notificationManager.notify(hashCode, notification);
		} else {
			notificationManager.cancel(hashCode);
		}
	}

	//版本更新通知
	public void showUpgradeNotification(String title,
	                                    String content, String jsonData) {

		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject dataJson = new JSONObject(jsonData);
				// downResource is itself JSON, which Gson parses into the resource object passed
				// on to DownloadService.
				String resourceTO = dataJson.optString("downResource");
				String imgUrl = dataJson.optString("icon");
				Gson gson = new Gson();
				UpgradeResourceTO upgradeResourceTO = gson.fromJson(resourceTO,
						UpgradeResourceTO.class);
				DiguaApp diguaApp = DiguaApp.instance;
				// A tap starts DownloadService through a service PendingIntent instead of opening
				// a screen, passing _data 4 and the parsed resource.
				Intent intent = new Intent(diguaApp, DownloadService.class);
				intent.putExtra("_data", 4);
				intent.putExtra("_resource", upgradeResourceTO);
				intent.setAction(String.valueOf(System.currentTimeMillis()));
				PendingIntent contentIntent = PendingIntent.getService(
						DiguaApp.instance, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				Context context = diguaApp;
				Notification.Builder builder = NotificationChannels.createChannelBuilder(context, "sys_msg");
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setDefaults(Notification.DEFAULT_LIGHTS);
				builder.setTicker(title);
				builder.setAutoCancel(true);
				builder.setWhen(System.currentTimeMillis());
				builder.setContentIntent(contentIntent);
				applyUpgradeContent(context, builder, title, content, imgUrl);
				notificationManager.notify(R.id.notification_helper_id_5, builder.build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 普通的图片加文字的形式
	 */
	public final void applyImageContent(Context context, Notification.Builder builder, int notifyId,
	                               String title, String content, String iconUrl) {
		// Builds the layout and returns at once, and the caller posts it before the icon exists.
		// Later, the Glide listener puts the bitmap into this same RemoteViews and posts builder
		// again under notifyId. Because builder and normalContent are shared with the callback,
		// any changes the caller makes to builder afterwards are included in that second post.
		final RemoteViews normalContent = new RemoteViews(context.getPackageName(), R.layout.notification_simple_image_text);
		// The icon is requested square, sized by the activity horizontal margin dimension in
		// pixels.
		int imageSize = context.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
		Glide.with(DiguaApp.instance).load(iconUrl).asBitmap().listener(new RequestListener<String, Bitmap>() {
			// On load failure the default poster is set on the views, but nothing is posted from
			// here; returning false leaves the failure to Glide's own handling.
			@Override
			public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
				normalContent
						.setImageViewResource(R.id.notification_helper_id_13,
								R.drawable.image_default_poster_smal);
				return false;
			}

			@Override
			public boolean onResourceReady(Bitmap resource, String model,
			                               Target<Bitmap> target, boolean isFromMemoryCache,
			                               boolean isFirstResource) {
				// Only a non-null bitmap triggers the second post; returning true marks the result
				// as handled, so Glide does not also deliver it to the target.
				if (resource != null) {
					normalContent.setImageViewBitmap(R.id.notification_helper_id_13, resource);
					notificationManager.notify(notifyId, builder.build());
				} else {
					normalContent.setImageViewResource(R.id.notification_helper_id_13,
							R.drawable.image_default_poster_smal);
				}
				return true;
			}
		}).override(imageSize, imageSize).into(imageSize, imageSize);
		// The date shown is the time this content was built, not the time the image arrives.
		String datePatt = "yyyy-MM-dd";
		normalContent.setTextViewText(R.id.timeStamp, UiHelper.formatDate(System.currentTimeMillis(), datePatt));
		normalContent.setTextViewText(R.id.notification_helper_id_14, title);
		normalContent.setTextViewText(R.id.notification_helper_id_12, content);
		// Text color follows needsLightText, which is evaluated once per view: white when the
		// default text is light, black otherwise.
		normalContent.setInt(R.id.timeStamp, "setTextColor", needsLightText(context)?Color.WHITE:Color.BLACK);
		normalContent.setInt(R.id.notification_helper_id_14, "setTextColor", needsLightText(context)?Color.WHITE:Color.BLACK);
		normalContent.setInt(R.id.notification_helper_id_12, "setTextColor", needsLightText(context)?Color.WHITE:Color.BLACK);
		builder.setContent(normalContent);
	}

	public final void applyUpgradeContent(Context context, Notification.Builder builder,
	                                 String title, String content, String iconUrl) {
		// Same background-load pattern as applyImageContent, using the upgrade layout; the second
		// post always uses id 5, matching showUpgradeNotification.
		final RemoteViews normalContent = new RemoteViews(context.getPackageName(), R.layout.notification_update_special);
		int imageSize = context.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
		Glide.with(DiguaApp.instance).load(iconUrl).asBitmap().listener(new RequestListener<String, Bitmap>() {
			@Override
			public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
				normalContent
						.setImageViewResource(R.id.notification_helper_id_13,
								R.drawable.image_default_poster_smal);
				return false;
			}

			@Override
			public boolean onResourceReady(Bitmap resource, String model,
			                               Target<Bitmap> target, boolean isFromMemoryCache,
			                               boolean isFirstResource) {
				if (resource != null) {
					normalContent.setImageViewBitmap(R.id.image1, resource);
					notificationManager.notify(R.id.notification_helper_id_5, builder.build());
				} else {
					normalContent.setImageViewResource(R.id.image1,
							R.drawable.image_default_poster_smal);
				}
				return true;
			}
		}).override(imageSize, imageSize).into(imageSize, imageSize);
		normalContent.setTextViewText(R.id.notification_helper_id_16, title);
		normalContent.setTextViewText(R.id.notification_helper_id_15, content);
		normalContent.setInt(R.id.notification_helper_id_16, "setTextColor", needsLightText(context)?Color.WHITE:Color.BLACK);
		normalContent.setInt(R.id.notification_helper_id_15, "setTextColor", needsLightText(context)?Color.WHITE:Color.BLACK);
		builder.setContent(normalContent);
	}

	//notification 默认文字颜色是否是亮色
	public static boolean needsLightText(Context context){
		// Builds a throwaway notification with no custom view, so its content view, when present,
		// is the platform's default template.
		Notification.Builder builder = NotificationChannels.createChannelBuilder(context, "sys_msg");
		Notification notification = builder.build();
		RemoteViews views=notification.contentView;
		// With no default content view, the text is assumed dark and the answer is false.
		if (views==null){
			return false;
		}
		int layoutId =views.getLayoutId();
		ViewGroup contentView=(ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
		int textColor = 0;
		// Prefers the template's title text color when the layout has android.R.id.title.
		if (contentView.findViewById(android.R.id.title)!=null){
			TextView titleView =(TextView) contentView.findViewById(android.R.id.title);
			textColor = titleView.getCurrentTextColor();
		}else {
			// Otherwise walks the view tree breadth-first, queueing child groups at the tail. Each
			// non-white TextView overwrites textColor, so the last non-white one found wins, and
			// text that is all white leaves it at 0.
			LinkedList<ViewGroup> viewGroups =new LinkedList<>();
			viewGroups.add(contentView);
			while (viewGroups.size()>0){
				ViewGroup viewGroup=viewGroups.getFirst();
				for (int i=0;i<viewGroup.getChildCount();i++){
					if (viewGroup.getChildAt(i) instanceof ViewGroup){
						viewGroups.add((ViewGroup) viewGroup.getChildAt(i));
					}else if (viewGroup.getChildAt(i) instanceof TextView){
						if (((TextView) viewGroup.getChildAt(i)).getCurrentTextColor()!= Color.WHITE){
							textColor = ((TextView) viewGroup.getChildAt(i)).getCurrentTextColor();
						}
					}
				}
				// remove drops the first matching entry, which is the head just processed.
				viewGroups.remove(viewGroup);
			}
		}
		// Forces full opacity, so a 0 left over from the search becomes opaque black.
		textColor|=0xFF000000;
		int diffRed = Color.red(Color.BLACK) - Color.red(textColor);
		int diffGreen = Color.green(Color.BLACK) - Color.green(textColor);
		int diffBlue = Color.blue(Color.BLACK) - Color.blue(textColor);
		// Euclidean RGB distance from black. White gives about 441.7 and gray 0x808080 about
		// 221.7, so both count as light. 0x666666 gives about 176.7 and black gives 0, so both
		// count as dark.
		double distance = Math.sqrt(diffRed * diffRed + diffGreen * diffGreen + diffBlue * diffBlue);
		return distance >= 180.0;
	}
}
