/*
 * Drives a sticky-header download list in which each row is a DownloadingItem for one
 * DownloadInfo, grouped into sections whose start positions, titles and counts arrive with the
 * data. onDataLoaded stores the items and the section arrays from the cookie Bundle and then
 * notifies the list. getHeaderId, getHeaderView and the section-index methods map positions to
 * sections through sectionPositions. Row buttons call the shared OnItemActionListener fields,
 * which act through DownloadTaskManager, AppUtils and the DAOs. Header buttons start or stop the
 * tasks collected for the running group, or clear the finished group through
 * RemoveSelectedListener.
 */
package app.ui.list;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.ResourceId;
import com.obmelin.ui.widget.ExpandablePanel;
import com.obmelin.ui.widget.item.DownloadingItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.net.URISyntaxException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import app.api2.ApiContext;
import app.backup.task.DownloadStateTracker;
import app.data.ApkRecordDao;
import app.data.DownloadDao;
import app.download.model.DownloadState;
import app.download.model2.DownloadInfo;
import app.download.model2.Keyed;
import app.download2.DownloadTaskManager;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.DebugFlags;
import app.ui.FileUtil;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.ui.detail.CustomAlertDialog;
import app.ui.fragment.BaseListFragment;
import app.ui.AppUtils;

public class DownloadTaskAdapter extends ManageListAdapter {

    /**
     * Rows in display order. onDataLoaded replaces this list, and RemoveSelectedListener removes
     * from it in place, so it must be a mutable list.
     */
    public List<DownloadInfo> downloadItems = null;

    /**
     * Start position of each section in ascending order, as getSectionForPosition assumes.
     * sectionTitles runs parallel to it, and sectionCounts maps each title to the count shown in
     * its header.
     */
    public int[] sectionPositions;
    public String[] sectionTitles;
    public Bundle sectionCounts;

    /**
     * The row key must be the task id as decimal text, because Long.parseLong throws
     * NumberFormatException on anything else. The parsed id is passed to deleteTask.
     */
    public OnItemActionListener pauseListener = new OnItemActionListener() {
        @Override
        public void onItemAction(View v, Keyed k) {
            long taskId = Long.parseLong(k.getKey());
            downloadManager.deleteTask(taskId);
        }
    };

    /**
     * batchDownload takes a list, so the single parsed id is wrapped in one. The same key format
     * rule applies as for pauseListener.
     */
    public OnItemActionListener continueListener = new OnItemActionListener() {
        @Override
        public void onItemAction(View v, Keyed k) {
            List<Long> downloadIds = new ArrayList<>();
            long taskId = Long.parseLong(k.getKey());
            downloadIds.add(taskId);
            AppUtils.batchDownload(downloadIds);
        }
    };

    /**
     * When the file path is valid, the notification for it is refreshed. Otherwise a toast is
     * shown, and the path is purged from the download table, the state tracker and the APK
     * records, so none of them keeps the missing file.
     */
    public OnItemActionListener installListener = new OnItemActionListener() {
        @Override
        public void onItemAction(View v, Keyed k) {
            DownloadInfo item = (DownloadInfo) k;
            if (FileUtil.isValidPath(item.filePath)) {
                ApkRecordDao.refreshNotification(context, item.filePath);
            } else {
                ToastHelper toast = ToastHelper.getInstance(context);
                toast.showToast(R.string.file_not_exist, Toast.LENGTH_SHORT);
                DownloadDao.deleteByPath(context, item.filePath);
                DownloadStateTracker.clearPaths(context, item.filePath);
                ApkRecordDao.deleteByPath(context, item.filePath);
            }
        }
    };

    /**
     * Launches the installed app by the row's package name.
     */
    public OnItemActionListener startListener = new OnItemActionListener() {
        @Override
        public void onItemAction(View v, Keyed k) {
            DownloadInfo item = (DownloadInfo) k;
            final String packageName = item.packageName;
            AppUtils.launchApp(context, packageName);
        }
    };

    public OnItemActionListener detailListener = new OnItemActionListener() {
        @Override
        public void onItemAction(View v, Keyed k) {
            DownloadInfo item = (DownloadInfo) k;
            String pkgName = item.packageName;
            // A null package name, or this app's own package, only shows a toast and opens no
            // detail page.
            if (pkgName == null || context.getPackageName().equals(pkgName)) {
                ToastHelper toast = ToastHelper
                        .getInstance(context);
                toast
                        .showToast(R.string.dianji_luanluan, Toast.LENGTH_SHORT);
                return;
            }
            if (context.getPackageName().equals(pkgName)) {
                return;
            }
            ResourceId resId = item.resourceId;
            final int typeId = (int) resId.getResTypeId();
            final long id = resId.getId();

            // A positive type and id open the resource detail page. Otherwise the package name is
            // the fallback, so type 0 with id 42 opens the package detail instead.
            if (typeId > 0 && id > 0) {
                UiHelper.openResourceDetail(ActivityHolder.currentActivity, typeId, id);
                for (ViewParent parent = v.getParent(); parent != null; parent = parent.getParent()) {
                    if (!(parent instanceof ExpandablePanel)) {
                        continue;
                    }
                    ExpandablePanel e = (ExpandablePanel) parent;
                    e.findViewById(R.id.icon);
                    break;
                }
            } else {
                UiHelper.openPackageDetail(ActivityHolder.currentActivity, pkgName);
            }
        }
    };

    /**
     * Obtained from DownloadTaskManager.getInstance in the constructor. It serves the delete and
     * stop calls and the per-task speed lookup in getView.
     */
    public DownloadTaskManager downloadManager = null;

    public DownloadTaskAdapter(StickyListHeadersListView actualListView, BaseListFragment baseFragment, Context c) {
        super(actualListView, baseFragment, c);
        downloadManager = DownloadTaskManager.getInstance(c);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows in the same section share a header id, which is how the sticky list groups them. Rows
     * before the first section start get -1.
     */
    @Override
    public long getHeaderId(int position) {
        return getSectionForPosition(position);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item_header_down, null);
        }
        TextView headerText = (TextView) UiHelper.findView(convertView, R.id.text);
        TextView headerTextAll = (TextView) UiHelper.findView(convertView, R.id.textall);

        // A negative section means no section covers this position, so the header view is returned
        // unbound.
        int section = getSectionForPosition(position);
        if (section < 0) {
            return convertView;
        }
        String sectionTit = String.valueOf(sectionTitles[section]);
        // A title missing from the bundle counts as 0. For example, title X with count 3 is shown
        // as X(3).
        int count = sectionCounts.getInt(sectionTit, 0);
        headerText.setText(new StringBuilder(sectionTit).append("(").append(count).append(")").toString());
        String running = context.getString(R.string.label_group_running);
        String finish = context.getString(R.string.label_group_finish);
        // The header button is chosen by comparing the section title with the localized running
        // and finish labels, so section titles must be exactly those strings.
        if (running.equals(sectionTit)) {
            final List<Long> downIds = new ArrayList<Long>();
            boolean isAllPaused = true;
            // Scans from the top and stops at the first cancelled item, so only the leading run of
            // non-cancelled rows is collected.
            for (int i = 0; i < downloadItems.size(); ++i) {
                DownloadInfo info = downloadItems.get(i);
                if (info.isCancelled()) {
                    break;
                }
                DownloadState state = DownloadState.fromCode(info.status);
                if (DownloadState.DOWNLOADING == state
                        || DownloadState.WAITING == state
                        || DownloadState.CONNECTING == state
                        || DownloadState.RETRY == state) {
                    // One active task (downloading, waiting, connecting or retrying) is enough to
                    // offer stop instead of start.
                    isAllPaused = false;
                }
                downIds.add(info.downloadId);
            }
            // downIds is captured when the header is bound. A click therefore acts on the ids from
            // that bind, not on the current list.
            if (isAllPaused) {
                headerTextAll.setText(R.string.all_hand_start_download);
                headerTextAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DownloadTaskManager manager = downloadManager;
                        List<Long> ids = downIds;
                        if (ids != null && !ids.isEmpty()) {
                            // Marks the tasks started through DownloadDao and then starts the
                            // download service. An empty id list does nothing.
                            DownloadDao.startDownloads(manager.context, ids);
                            DiguaApp.instance.startDownloadService();
                        }
                    }
                });
            } else {
                headerTextAll.setText(R.string.all_hand_stop_download);
                headerTextAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // shouldConfirm decides whether stopping goes through a confirmation
                        // dialog first. Both paths pass the same ids to stopTasks.
                        if (UiHelper.shouldConfirm(context)) {
                            UiHelper.showConfirmDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    downloadManager.stopTasks(downIds);
                                }
                            });
                        } else {
                            downloadManager.stopTasks(downIds);
                        }
                    }
                });
            }
        } else if (finish.equals(sectionTit)) {
            headerTextAll.setText(R.string.label_clear);
            headerTextAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog attaches to ActivityHolder.currentActivity, and confirming it
                    // runs RemoveSelectedListener on this adapter.
                    CustomAlertDialog dialog = new CustomAlertDialog(ActivityHolder.currentActivity);
                    dialog.setTitle(R.string.sure_clear_finished);
                    dialog.setMessage(R.string.really_clear_finished);
                    dialog.setPositiveButton(R.string.sure, new RemoveSelectedListener(DownloadTaskAdapter.this));
                    dialog.setNegativeButton(R.string.cancel, new EmptyDialogClickListener(DownloadTaskAdapter.this));
                    dialog.show();
                }
            });
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return downloadItems == null ? 0 : downloadItems.size();
    }

    @Override
    public Object getItem(int position) {
        return downloadItems == null ? null : downloadItems.get(position);
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps the section into range. With three sections, 5 maps to 2 and -1 maps to 0.
        if (section >= sectionPositions.length) {
            section = sectionPositions.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start that exceeds the position. With starts {0,
        // 4}, position 2 stops at i=1 and gives 0, and position 6 passes every start and gives 1.
        // An empty array gives -1.
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                return i - 1;
            }
        }
        return sectionPositions.length - 1;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DownloadingItem item;
        // There is no null check here, because the list only asks for positions below getCount,
        // which is 0 for a null list.
        DownloadInfo itemData = downloadItems.get(position);
        String iconUrl = itemData.extra;

        // A new row gets the shared listeners once. A recycled DownloadingItem keeps them, so only
        // per-item data is rebound below.
        if (convertView == null) {
            item = new DownloadingItem(this.context);

            item.setPauseClickListener(pauseListener);
            item.setContinueClickListener(continueListener);
            item.setInstallClickListener(installListener);
            item.setStartClickListener(startListener);
            item.setDetailClickListener(detailListener);

            item.setOnExpandListener(expandListener);
            item.setOnCheckChangedListener(selectionListener);
        } else {
            item = (DownloadingItem) convertView;
        }

        item.setItemData(itemData);

        ImageView imageView = item.getIconView();

        // A cancelled row whose file is final and has a path takes its icon from the APK file.
        // Every other row loads the URL kept in extra.
        boolean showInstalledIcon = itemData.isCancelled() && itemData.isFinalFile()
                && !TextUtils.isEmpty(itemData.filePath);
        if (showInstalledIcon) {
            UiHelper.loadApkIcon(context, imageView, itemData.filePath);
        } else {
            UiHelper.loadIcon(context, imageView, iconUrl);
        }

        // With the debug flag set, tapping the icon toasts the row's download URL, adding an f
        // parameter when the URL has none.
        if (DebugFlags.downloadDebug) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url;
                    try {
                        url = UiHelper.buildDownloadUrl(ApiContext.getInstance(view.getContext()).signKey,
                                itemData.fileName);
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            if (TextUtils.isEmpty(uri.getQueryParameter("f"))) {
                                uri = uri.buildUpon().appendQueryParameter("f", "digua").build();
                                url = uri.toString();
                            }
                        }
                        Toast.makeText(view.getContext(), url, Toast.LENGTH_SHORT).show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // The checkbox follows the inherited selectedKeys set, matched by item key.
        item.setChecked(selectedKeys.contains(itemData.getKey()));

        int status = itemData.status;
        String gameName = itemData.name;
        long downloadId = itemData.downloadId;

        DownloadState state = DownloadState.fromCode(status);
        item.setGameName(gameName);
        // RETRY uses a localized string, and every other state shows its own label.
        item.setStatus(state == DownloadState.RETRY ?
                context.getString(R.string.download_state_retry) : state.label);
        item.updateState(state, itemData);

        String statusText = itemData.title;
        long total = itemData.getSize();
        long offset = itemData.getOffset();

        // The task's speed comes from the manager's recentSizes by download id, with 0 when
        // absent. Negative values are shown as 0.
        Long avgSpeed = downloadManager.recentSizes.get(downloadId, 0l);
        if (avgSpeed < 0) {
            avgSpeed = 0l;
        }

        // 下载速度
        if (DownloadState.DOWNLOADING == state) {
            // For example, 2,097,152 gives 2M/s, 1,500 gives 1.5K/s (1500 / 1024 at one fraction
            // digit) and 800 gives 800B/s. Values from 1,000 to 1,023 round to 1K/s.
            float speed = avgSpeed;
            StringBuilder speedText = new StringBuilder();
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(1);
            if (speed >= 1.024E06F) {
                speedText.append(numberFormat.format(speed / 1.048576E06F));
                speedText.append("M/s");
            } else if (speed >= 1000.0F) {
                speedText.append(numberFormat.format(speed / 1024.0F));
                speedText.append("K/s");
            } else {
                speedText.append(numberFormat.format(speed));
                speedText.append("B/s");
            }
            statusText = speedText.toString();
        } else if (DownloadState.RETRY == state) {
            // A retry with a positive retryCount shows the count message, and a retry with no
            // count shows the tips message.
            if (itemData.retryCount > 0) {
                statusText = context.getString(R.string.download_state_retry_count);
            } else {
                statusText = context.getString(R.string.download_state_retry_tips);
            }
        } else if (!TextUtils.isEmpty(statusText)
                && DownloadState.PAUSED != state && DownloadState.WAITING != state) {
            // statuses outside this set show the failure text
            if (!(status == 13 || status == 14 || status == 1 || status == 14 || status == 12 || status == 17)
                    && !DebugFlags.downloadDebug) {
                statusText = context.getString(R.string.download_file_status_failed);
            }
        } else {
            // Paused or waiting rows, and rows with an empty title, show no status text.
            statusText = "";
        }
        String downSize = "";
        // The size reads as readable offset and total joined by a slash, and only when the total
        // is known. A total of 0 or less leaves it empty.
        if (total > 0) {
            downSize = String.format("%s/%s", UiUtils.readableSize(offset), UiUtils.readableSize(total));
        } else {
            downSize = "";
        }

        ProgressBar progressBar = item.getDownloadProgressBar();
        // Completed or deleted rows hide the progress bar while keeping its layout space, clear
        // the size, and show only the total size.
        if (DownloadState.COMPLETED == state || DownloadState.DELETED == state) {
            progressBar.setVisibility(View.INVISIBLE);
            downSize = "";
            statusText = String.format("%s", UiUtils.readableTotalSize(total));
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        item.setDownloadInfo(statusText);
        item.setDownloadFileInfo(downSize);

        item.progressBar.setMax(100);
        // The percentage is computed in long arithmetic so that offset * 100 cannot overflow.
        // Offset 3,000,000 of 12,000,000 gives 25, and a total of 0 gives 0 rather than dividing
        // by zero.
        int progress = 0L < total ? (int) (offset * 100L / total) : 0;
        item.progressBar.setProgress(progress);
        // The expanded state follows the inherited selectedItems map, matched by item key.
        item
                .setExand(selectedItems.containsKey(itemData.getKey()));

        return item;
    }

    @Override
    public void onDataLoaded(List<? extends Keyed> items, Bundle cookie) {
        // Unchecked cast, so callers must pass DownloadInfo elements.
        downloadItems = (List<DownloadInfo>) items;
        // A null cookie keeps the previous section arrays. Any null left after this is replaced
        // with an empty value, so the section methods and getHeaderView get non-null data.
        if (cookie != null) {
            sectionPositions = cookie.getIntArray("SECTION_POSITION");
            sectionTitles = cookie.getStringArray("SECTION_TEXT");
            sectionCounts = cookie.getBundle("SECTION_COUNT");
        }
        if (sectionPositions == null) {
            sectionPositions = new int[0];
        }
        if (sectionTitles == null) {
            sectionTitles = new String[0];
        }
        if (sectionCounts == null) {
            sectionCounts = new Bundle();
        }
        // Notifies only after the items and the sections are both set, so the redraw sees matching
        // data.
        notifyDataSetChanged();
    }
}
