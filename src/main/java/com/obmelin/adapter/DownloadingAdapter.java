/*
 * Shows download tasks as DownloadingItem rows in a sticky-header list with a single hidden
 * header, and routes each row's buttons to download actions. setData swaps in the task list and
 * redraws. getView turns each task's numeric status into a label, an info line, a byte progress
 * text and a progress bar, loading the icon from the APK file once an APK download is finished.
 * Selection and expansion state come from SectionSelectAdapter. deleteSelected and the cancel and
 * remove listeners parse each key as a numeric task id, and deleting selected rows removes the
 * tasks through DownloadManager and from the local list at once.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.dao.DownloadDao;
import com.obmelin.dao.LocalAppStore;
import com.obmelin.data.api.to.ResourceId;
import com.obmelin.data.enums.DownloadStatus;
import app.download.model.DownloadState;
import com.obmelin.fragment.ManageFragment2;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.mgmt.apps.ResourceStatus;
import com.obmelin.mgmt.download.DownloadActions;
import com.obmelin.mgmt.download.DownloadManager;
import com.obmelin.mgmt.domain.DownloadInfo;
import app.download.model2.Keyed;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.item.DownloadingItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import app.ui.ActivityHolder;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.FileUtils;
import com.obmelin.util.Navigator;
import app.ui.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public final class DownloadingAdapter extends SectionSelectAdapter {
    
    /**
     * Null until setData runs; getItem and getCount then report null and 0, while getView reads it
     * directly and relies on getCount being 0.
     */
    private List<DownloadInfo> items = null;
    
    private DownloadManager taskManager;
    
    public DownloadingAdapter(StickyListHeadersListView listView, 
            ManageFragment2 fragment, Context context) {
        super(listView, fragment, context);
        taskManager = DownloadManager.getInstance(context);
    }

    @Override
    public Object getItem(int position) {
        return (items == null) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	DownloadInfo downloadInfo = items.get(position);
        DownloadingItem downloadingItem = null;
        String iconUrl = downloadInfo.iconUrl;
        // Listeners are attached only to new rows; recycled rows keep the ones set here, which all
        // belong to this adapter.
        if (convertView == null) {
            downloadingItem = new DownloadingItem(context);
            downloadingItem.setOnCancelListener(cancelListener);
            downloadingItem.setOnRemoveListener(removeListener);
            downloadingItem.setOnDeleteListener(deleteListener);
            downloadingItem.setOnOpenListener(openAppListener);
            downloadingItem.setOnDetailListener(detailListener);
            downloadingItem.setPanelListener(this.expandListener);
            downloadingItem.setOnCheckListener(this.checkListener);
        } else {
            downloadingItem = (DownloadingItem) convertView;
        }
        downloadingItem.setData(downloadInfo);
        DGImageView icon = downloadingItem.getIconView();
        // A finished APK with a stored path shows the icon read from the file itself; every other
        // case loads iconUrl.
        if(downloadInfo.isFinished() && downloadInfo.isApk() && !TextUtils.isEmpty(downloadInfo.filePath))
        {
        	ImageLoadUtils.loadApkIcon(context, icon, downloadInfo.filePath);
        } else
        {	
	        ImageLoadUtils.loadIcon(context, icon, iconUrl);
        }
        downloadingItem.setExpanded(isExpanded(downloadInfo));
        int status = downloadInfo.status;
        String fileName = downloadInfo.name;
        long taskId = downloadInfo.taskId;
        DownloadStatus statusInfo = DownloadStatus.fromValue(status);
        downloadingItem.setName(fileName);
        // A RETRY task is labelled with the pause string instead of its own label.
        String statusString = (statusInfo == DownloadStatus.RETRY)
                ? context.getString(R.string.pause) : statusInfo.getLabel();
        downloadingItem.setStatusLabel(statusString);
		downloadingItem.updateState(DownloadState.fromCode(status), downloadInfo);
        String progressText = "";
        String status2 = downloadInfo.statusText;
        long size = downloadInfo.getTotalBytes();
        long current = downloadInfo.getCurrentBytes();
        // Speed is fetched for every row but shown only while downloading.
        long speed = taskManager.getSpeed(taskId);
        
        // Picks the info line by status: speed while downloading; for RETRY, the retry count when
        // positive (e.g. retryCount 3 formats retry_count with 3), else the generic retry text.
        if (DownloadStatus.DOWNLOADING == statusInfo) {
        	status2 = FileSizeFormatter.formatSpeed(speed);
        } else if (DownloadStatus.RETRY == statusInfo) {
        	if(downloadInfo.retryCount > 0)
        	{
        		status2 = context.getString(R.string.retry_count, downloadInfo.retryCount);
        	} else
        	{
        		status2 = context.getString(R.string.status_retry);
        	}
        } else {
            // Blank when there is no status text or the task is paused or waiting.
            if (TextUtils.isEmpty(status2) || DownloadStatus.PAUSED == statusInfo
                    || DownloadStatus.WAITING == statusInfo) {
                status2 = "";
            } else {
                boolean error = false;
                // For these codes the stored statusText stays as the message; any other code with
                // a non-empty statusText shows the generic download_error string instead.
                if (status == 13 || status == 14 || status == 1 ||
                        status == 14 || status == 12 || status == 17) {
                    error = true;
                }
                if (!error) {
                    status2 = context.getString(R.string.download_error);
                } 
            }
        }
        // An unknown or zero total leaves the progress text empty; otherwise it reads
        // current/total, each shortened by FileSizeFormatter.
        if (size <= 0l) {
            progressText = "";
        } else {
            progressText = String.format("%s/%s", FileSizeFormatter.formatSizeShort(current),
                    FileSizeFormatter.formatSizeShort(size));
        }
        ProgressBar progressBar = downloadingItem.getProgressBar();
        // Completed and deleted tasks keep the bar's space but hide it, replace the info line with
        // the formatted total size and drop the progress text, overriding whatever was chosen
        // above.
        if (DownloadStatus.COMPLETED != statusInfo && DownloadStatus.DELETED != statusInfo) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            status2 = String.format("%s", FileSizeFormatter.formatSize(Long.valueOf(size)));
            progressText = "";
        }
        downloadingItem.setInfoText(status2);
        downloadingItem.setProgressText(progressText);
        downloadingItem.setProgress(Long.valueOf(current), Long.valueOf(size));
        downloadingItem.setItemChecked(isSelected(downloadInfo));
        return downloadingItem;
    }
    
    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }
    
    @Override
    protected void setData(List<? extends Keyed> items, Bundle bundle) {
        // Unchecked cast: the list passed here must hold DownloadInfo, or reading an element in
        // getView throws ClassCastException.
        this.items = (List<DownloadInfo>)items;
        this.notifyDataSetChanged();
    }
    
    @Override
    public long getHeaderId(int position) {
        // Every row shares header id 0, and getHeaderView returns an empty GONE view, so no header
        // is shown.
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new View(context);
            convertView.setVisibility(View.GONE);
            convertView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
        return convertView;
    }
    
    public void deleteSelected() {
        List<String> keys = this.getSelectedKeys();
        // Keys must parse as numbers; a non-numeric key throws NumberFormatException before any
        // task is deleted.
        if (!keys.isEmpty()) {
            List<Long> taskIdList = new ArrayList<Long>();
            for (String key : keys) {
                taskIdList.add(Long.parseLong(key));
            }
            taskManager.delete(taskIdList);
            // Walks backwards so removing index i does not shift the rows still to be checked;
            // taskId is boxed to Long for contains.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (taskIdList.contains(items.get(i).taskId)) {
                    items.remove(i);
                }
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public Object[] getSections() {
        // No section index: the section list is empty and every position maps to section 0.
        return new String[0];
    }

    @Override
    public int getPositionForSection(int section) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
    
    SectionSelectAdapter.ItemActionListener cancelListener = 
        new SectionSelectAdapter.ItemActionListener() {
        
        @Override
        public void onItemAction(Keyed keyed) {
            long taskId = Long.parseLong(keyed.getKey());
            // Cancels the task parsed from the row's key; the row itself is not removed here.
            taskManager.cancel(taskId);
        }
    };
    
    SectionSelectAdapter.ItemActionListener removeListener = 
        new SectionSelectAdapter.ItemActionListener() {
        
        @Override
        public void onItemAction(Keyed keyed) {
            List<Long> taskIdList = new ArrayList<Long>();
            taskIdList.add(Long.parseLong(keyed.getKey()));
            // Removal goes through DownloadActions with a one-element list, not through
            // DownloadManager.cancel.
            DownloadActions.removeTasks(context, taskIdList);
        }
    };
    
    SectionSelectAdapter.ItemActionListener deleteListener = 
        new SectionSelectAdapter.ItemActionListener() {
        
        @Override
        public void onItemAction(Keyed keyed) {
            DownloadInfo downloadInfo = (DownloadInfo) keyed;
            String filePath = downloadInfo.filePath;
            // If the file is still on disk, only its local app store entry is evicted; a missing
            // file instead gets a toast and the removal of its download row, its file status and
            // its store entry.
            if (FileUtils.exists(filePath)) {
                LocalAppStore.evictByPath(context, filePath);
            } else {
                ToastHelper.getInstance(context).show(R.string.file_has_delete);
                DownloadDao.deleteByPath(context, filePath);
                ResourceStatus.removeFiles(context, new String[]{filePath});
                LocalAppStore.removeByPath(context, filePath);
            }
        }
    };
    
    SectionSelectAdapter.ItemActionListener openAppListener = 
        new SectionSelectAdapter.ItemActionListener() {
        
        @Override
        public void onItemAction(Keyed keyed) {
            DownloadInfo downloadInfo = (DownloadInfo) keyed;
            String pkgName = downloadInfo.packageName;
            PackageHelper.launchApp(context, pkgName);
        }
    };
    
    SectionSelectAdapter.ItemActionListener detailListener = 
        new SectionSelectAdapter.ItemActionListener() {
        
        @Override
        public void onItemAction(Keyed keyed) {
            DownloadInfo downloadInfo = (DownloadInfo) keyed;
            String pkgName = downloadInfo.packageName;
            // A null package name, or this app's own package, shows a not-found toast and opens
            // nothing.
            if (pkgName == null
                    || context.getPackageName().equals(pkgName)) {
                ToastHelper.getInstance(context).show(R.string.detail_not_found);
                return;
            }
            
            if (context.getPackageName().equals(pkgName)) {
                return;
            }
            
            ResourceId resourceId = downloadInfo.resourceId;
            
            int resType = (int) resourceId.getResTypeId();
            long id = resourceId.getId();
            // A positive resource type and id open the detail page directly; otherwise the page is
            // looked up by package name, e.g. type 0 with id 55 falls back to the package lookup.
            if (resType > 0 && id > 0) {
                Navigator.openDetail(ActivityHolder.getCurrentActivity(), resType, id, 0);
            } else {
                Navigator.openDetailByPackages(ActivityHolder.getCurrentActivity(), new String[]{pkgName});
            }
        }
    };
}
