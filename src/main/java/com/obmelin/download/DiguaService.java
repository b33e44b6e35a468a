/*
 * Runs as an Android background service that sits between the UI and a shared DiguaManager,
 * forwarding download, pause, resume, install, uninstall and upgrade requests to it. Before adding
 * or resuming work, it checks list capacity, free storage and connectivity, and asks for
 * confirmation on mobile networks. onCreate does its setup on an AsyncTask worker: it gets the
 * manager, registers broadcast receivers and storage listeners, registers an install observer and
 * starts a one-second timer that reports progress for every downloading task. Notification
 * broadcasts come back through notificationReceiver, which dispatches by a type number to builders
 * keyed by game-name hash or fixed ids. Static fields let other code reach the service and queue
 * ServicePreparationTask callbacks that run once setup finishes.
 */
package com.obmelin.download;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.obmelin.R;
import com.obmelin.system.DiguaApplication;
import com.obmelin.system.SystemUtil;
import com.obmelin.ui.FirstActivity;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.ui.manager.SettingManager;
import com.obmelin.constants.EventConstant;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.util.FileUtil;
import com.obmelin.util.LOG;
import com.obmelin.util.NetHelpers;
import com.obmelin.util.NotificationHelper;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class DiguaService extends Service {
	/**
	 * Assigned in onCreate and returned by getInstance; onDestroy does not reset it.
	 */
	private static DiguaService instance;

	/**
	 * Base id for the fixed notifications: the pending one uses it as is, the system one uses +2
	 * and the upgrade one +3, and clearNotification cancels +1 to +4. Per-game notifications use
	 * the game name's hashCode instead.
	 */
	private static final int NOTIFICATION_UID = 38303403;

	/**
	 * Set true in the setup task's finally block, so it becomes true even if setup throws. Set
	 * false again in onDestroy. addServiceTask queues tasks only while it is false.
	 */
	private static boolean initialized = false;

	/**
	 * Static and shared by every method and inner class here. It is filled by the background setup
	 * and nulled in onDestroy, which is why nearly every call through it is guarded by a null
	 * check.
	 */
	private static DiguaManager diguaManager;

	/**
	 * Created during setup and cancelled in clearAllNotification.
	 */
	private Timer timer;

	/**
	 * Compared with getDownloadingCnt in addDownloading and upgradeApk, and again for each item
	 * inside doUpgradeApk.
	 */
	private static final int MAX_TASK_CNT = 10; // 下载列表最多容纳10个任务

	/**
	 * Checked for installation before the store link is opened, then set as the target package of
	 * that link.
	 */
	private static final String ANDROID_MARKET_PACKAGE_NAME =
			"com.android.vending";

	/**
	 * Holds callbacks queued before setup finishes. It is null when nothing is queued and after
	 * the queue has run.
	 */
	private static List<ServicePreparationTask> serviceTasks;

	protected NotificationManager notificationManager;

	protected Notification notification;

	/**
	 * Set by clearAllNotification; once true, showNewTaskNotification posts nothing.
	 */
	private boolean isDestroy;

	private UpdatePendingNotificationTimerTask updatePenddingNotificationTimerTask;

	/**
	 * Returns null until the first onCreate has run.
	 */
	public static DiguaService getInstance() {
		return instance;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;

		// Start time passed to LOG.time when setup ends, so the log shows how long setup took.
		final long start = System.currentTimeMillis();

		// onCreate returns right after starting this task, so diguaManager and notificationManager
		// stay null for a short while. Callers that reach the service in that window get the
		// null-check fallbacks.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				UiEventManager uiMgr = UiEventManager.getInstance();
				try {
					diguaManager = DiguaManager
							.getInstance(DiguaService.this);

					notificationManager =
							(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

					notification = new Notification();

					// Each of the three actions on this filter has its own branch in
					// notificationReceiver.
					IntentFilter filter =
							new IntentFilter(
									"com.obmelin.notification.broadcast.action");
					filter.addAction(Intent.ACTION_SHUTDOWN);
					filter.addAction("INSTALL_ACTION");

					// From API 33, receivers registered at runtime must declare whether they are
					// exported. RECEIVER_NOT_EXPORTED keeps other apps from sending these actions,
					// while system broadcasts such as shutdown still arrive.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
					} else {
						registerReceiver(notificationReceiver, filter);
					}

					IntentFilter installFilter = new IntentFilter();
					installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
					installFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
					// Package added and removed broadcasts carry a package: data URI, so the
					// filter matches them only when this scheme is declared.
					installFilter.addDataScheme("package");

					registerReceiver(installReceiver, installFilter);

					// On card removal, all downloads are paused first and then the manager is told
					// the card is gone. On mount, the manager is only told.
					if (uiMgr != null) {
						uiMgr.registerUiEventListener(
								new UiEvent(EventConstant.CATEGORY_SYSTEM, EventConstant.SYSTEM_ACTION_SD_MOUNT),
								new UiEventListener() {
									@Override
									public void onUiEvent(UiEvent uiEvent) {
										handleStrogeCardMountChanged(true);
									}
								});
						uiMgr.registerUiEventListener(
								new UiEvent(EventConstant.CATEGORY_SYSTEM, EventConstant.SYSTEM_ACTION_SD_REMOVE),
								new UiEventListener() {
									@Override
									public void onUiEvent(UiEvent uiEvent) {
										pauseAllDownloading();
										handleStrogeCardMountChanged(false);
									}
								});
					}

					// Called after diguaManager is set above; registInstallObserver does nothing
					// while the manager is null.
					registInstallObserver(new MyObserver());

					timer = new Timer();

					updatePenddingNotificationTimerTask =
							new UpdatePendingNotificationTimerTask();

					// A delay of 0 and a period of 1000 ms means the first progress pass runs at
					// once and then repeats every second.
					timer.schedule(updatePenddingNotificationTimerTask, 0, 1000);
				} finally {
					LOG.time("", "service started=", start);

					initialized = true;

					// The queued tasks are posted to the main-thread handler. If no handler is
					// available they stay in serviceTasks unrun, and since initialized is now
					// true, addServiceTask stops adding to them.
					Handler handler = SystemUtil.getHandler();
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								executeAllServicePreparationTask();
							}
						});
					}
				}
				return null;
			}
		}.execute();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Cleared first so that addServiceTask starts queuing again for the next service instance;
		// the queue itself is dropped on the next line.
		initialized = false;
		serviceTasks = null;

		if (diguaManager != null) {
			diguaManager.destroy();
			diguaManager = null;
		}

		unregisterReceiver(notificationReceiver);
		unregisterReceiver(installReceiver);

		// true also cancels the base NOTIFICATION_UID entry, so the pending notification goes as
		// well.
		clearNotification(true);

		NotificationHelper.getInstance().clear();

		LOG.dev("", "DiguaService onDestroy");

		super.onDestroy();
	}

	/**
	 * Posts to the main handler so toasts can be requested from worker threads, as doUpgradeApk's
	 * background loop does.
	 */
	private void makeText(final int resId) {
		SystemUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				ToastHelper.getInstance(SystemUtil.getApplicationContext())
						.makeText(resId);
			}
		});
	}

	private void makeText(final String str) {
		SystemUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				ToastHelper.getInstance(SystemUtil.getApplicationContext())
						.makeText(str);
			}
		});
	}

	/**
	 * Checks run in order and the first failure ends the call with a toast: list at MAX_TASK_CNT,
	 * then not enough card space for fileSize, then no network. For example, with 10 tasks queued
	 * the call shows list_full and never looks at storage. On a mobile network it asks first;
	 * otherwise it adds at once. fileSize is used only for the space check, and the manager
	 * receives -1 in its place.
	 */
	public void addDownloading(final Long resourceTypeId, final Long gameId,
			final String gameName, final String gameIcon, final Long packageId,
			final String packageName, final List<String> urls,
			final List<String> downUrls, final long fileSize,
			final String versionName, final int versionCode) {
		if (diguaManager != null) {
			if (diguaManager.getDownloadingCnt() >= MAX_TASK_CNT) {
				makeText(R.string.list_full);
			} else if (!FileUtil.checkSDCardFreeSize(fileSize)) {
				makeText(R.string.memory_space_not_enough);
			} else if (!NetHelpers.hasConnectedNetwork(SystemUtil
					.getApplicationContext())) {
				makeText(R.string.dialog_no_network_title);
			} else if (NetHelpers.isMobileNetwork(SystemUtil
					.getApplicationContext())) {
				// The dialog must be built on the main thread using the current activity context
				// from ActivityHolder. OK adds the task; No just closes the dialog.
				SystemUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ActivityHolder.getContext());
						builder.setMessage(R.string.gprs_title);
						builder.setPositiveButton(R.string.dialog_button_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										diguaManager
												.addDownloading(resourceTypeId,
														gameId, gameName,
														gameIcon, packageId,
														packageName, urls,
														downUrls, -1,
														versionName,
														versionCode, true);
									}
								});
						builder.setNegativeButton(R.string.dialog_button_no,
								null);
						builder.create().show();
					}
				});
			} else {
				diguaManager.addDownloading(resourceTypeId, gameId, gameName,
						gameIcon, packageId, packageName, urls, downUrls, -1,
						versionName, versionCode, true);
			}
		}
	}

	public void removeDownloading(String... keys) {
		if (diguaManager != null) {
			diguaManager.removeDownloading(keys);
		}
	}

	/**
	 * Only connectivity is checked here, not list capacity or free space, because resumed tasks
	 * are already in the list.
	 */
	public void resumeDownloading(final String... keys) {
		if (diguaManager != null) {
			if (!NetHelpers.hasConnectedNetwork(SystemUtil
					.getApplicationContext())) {
				makeText(R.string.dialog_no_network_title);
			} else if (NetHelpers.isMobileNetwork(SystemUtil
					.getApplicationContext())) {
				SystemUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ActivityHolder.getContext());
						builder.setMessage(R.string.gprs_title);
						builder.setPositiveButton(R.string.dialog_button_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										diguaManager.resumeDownloading(keys);
									}
								});
						builder.setNegativeButton(R.string.dialog_button_no,
								null);
						builder.create().show();
					}
				});
			} else {
				diguaManager.resumeDownloading(keys);
			}
		}
	}

	public void pauseDownloading(String... keys) {
		if (diguaManager != null) {
			diguaManager.pauseDownloading(keys);
		}
	}

	/**
	 * Private; called on card removal and, on a separate thread, by handleNetworkSwitch.
	 */
	private void pauseAllDownloading() {
		if (diguaManager != null) {
			diguaManager.pauseAllDownloading();
		}
	}

	public List<ManagedItemGroup> getDownloadingManagedItems(
			SortType sortType) {
		// Returns a new empty list when there is no manager, so callers can iterate without a null
		// check.
		return (diguaManager != null) ? diguaManager
				.getDownloadingManagedItems(sortType) : new ArrayList<ManagedItemGroup>();
	}

	public List<ManagedItemGroup> getDownloadedManagedItems(
			SortType sortType) {
		return (diguaManager != null) ? diguaManager
				.getDownloadedManagedItems(sortType) : new ArrayList<ManagedItemGroup>();
	}

	public List<ManagedItemGroup> getInstalledManagedItems(
			SortType sortType) {
		return (diguaManager != null) ? diguaManager
				.getInstalledManagedItems(sortType) : new ArrayList<ManagedItemGroup>();
	}

	public ManagedItemStatus getManagedItemStatus(String packageName,
			Long resourceTypeId, Long gameId) {
		return (diguaManager != null) ? diguaManager.getItemStatus(packageName,
				resourceTypeId, gameId) : ManagedItemStatus.UNKNOWN;
	}

	public TaskStatus getTaskStatus(Long resourceTypeId, Long gameId) {
		if (diguaManager != null) {
			// Download keys have the form resourceTypeId_gameId; for example, type 3 and game 42
			// give "3_42". The INSTALL_ACTION branch of notificationReceiver builds keys the same
			// way.
			String downloadKey = resourceTypeId + "_" + gameId;
			return diguaManager.getTaskStatus(downloadKey);
		} else {
			// Unlike its sibling getters, this returns null rather than a default when there is no
			// manager.
			return null;
		}
	}

	public Long getTaskCurrentDownLength(Long resourceTypeId, Long gameId) {
		return diguaManager != null ? diguaManager
				.getTaskCurrentDownLength(resourceTypeId, gameId) : Long.valueOf(0L);
	}

	public void removeDownloaded(String... keys) {
		if (diguaManager != null) {
			diguaManager.removeDownloaded(keys);
		}
	}

	public void onInstallComplete(String packageName) {
		if (diguaManager != null) {
			diguaManager.onInstallComplete(packageName);
		}
	}

	public void onUninstallComplete(String packageName) {
		if (diguaManager != null) {
			diguaManager.onUninstallComplete(packageName);
		}
	}

	public void installApk(String... keys) {
		if (diguaManager != null) {
			diguaManager.installApk(keys);
		}
	}

	public void uninstallApk(String... packageNames) {
		if (diguaManager != null) {
			diguaManager.uninstallApk(packageNames);
		}
	}

	/**
	 * Unlike addDownloading, connectivity is checked before capacity, and no space check happens
	 * here because sizes come from each map inside doUpgradeApk.
	 */
	public void upgradeApk(final String toast,
			final Map<String, Object>... maps) {
		if (diguaManager != null) {
			LOG.time("", "upgradeApk,start=" + System.currentTimeMillis());

			if (!NetHelpers.hasConnectedNetwork(SystemUtil
					.getApplicationContext())) {
				makeText(R.string.dialog_no_network_title);
			} else if (diguaManager.getDownloadingCnt() >= MAX_TASK_CNT) {
				makeText(R.string.list_full);
			} else if (NetHelpers.isMobileNetwork(SystemUtil
					.getApplicationContext())) {
				SystemUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ActivityHolder.getContext());
						builder.setMessage(R.string.gprs_title);
						builder.setPositiveButton(R.string.dialog_button_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										doUpgradeApk(toast, maps);
									}
								});
						builder.setNegativeButton(R.string.dialog_button_no,
								null);
						builder.create().show();
					}
				});
			} else {
				doUpgradeApk(toast, maps);
			}
		}
	}

	/**
	 * On the main thread it shows a non-cancelable spinner dialog, then works through the maps on
	 * an AsyncTask. Each map must supply the keys read below with the types they are cast to.
	 */
	private void doUpgradeApk(final String toast,
			final Map<String, Object>... maps) {
		SystemUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				final ProgressDialog dialog =
						new ProgressDialog(ActivityHolder.getContext());
				dialog.setMessage("升级准备中,请等待...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();

				new AsyncTask<Void, String, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							for (Map<String, Object> map : maps) {
								String packageName =
										(String) map.get("PACKAGE_NAME");
								Long resourceTypeId =
										(Long) map.get("RESOURCE_TYPE_ID");
								Long gameId = (Long) map.get("GAME_ID");
								String gameName = (String) map.get("GAME_NAME");
								String gameIcon = (String) map.get("GAME_ICON");
								Long packageId = (Long) map.get("PACKAGE_ID");
								List<String> urls =
										(List<String>) map.get("URLS");
								List<String> downUrls =
										(List<String>) map.get("DOWN_CNT_URLS");
								// Unboxing a missing FILE_SIZE or VERSION_CODE, or a wrong type in
								// any key, throws. The catch below then ends the whole batch, and
								// later maps are skipped.
								long fileSize =
										(Long) map.get("FILE_SIZE");
								String versionName =
										(String) map.get("VERSION_NAME");
								int versionCode =
										(Integer) map.get("VERSION_CODE");

								// An item with a size below 1, or one that does not fit on the
								// card, is skipped with a toast and the loop moves on to the next
								// map.
								if (fileSize < 1) {
									makeText(R.string.add_task_error);
								} else if (!FileUtil
										.checkSDCardFreeSize(fileSize)) {
									makeText(R.string.memory_space_not_enough);
								} else {
									// Reaching the limit ends the whole loop with return, not just
									// this item, so the remaining maps are not processed. The
									// finally block still runs.
									if (diguaManager.getDownloadingCnt() >= MAX_TASK_CNT) {
										makeText(R.string.list_full);
										return null;
									} else {
										// Sends the message to onProgressUpdate on the main
										// thread, so the dialog names the game now being upgraded.
										publishProgress("已开始升级 “" +
												gameName + "”");

										diguaManager.upgradeApk(packageName,
												resourceTypeId, gameId,
												gameName, gameIcon, packageId,
												urls, downUrls, fileSize,
												versionName, versionCode);
									}
								}
							}
							return null;
						} catch (Exception e) {
							LOG.dev("", "", e);
							return null;
						} finally {
							LOG.time(
									"",
									"upgradeApk,end=" +
											System.currentTimeMillis());
							if (toast != null) {
								makeText(toast);
							}

							dialog.dismiss();

							System.gc();
						}
					}

					@Override
					protected void onProgressUpdate(String... values) {
						// Runs on the main thread; each call replaces the dialog text with the
						// latest message.
						dialog.setMessage(values[0]);
					}
				}.execute();
			}
		});
	}

	public ManagedItem getManagedItem(String packageName,
			Long resourceTypeId, Long gameId) {
		return diguaManager != null ? diguaManager.getManagedItem(packageName,
				resourceTypeId, gameId) : null;
	}

	/**
	 * Only a switch to off does anything: all downloads are paused on a new thread, and any
	 * exception from that is swallowed. Turning the network on leaves paused tasks paused.
	 */
	public void handleNetworkSwitch(boolean isTurnOn) {
		if (diguaManager != null && !isTurnOn) {
			new Thread() {
				@Override
				public void run() {
					try {
						pauseAllDownloading();
					} catch (Exception e) {
					}
				}
			}.start();
		}
	}

	public void startupApk(String packageName) {
		if (diguaManager != null) {
			diguaManager.startApk(packageName);
		}
	}

	private void showNotification(Bundle bundle) {
		// A missing type key reads as 0 and falls through to default, as does any number not
		// listed below.
		int notificationType =
				bundle.getInt("NOTIFICATION_ENTRY_NOTIFY_TYPE");

		switch (notificationType) {
		case 1:
			// Before the pending notification is shown, the fixed ids +1 to +4 are cleared while
			// the base id is kept; showPendingNotification then reposts under the base id.
			clearNotification(false);
			showPendingNotification(bundle);
			break;
		case 2:
			showDownloadedNotification(bundle);
			break;
		case 3:
			showSystemNotification(bundle);
			break;
		case 4:
			showUpgradeNotification(bundle);
			break;
		case 5:
			showNewTaskNotification(bundle);
			break;
		case 7:
			showUnpackageNotification(bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives unpack progress for a finished download, looks the task up among downloaded tasks
	 * by key and turns the sizes into a percent for showUnpackageNotification.
	 */
	class MyObserver implements InstallObserver {

		@Override
		public void update(String key, long curSize, long totalSize) {
			Map<String, DownloadTask> map = diguaManager.getTaskManager()
					.getDownloadeds();
			DownloadTask task = map.get(key);

			Bundle bundle = new Bundle();
			bundle.putString("NOTIFICATION_ENTRY_KEY_GAME_NAME",
					task.getGameName());
			bundle.putString("NOTIFICATION_ENTRY_KEY_URL",
					task.getGameIcon());
			bundle.putLong("NOTIFICATION_ENTRY_KEY_RESOURCE_TYPE",
					task.getResourceTypeId());
			bundle.putLong("NOTIFICATION_ENTRY_KEY_PACKAGE_ID",
					task.getPackageId());
			bundle.putLong("NOTIFICATION_ENTRY_KEY_GAME_ID",
					task.getGameId());
			bundle.putString("NOTIFICATION_ENTRY_KEY__URL",
					task.getUrl());
			// Multiplying before dividing keeps integer precision, and long arithmetic keeps large
			// sizes from overflowing. For example, 30 of 120 gives 3000 / 120 = 25.
			int percent = (int) (curSize * 100 / totalSize);
			bundle.putInt(
					"NOTIFICATION_ENTRY_KEY_DOWNLOADED_PERCENT",
					percent);
			showUnpackageNotification(bundle);
		}
	}

	/**
	 * Builds the per-game progress notification. The id is the game name's hashCode, so each timer
	 * tick updates the same entry in place. It reuses the shared notification field, overwriting
	 * its fields each time.
	 */
	private void showNewTaskNotification(Bundle bundle) {
		if (!isDestroy) {
			String gameName =
					bundle.getString("NOTIFICATION_ENTRY_KEY_GAME_NAME");
			int id =
					bundle.getString("NOTIFICATION_ENTRY_KEY_GAME_NAME")
							.hashCode();

			int percent =
					bundle.getInt("NOTIFICATION_ENTRY_KEY_DOWNLOADED_PERCENT");
			String iconUrl =
					bundle.getString("NOTIFICATION_ENTRY_KEY_URL");

			Intent downloadingIntent =
					new Intent(DiguaService.this, FirstActivity.class);
			// PendingIntents that differ only in extras count as the same one, so a per-game
			// action keeps FLAG_UPDATE_CURRENT from overwriting another game's extras.
			downloadingIntent.setAction(gameName.hashCode() + "");
			downloadingIntent.putExtra(
					"INTENT_KEY_NOTIFICATION_CATEGORY",
					100);
			downloadingIntent.putExtra(
					"INTENT_KEY_NOTIFICATION_ACTION",
					109);
			downloadingIntent.putExtra(
					"INTENT_KEY_NOTIFICATION_TOPAGE_ID",
					2910050201L);
			downloadingIntent.putExtras(bundle);
			PendingIntent contentIntent =
					PendingIntent.getActivity(DiguaService.this, 0,
							downloadingIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViews rv = new RemoteViews(getPackageName(),
					R.layout.notification_progress);
			rv.setTextViewText(R.id.text,
					NotificationHelper.getDownloadingTitle(gameName, percent));
			Bitmap bitmap =
					BitmapManager.getInstance().getBitmapFromUrl(iconUrl);
			if (bitmap != null) {
				rv.setImageViewBitmap(R.id.image, bitmap);
			} else {
				rv.setImageViewResource(R.id.image, R.drawable.icon);
			}
			rv.setProgressBar(R.id.progress, 100, percent, false);

			// The ticker is set only at 0%, so the status-bar text appears when a task starts and
			// not on every one-second tick.
			if (percent == 0) {
				notification.tickerText =
						NotificationHelper.getNewTaskLatestTitle(gameName);
			} else {
				notification.tickerText = null;
			}

			notification.icon = R.drawable.notice_down_icon;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			// With no-clear and ongoing flags the user cannot swipe it away; it ends when
			// showDownloadedNotification cancels or replaces the same id.
			notification.flags =
					Notification.FLAG_NO_CLEAR
							| Notification.FLAG_ONGOING_EVENT;
			notification.contentView = rv;
			notification.contentIntent = contentIntent;
			notificationManager.notify(id, notification);
		}
	}

	/**
	 * Uses the same name-hash id as the progress notification. If not complete, the progress entry
	 * is simply cancelled. If complete, it is replaced by a tap-to-dismiss entry that plays a
	 * sound when the setting allows it.
	 */
	private void showDownloadedNotification(Bundle bundle) {
		boolean isComplete =
				bundle.getBoolean("NOTIFICATION_ENTRY_KEY_IS_COMPLETE");
		String gameName =
				bundle.getString("NOTIFICATION_ENTRY_KEY_GAME_NAME");

		String gameIcon =
				bundle.getString("NOTIFICATION_ENTRY_KEY_URL");

		int id = gameName.hashCode();

		Notification downloadNotification;
		if (!isComplete) {
			notificationManager.cancel(id);
		} else {
			Intent downloadedIntent =
					new Intent(DiguaService.this, FirstActivity.class);
			downloadedIntent.putExtra(
					"INTENT_KEY_NOTIFICATION_CATEGORY",
					100);
			downloadedIntent.putExtra(
					"INTENT_KEY_NOTIFICATION_ACTION",
					109);
			downloadedIntent.putExtra(
					"INTENT_KEY_NOTIFICATION_TOPAGE_ID",
					2509050201L);
			downloadedIntent.putExtra(
					"NOTIFICATION_ENTRY_KEY_GAME_ID",
					bundle.getLong("NOTIFICATION_ENTRY_KEY_GAME_ID"));
			downloadedIntent.putExtra(
					"NOTIFICATION_ENTRY_KEY_RESOURCE_TYPE",
					bundle.getLong("NOTIFICATION_ENTRY_KEY_RESOURCE_TYPE"));

			downloadedIntent.setAction(gameName.hashCode() + "");
			PendingIntent contentIntent =
					PendingIntent.getActivity(DiguaService.this, 0,
							downloadedIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

			RemoteViews rv = new RemoteViews(getPackageName(),
					R.layout.notification_text);
			rv.setTextViewText(R.id.text,
					NotificationHelper.getDownloadedLatestTitle(gameName));
			Bitmap bitmap =
					BitmapManager.getInstance().getBitmapFromUrl(
							gameIcon);
			if (bitmap != null) {
				rv.setImageViewBitmap(R.id.image, bitmap);
			} else {
				rv.setImageViewResource(R.id.image, R.drawable.icon);
			}

			downloadNotification =
					new Notification(R.drawable.notice_down_icon,
							NotificationHelper.getDownloadedLatestTitle(gameName),
							System.currentTimeMillis());

			if (SettingManager.isSound()) {
				downloadNotification.sound =
						Uri.parse("android.resource://com.obmelin/raw/download_complete");
			}
			downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
			downloadNotification.contentView = rv;
			downloadNotification.contentIntent = contentIntent;
			notificationManager.notify(id, downloadNotification);
		}
	}

	/**
	 * Shows unpack progress only while 0 < percent < 98 and cancels the entry otherwise; for
	 * example, 97 is shown and 98 removes it. It shares the name-hash id with the download
	 * notification, so it replaces that entry for the same game.
	 */
	private void showUnpackageNotification(Bundle bundle) {
		String gameName =
				bundle.getString("NOTIFICATION_ENTRY_KEY_GAME_NAME");
		int id = gameName.hashCode();

		int percent =
				bundle.getInt("NOTIFICATION_ENTRY_KEY_DOWNLOADED_PERCENT");
		String iconUrl =
				bundle.getString("NOTIFICATION_ENTRY_KEY_URL");

		if (percent > 0 && percent < 98) {
			Intent notifyIntent = new Intent(DiguaService.this, FirstActivity.class);
			// A fixed action means every game's unpack notification shares one PendingIntent.
			notifyIntent.setAction("UIConstant.DOWNLOADED");
			notifyIntent.putExtra(
					"INTENT_KEY_NOTIFICATION_CATEGORY",
					100);
			notifyIntent.putExtra(
					"INTENT_KEY_NOTIFICATION_ACTION",
					109);
			notifyIntent.putExtra(
					"INTENT_KEY_NOTIFICATION_TOPAGE_ID",
					2509050201L);

			PendingIntent contentIntent = PendingIntent.getActivity(DiguaService.this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_progress);
			rv.setTextViewText(R.id.text, NotificationHelper.getUnpackageTitle(gameName, percent));

			Bitmap bitmap = BitmapManager.getInstance().getBitmapFromUrl(iconUrl);
			if (bitmap != null) {
				rv.setImageViewBitmap(R.id.image, bitmap);
			} else {
				rv.setImageViewResource(R.id.image, R.drawable.icon);
			}
			rv.setProgressBar(R.id.progress, 100, percent, false);

			notification.tickerText = "数据包解析中";
			notification.icon = R.drawable.notice_down_icon;
			// Assigns rather than ORs, so the shared notification loses any other defaults added
			// by showNewTaskNotification.
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
			notification.contentView = rv;
			notification.contentIntent = contentIntent;
			notificationManager.notify(id, notification);
		} else {
			notificationManager.cancel(id);
		}
	}

	/**
	 * Uses the fixed id NOTIFICATION_UID + 3, so a new upgrade count replaces the previous one.
	 */
	private void showUpgradeNotification(Bundle bundle) {
		int cnt =
				bundle.getInt("NOTIFICATION_ENTRY_KEY_UPGRADE_ITEM_CNT");

		Intent notifyIntent = new Intent(DiguaService.this, FirstActivity.class);
		notifyIntent.putExtra(
				"INTENT_KEY_NOTIFICATION_CATEGORY",
				100);
		notifyIntent.putExtra(
				"INTENT_KEY_NOTIFICATION_ACTION",
				109);
		notifyIntent.putExtra(
				"INTENT_KEY_NOTIFICATION_TOPAGE_ID",
				2609050201L);

		// A time-based action makes each PendingIntent distinct from earlier ones.
		notifyIntent.setAction(System.currentTimeMillis() + "");
		PendingIntent contentIntent =
				PendingIntent.getActivity(DiguaService.this, 0, notifyIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

		Notification upgradeNotification =
				new Notification(R.drawable.notice_upgrade_icon,
						NotificationHelper.getUpgradeLatestTitle(cnt),
						System.currentTimeMillis());
		upgradeNotification.defaults |= Notification.DEFAULT_LIGHTS;
		upgradeNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		upgradeNotification
				.setLatestEventInfo(this,
						NotificationHelper.getUpgradeLatestTitle(cnt), null,
						contentIntent);
		notificationManager.notify(NOTIFICATION_UID + 3, upgradeNotification);
	}

	/**
	 * Uses the fixed id NOTIFICATION_UID + 2, so only the newest system message is shown.
	 */
	private void showSystemNotification(Bundle bundle) {
		String title =
				bundle.getString("NOTIFICATION_ENTRY_SYSTEM_NOTE_TITLE");
		String content =
				bundle.getString("NOTIFICATION_ENTRY_SYSTEM_NOTE_CONTENT");

		Intent notifyIntent = new Intent(DiguaService.this, FirstActivity.class);
		notifyIntent.putExtra(
				"INTENT_KEY_NOTIFICATION_CATEGORY",
				100);
		notifyIntent.putExtra(
				"INTENT_KEY_NOTIFICATION_ACTION",
				109);
		notifyIntent.putExtra(
				"INTENT_KEY_NOTIFICATION_TOPAGE_ID",
				60201L);
		notifyIntent.setAction(System.currentTimeMillis() + "");
		PendingIntent contentIntent =
				PendingIntent.getActivity(DiguaService.this, 0, notifyIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

		Notification systemNotification =
				new Notification(R.drawable.notice_msg_icon, title,
						System.currentTimeMillis());
		systemNotification.defaults |= Notification.DEFAULT_LIGHTS;
		if (SettingManager.isSound()) {
			systemNotification.sound =
					Uri.parse("android.resource://com.obmelin/raw/newemail");
		}

		systemNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		systemNotification.setLatestEventInfo(this, title, content,
				contentIntent);
		notificationManager.notify(NOTIFICATION_UID + 2,
				systemNotification);
	}

	private BroadcastReceiver notificationReceiver =
			new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// On shutdown the manager is destroyed on a new thread. A notification action
					// without extras clears all fixed notifications, and one with extras is
					// dispatched by type.
					if (intent.getAction().equals(
							Intent.ACTION_SHUTDOWN)) {
						if (diguaManager != null) {
							new Thread() {
								@Override
								public void run() {
									diguaManager.destroy();
								}
							}.start();
						}
					} else if (intent.getAction().equals(
							"com.obmelin.notification.broadcast.action")) {
						Bundle bundle = intent.getExtras();
						if (bundle == null) {
							clearNotification(true);
						} else {
							showNotification(bundle);
						}
					} else if (intent.getAction().equals(
							"INSTALL_ACTION")) {
						Bundle bundle = intent.getExtras();
						if (bundle == null) {
							return;
						}
						// Missing ids read as 0, giving the key "0_0".
						long gameId =
								bundle.getLong("NOTIFICATION_ENTRY_KEY_GAME_ID");
						long resourceTypeId =
								bundle.getLong("NOTIFICATION_ENTRY_KEY_RESOURCE_TYPE");
						String downloadKey =
								resourceTypeId + "_" + gameId;
						installApk(downloadKey);
					}
				}
			};

	/**
	 * false keeps the base NOTIFICATION_UID entry and cancels only +1 to +4. Per-game name-hash
	 * notifications are untouched either way.
	 */
	private void clearNotification(boolean isAll) {
		if (isAll) {
			notificationManager.cancel(NOTIFICATION_UID);
		}
		notificationManager.cancel(NOTIFICATION_UID + 1);
		notificationManager.cancel(NOTIFICATION_UID + 2);
		notificationManager.cancel(NOTIFICATION_UID + 3);
		notificationManager.cancel(NOTIFICATION_UID + 4);
	}

	/**
	 * Stops the progress timer; a cancelled Timer cannot be rescheduled. It then removes every
	 * notification posted by the app and sets isDestroy so new-task notifications stop. Other
	 * notification types can still be posted afterwards.
	 */
	public void clearAllNotification() {
		if (timer != null) {
			timer.cancel();
		}

		if (notificationManager != null) {
			notificationManager.cancelAll();
		}

		isDestroy = true;
	}

	/**
	 * Posted under the base NOTIFICATION_UID with no ticker text, and tapping it opens
	 * FirstActivity.
	 */
	private void showPendingNotification(Bundle bundle) {
		Notification downloadNotification =
				new Notification(R.drawable.notice_pending_icon, null,
						System.currentTimeMillis());
		downloadNotification.flags =
				Notification.FLAG_ONGOING_EVENT
						| Notification.FLAG_AUTO_CANCEL;

		PendingIntent intent =
				PendingIntent.getActivity(this, 0, new Intent(
						DiguaService.this, FirstActivity.class),
						Intent.FLAG_ACTIVITY_NEW_TASK);

		String title = NotificationHelper.getPendingLatestTitle();

		downloadNotification.setLatestEventInfo(this, title,
				NotificationHelper.getDefaultPendingLatestContent(), intent);

		notificationManager.notify(NOTIFICATION_UID, downloadNotification);
	}

	public void autoPause() {
		if (diguaManager != null) {
			diguaManager.autoPause();
		}
	}

	public void autoResume() {
		if (diguaManager != null) {
			diguaManager.autoResume();
		}
	}

	private void handleStrogeCardMountChanged(boolean isMounted) {
		if (diguaManager != null) {
			diguaManager.handleStorgeCardMountChanged(isMounted);
		}
	}

	public void handleActivityPaused(boolean isPaused) {
		if (diguaManager != null) {
			diguaManager.handleActivityPaused(isPaused);
		}
	}

	public Bundle getDownloadingTaskProgress(Long resourceTypeId, Long gameId) {
		return diguaManager != null ? diguaManager
				.getDownloadingTaskProgress(resourceTypeId, gameId)
				: new Bundle();
	}

	public void startApplicationDetailsActivity(String packageName) {
		if (diguaManager != null) {
			// Records the package name in DiguaApplication before the manager opens its details
			// screen.
			DiguaApplication.setNeedRefreshPackageName(packageName);
			diguaManager.startApplicationDetailsActivity(packageName);
		}
	}

	public boolean isInstalled(String key) {
		return diguaManager != null ? diguaManager.isInstalled(key) : false;
	}

	/**
	 * Runs on the Timer thread once a second. For each downloading task it builds a bundle with
	 * the task, its ids and its percent, and passes it to
	 * NotificationHelper.sendNewDownloadTaskBroadcast.
	 */
	private class UpdatePendingNotificationTimerTask extends TimerTask {

		@Override
		public void run() {
			if (diguaManager != null) {
				Map<String, DownloadTask> map =
						diguaManager.getTaskManager().getDownloadings();
				Set<String> set = map.keySet();
				Iterator<String> it = set.iterator();
				while (it.hasNext()) {
					DownloadTask task = map.get(it.next());

					Bundle bundle = new Bundle();

					bundle.putString(
							"NOTIFICATION_ENTRY_KEY_GAME_NAME",
							task.getGameName());
					bundle.putString(
							"NOTIFICATION_ENTRY_KEY_URL",
							task.getGameIcon());
					bundle.putLong(
							"NOTIFICATION_ENTRY_KEY_RESOURCE_TYPE",
							task.getResourceTypeId());
					bundle.putLong(
							"NOTIFICATION_ENTRY_KEY_GAME_ID",
							task.getGameId());
					// Integer percent; for example, 5,000,000 of 20,000,000 bytes gives
					// 500,000,000 / 20,000,000 = 25.
					int percent =
							(int) (task.getCurDownLen() * 100 / task.getFileSize());
					bundle.putInt(
							"NOTIFICATION_ENTRY_KEY_DOWNLOADED_PERCENT",
							percent);
					bundle.putSerializable(
							"NOTIFICATION_ENTRY_KEY_DOWNLOAD_TASK",
							task);

					NotificationHelper.sendNewDownloadTaskBroadcast(
							SystemUtil.getApplicationContext(), bundle);
				}
			}
		}
	}

	public void registInstallObserver(InstallObserver observer) {
		if (diguaManager != null) {
			diguaManager.registInstallObserver(observer);
		}
	}

	public void unregistInstallObserver(InstallObserver observer) {
		if (diguaManager != null) {
			diguaManager.unregistInstallObserver(observer);
		}
	}

	public int[] getAllCategoryManagedItemCnt() {
		// Without a manager this returns three zero counts.
		return diguaManager != null ? diguaManager
				.getAllCategoryManagedItemCnt() : new int[3];
	}

	public int getUpgradableManagedItemCnt() {
		return diguaManager != null ? diguaManager
				.getUpgradableManagedItemCnt() : 0;
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the store app is missing, which turns into
	 * the toast. FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
	 * context.
	 */
	public void startAndroidMarketActivity(Context context) {
		try {
			context.getPackageManager()
					.getPackageInfo(ANDROID_MARKET_PACKAGE_NAME,
							PackageManager.GET_ACTIVITIES);
			Uri uri =
					Uri.parse("market://details?id=com.obmelin");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.setPackage(ANDROID_MARKET_PACKAGE_NAME);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		} catch (PackageManager.NameNotFoundException e) {
			makeText(R.string.toast_no_market);
		}
	}

	/**
	 * Registered in onCreate for package added and removed broadcasts, and unregistered in
	 * onDestroy.
	 */
	private InstallReceiver installReceiver = new InstallReceiver();

	/**
	 * Queues the task only before setup completes; afterwards the call does nothing and the task
	 * never runs. A null task is ignored, and the list is created on first use.
	 */
	public static void addServiceTask(
			ServicePreparationTask servicePreparationTask) {
		if (!isInitialized() && (servicePreparationTask != null)) {
			if (serviceTasks == null) {
				serviceTasks = new ArrayList<ServicePreparationTask>();
			}
			serviceTasks.add(servicePreparationTask);
		}
	}

	/**
	 * Runs queued tasks in the order they were added, on the main thread, then drops the list so
	 * none runs twice.
	 */
	private static void executeAllServicePreparationTask() {
		if (serviceTasks != null) {
			for (int i = 0; i < serviceTasks.size(); i++) {
				serviceTasks.get(i).execute();
			}
			serviceTasks = null;
		}
	}

	/**
	 * A callback that addServiceTask queues until setup finishes; execute is then called once on
	 * the main thread.
	 */
	public static interface ServicePreparationTask {
		public void execute();
	}
}
