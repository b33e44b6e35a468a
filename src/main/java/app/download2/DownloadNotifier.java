/*
 * Keeps one system notification per download task in step with a task list. While a task is at
 * status 2 it shows a progress notification with a custom layout, and at status 80 it replaces
 * that with a completion notification. refreshNotifications is the entry point: it runs
 * showNotification for each listed task and cancels tracked tasks missing from the list.
 * progressStates, keyed by download id, holds each shown task's last percentage, start time and
 * layout, so the layout is built once and then only updated. The host must be a NetworkHelper,
 * whose NotificationManager posts and cancels everything.
 */
package app.download2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.download.model2.DownloadInfo;
import app.emulator.EmulatorManager;
import app.geetest.UiHelper;
import app.ui.DownloadHelper;
import app.ui.NotificationChannels;
import app.ui.NotificationHelper;
import app.ui.fragment.EmulatorTabsFragment;

import com.bumptech.glide.Glide;
import com.obmelin.R;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.SimpleFragmentActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class DownloadNotifier {
    public Context context;
    /**
     * Cast to NetworkHelper on every post and cancel, so any other NetworkAccess implementation
     * fails here.
     */
    public NetworkAccess host;
    /**
     * Download id to the state of a posted progress notification; showNotification adds entries
     * and only cancelNotification removes them.
     */
    public final HashMap<Long, ProgressState> progressStates = new HashMap<>();
    public Notification.Builder summaryBuilder;

    /**
     * Per-task record of what the progress notification last showed, used to skip unchanged
     * percentages and reuse the layout.
     */
    public class ProgressState {
        public long startTime;
        public int progress;
        public DownloadInfo task;
        /**
         * Null until the first post, then reused by every later update for the task.
         */
        public RemoteViews remoteViews;

        ProgressState() {
        }
    }

    public DownloadNotifier(NetworkAccess networkAccess, Context context) {
        this.host = networkAccess;
        this.context = context;
    }

    public void cancelTaskNotification(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // The notification id is recomputed from the task, so it must carry the same name and
        // package name it had when posted.
        cancelNotification(downloadInfo.downloadId, notificationIdOf(downloadInfo));
    }

    public void cancelNotification(long downloadId, int notificationId) {
        // Dropping the state means a later status-2 update for this id starts again with a fresh
        // start time and a newly built layout.
        this.progressStates.remove(Long.valueOf(downloadId));
        ((NetworkHelper) this.host).notificationManager.cancel(notificationId);
    }

    // Emulator tasks are keyed by name only, other tasks by name plus package name.
    public final int notificationIdOf(DownloadInfo downloadInfo) {
        if (EmulatorManager.isEmulatorTask(downloadInfo)) {
            return downloadInfo.name.hashCode();
        }
        // For name "Foo" and package "com.x", the id is "Foocom.x".hashCode(); with an empty or
        // null package name it is "Foo".hashCode(). Tasks with equal keys share one notification.
        String name = downloadInfo.name;
        return (!TextUtils.isEmpty(downloadInfo.packageName) ? name + downloadInfo.packageName : name).hashCode();
    }

    /**
     * Synchronized on this notifier, while the percentage bookkeeping in showNotification locks
     * progressStates itself.
     */
    public synchronized void refreshNotifications(List<DownloadInfo> list) {
        HashSet<Long> staleIds;
        Set<Long> keySet = this.progressStates.keySet();
        if (keySet == null || keySet.isEmpty()) {
            staleIds = new HashSet<>();
        } else {
            // A copy of the tracked ids, so the cancels below can remove from progressStates
            // without changing the set being iterated.
            staleIds = new HashSet<>(keySet);
        }
        // Every listed task is passed on whatever its status; showNotification decides whether
        // anything is posted.
        for (DownloadInfo downloadInfo : list) {
            staleIds.remove(Long.valueOf(downloadInfo.downloadId));
            showNotification(downloadInfo);
        }
        // Ids still tracked but absent from the list. For example, with tracked {1, 2} and only
        // task 1 listed, task 2's notification is cancelled and its state dropped.
        for (Long id : staleIds) {
            cancelTaskNotification(this.progressStates.get(id).task);
        }
    }

    public final void showNotification(DownloadInfo downloadInfo) {
        PendingIntent pendingIntent;
        long startTime;
        ProgressState progressState;
        RemoteViews remoteViews;
        int notificationId = notificationIdOf(downloadInfo);
        // ARCHIVE downloads get no notification at all. Other statuses besides 2 and 80 do
        // nothing.
        if (downloadInfo.downloadType != FileType.ARCHIVE) {
            int i = downloadInfo.status;
            if (i == 2) {
                if (downloadInfo.resumable) {
                    String name = downloadInfo.name;
                    String fileName = downloadInfo.fileName;
                    Long size = downloadInfo.getSize();
                    Long offset = downloadInfo.getOffset();
                    Long resTypeId = downloadInfo.resourceId.getResTypeId();
                    // The check of the last percentage and the write of the new one happen under
                    // the map's lock, so two calls for one id cannot both pass with the same
                    // value.
                    synchronized (this.progressStates) {
                        progressState = this.progressStates.containsKey(downloadInfo.downloadId) ? this.progressStates.get(downloadInfo.downloadId) : null;
                        if (progressState != null) {
                            // From here i holds the last shown percentage, or -1 when there is
                            // none, so a task's first computed percentage always differs.
                            i = progressState.progress;
                            startTime = progressState.startTime;
                        } else {
                            i = -1;
                            startTime = System.currentTimeMillis();
                        }
                        // An offset of 250 out of a size of 1000 gives 25. A size of zero or less
                        // gives 0.
                        int percent = size.longValue() > 0 ? (int) ((offset.longValue() * 100) / size.longValue()) : 0;
                        // An unchanged percentage posts nothing, and so does 100 or more. The
                        // progress notification keeps its last posted value until status 80
                        // cancels it.
                        if (i == percent || percent >= 100) {
                            return;
                        }
                        // Only a changed percentage below 100 gets here. The state is stored
                        // inside the lock, and the slower intent, icon and notification work
                        // happens outside it.
                        if (progressState == null) {
                            progressState = new ProgressState();
                            progressState.task = downloadInfo;
                            progressState.progress = percent;
                            progressState.startTime = startTime;
                            this.progressStates.put(downloadInfo.downloadId, progressState);
                        } else {
                            progressState.progress = percent;
                        }
                    }
                    Intent intent = new Intent();
                    boolean isEmulatorTask = EmulatorManager.isEmulatorTask(downloadInfo);
                    boolean isZip = downloadInfo.downloadType == FileType.ZIP;
                    // Emulator tasks open the emulator tabs page at the tab for the task's
                    // resource type. Other non-ZIP tasks open ManageActivity at page 0, and ZIP
                    // tasks get an intent with no target class.
                    if (isEmulatorTask) {
                        intent.setClass(this.context, SimpleFragmentActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The action mixes the file name hash with the current time, so each
                        // PendingIntent with request code 0 is distinct. Otherwise it would match
                        // an earlier one and overwrite that one's extras.
                        intent.setAction("" + fileName.hashCode() + System.currentTimeMillis());
                        int index = EmulatorManager.getIndex(resTypeId);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", this.context.getString(R.string.emulator_group_name));
                        bundle.putString("fragmentName", EmulatorTabsFragment.class.getName());
                        bundle.putInt("TURN_TO_PAGER_POSITION", index);
                        bundle.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", true);
                        intent.putExtras(bundle);
                    } else if (!isZip) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(this.context, ManageActivity.class);
                        intent.putExtra("TURN_TO_PAGER_POSITION", 0);
                        intent.setAction("" + fileName.hashCode() + System.currentTimeMillis());
                    }
                    // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent
                    // with these.
                    PendingIntent progressIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification.Builder progressBuilder = NotificationChannels.createChannelBuilder(this.context, "app_install_ing");
                    // The first-seen start time keeps the notification's timestamp fixed across
                    // updates.
                    progressBuilder.setWhen(startTime);
                    progressBuilder.setTicker(String.format(this.context.getString(R.string.download_notification_prepare), name));
                    progressBuilder.setSmallIcon(R.drawable.df_notification_download_progress);
                    progressBuilder.setAutoCancel(false);
                    // Marked ongoing rather than auto-cancelling; it goes away through
                    // cancelNotification when status 80 arrives or the task leaves the list.
                    progressBuilder.setOngoing(true);
                    progressBuilder.setContentIntent(progressIntent);
                    Context context = this.context;
                    remoteViews = progressState.remoteViews;
                    // The first post fills icon, time, text and both text colours. Later posts
                    // (else branch) reuse the same RemoteViews and update only the bar, text and
                    // text colour.
                    if (remoteViews == null) {
                        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_download_progress);
                        progressState.remoteViews = remoteViews;
                        int iconSize = context.getResources().getDimensionPixelOffset(R.dimen.icon_notification_width);
                        // Loads the task icon synchronously into the notification layout.
                        try {
                            // get() blocks until Glide delivers the bitmap, so this method must
                            // run off the main thread. On failure the exception is only printed
                            // and the icon view keeps its layout default.
                            Bitmap icon = Glide.with(context).load(progressState.task.iconUrl).asBitmap()
                                    .into(iconSize, iconSize).get();
                            remoteViews.setImageViewBitmap(R.id.notify_progress_icon, icon);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        // The bar's maximum is 100, matching the percentage scale computed above.
                        remoteViews.setProgressBar(R.id.notify_progress_bar, 100, progressState.progress, false);
                        remoteViews.setTextViewText(R.id.notify_progress_time, UiHelper.formatTime(progressState.startTime, "HH:mm"));
                        remoteViews.setTextViewText(R.id.notify_progress_text,
                                String.format(this.context.getString(R.string.download_notify_progress), progressState.task.name, Integer.valueOf(progressState.progress)));
                        // White text when needsLightText is true, black otherwise.
                        remoteViews.setInt(R.id.notify_progress_time, "setTextColor", NotificationHelper.needsLightText(context) ? Color.WHITE : Color.BLACK);
                        remoteViews.setInt(R.id.notify_progress_text, "setTextColor", NotificationHelper.needsLightText(context) ? Color.WHITE : Color.BLACK);
                    } else {
                        remoteViews.setProgressBar(R.id.notify_progress_bar, 100, progressState.progress, false);
                        remoteViews.setTextViewText(R.id.notify_progress_text,
                                String.format(this.context.getString(R.string.download_notify_progress), progressState.task.name, Integer.valueOf(progressState.progress)));
                        remoteViews.setInt(R.id.notify_progress_text, "setTextColor", NotificationHelper.needsLightText(context) ? Color.WHITE : Color.BLACK);
                    }
                    progressBuilder.setContent(remoteViews);
                    ((NetworkHelper) this.host).notificationManager.notify(notificationId, progressBuilder.build());
                }
            } else if (i == 80) {
                // The progress notification and its state go first. The completion notification
                // below reuses the same notification id, so it takes the progress notification's
                // place.
                cancelNotification(downloadInfo.downloadId, notificationId);
                // No completion notification is posted when silent install is enabled, the task is
                // not resumable, or it is a ZIP download.
                if (!DownloadHelper.isSilentInstallEnabled() && downloadInfo.resumable && downloadInfo.downloadType != FileType.ZIP) {
                    Long resTypeId = downloadInfo.resourceId.getResTypeId();
                    String fileName = downloadInfo.fileName;
                    String name = downloadInfo.name;
                    Long id = downloadInfo.resourceId.getId();
                    Intent intent = new Intent();
                    if (EmulatorManager.isEmulatorTask(downloadInfo)) {
                        intent.setClass(this.context, SimpleFragmentActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        int index = EmulatorManager.getIndex(resTypeId);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", this.context.getString(R.string.emulator_group_name));
                        bundle.putString("fragmentName", EmulatorTabsFragment.class.getName());
                        bundle.putInt("TURN_TO_PAGER_POSITION", index);
                        bundle.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", true);
                        intent.putExtras(bundle);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(this.context, ManageActivity.class);
                        intent.putExtra("TURN_TO_PAGER_POSITION", 0);
                    }
                    // For example, resource type 3 and id 1024 give the key 3_1024, which goes
                    // with the task's display name to the opened screen.
                    intent.putExtra("NEW_INTENT_DOWNLOAD_KEY", resTypeId + "_" + id);
                    intent.putExtra("NEW_INTENT_DOWNLOAD_NAME", name);
                    // The action is just the file name, so completions for different files stay
                    // separate PendingIntents, while a repeat for the same file updates the
                    // existing one.
                    intent.setAction(String.valueOf(fileName));
                    pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // summaryBuilder is rebuilt and posted for every completion.
                    this.summaryBuilder = NotificationChannels.createChannelBuilder(this.context, "app_install");
                    // Unlike the progress notification it auto-cancels, so tapping it removes it.
                    this.summaryBuilder.setAutoCancel(true);
                    this.summaryBuilder.setWhen(System.currentTimeMillis());
                    this.summaryBuilder.setContentIntent(pendingIntent);
                    this.summaryBuilder.setSmallIcon(R.drawable.df_notification_download_complete);
                    Context context = this.context;
                    String iconUrl = downloadInfo.iconUrl;
                    RemoteViews completeViews = new RemoteViews(context.getPackageName(), R.layout.notification_download_complete);
                    int iconSize = context.getResources().getDimensionPixelOffset(R.dimen.icon_notification_width);
                    // Loads the task icon synchronously into the completion layout.
                    try {
                        Bitmap icon = Glide.with(context).load(iconUrl).asBitmap()
                                .into(iconSize, iconSize).get();
                        completeViews.setImageViewBitmap(R.id.notify_complete_icon, icon);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    // The time shown is when completion was posted, not the task's start time.
                    completeViews.setTextViewText(R.id.notify_complete_time, UiHelper.formatTime(System.currentTimeMillis(), "HH:mm"));
                    completeViews.setTextViewText(R.id.notify_complete_text, context.getString(R.string.download_notify_complete, name));
                    completeViews.setInt(R.id.notify_complete_time, "setTextColor", NotificationHelper.needsLightText(context) ? Color.WHITE : Color.BLACK);
                    completeViews.setInt(R.id.notify_complete_text, "setTextColor", NotificationHelper.needsLightText(context) ? Color.WHITE : Color.BLACK);
                    this.summaryBuilder.setContent(completeViews);
                    ((NetworkHelper) this.host).notificationManager.notify(notificationId, this.summaryBuilder.build());
                }
            }
        }
    }
}
