/*
 * Feeds a sticky-header list of installed-package records and runs the actions each row offers.
 * setData installs the rows together with section starts, titles and counts read from a Bundle,
 * and getView, getHeaderView and the section methods read them back. setUpgradeInfos fills a map
 * of download records keyed by package name. getUpgradeState derives a row's upgrade status from
 * that map, and both the mode 4 row layout and the mode 4 row action use it. The row listeners and
 * upgradeApps share one rule: start a single fitting download directly, otherwise post a picker
 * dialog listing the candidate resources.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.dao.DownloadDao;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.dao.LocalAppStore;
import com.obmelin.dao.ResourceStore;
import com.obmelin.data.enums.DownloadStatus;
import com.obmelin.ffshare.FreeFlowServerActivity;
import com.obmelin.fragment.ManageFragment2;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.mgmt.domain.DownloadInfo;
import app.download.model2.Keyed;
import com.obmelin.mgmt.domain.PackageRecord;
import com.obmelin.mgmt.domain.Resource;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.mgmt.download.DownloadManager;
import com.obmelin.mgmt.install.InstallManager;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.widget.ResourceListView;
import com.obmelin.ui.widget.item.AppItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.obmelin.util.BackgroundTask;
import com.obmelin.util.DialogUtils;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.Navigator;
import com.obmelin.util.NotificationHelper;
import com.obmelin.util.TaskRunner;
import app.ui.ToastHelper;
import com.obmelin.util.ViewFinder;
import com.dorrevik.accountshare.core.AppUtil;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows are PackageRecord objects. The integer mode given at construction chooses which actions a
 * row shows and what its action button does; the action listener handles modes 2, 4 and 8 and
 * ignores every other value.
 */
public final class ManageAppAdapter extends SectionSelectAdapter {
    /**
     * Replaced by the constructor argument, so this default never reaches a row.
     */
    private int mode = 2;
    /**
     * Section titles, parallel to sectionPositions: entry i is the title of the rows that start at
     * sectionPositions[i]. getSections hands this array out directly.
     */
    private String[] sectionTitles;
    /**
     * Start positions of each section in ascending order. getSectionForPosition scans it from the
     * front and stops at the first larger start, so an unsorted array would attach rows to the
     * wrong header.
     */
    private int[] sectionPositions;
    /**
     * Maps a section title string to its row count. getHeaderView shows the count in parentheses
     * after the title, and a title with no entry shows 0.
     */
    private Bundle sectionCounts;
    /**
     * Null until setData runs; getCount reports 0 and getItem returns null meanwhile.
     * Package-private, and read from background tasks in removeApps, upgradeApps and the mode 2
     * action.
     */
    List<PackageRecord> items = null;
    /**
     * One download record per package name, keeping the highest versionCode seen. setUpgradeInfos
     * clears and refills it; getUpgradeState and the mode 4 action read it.
     */
    private HashMap<String, DownloadInfo> upgradeInfos = new HashMap<String, DownloadInfo>();

    /**
     * The list view and fragment go to the superclass; the fragment is later used to refresh the
     * menu and to start an activity. The mode is stored for row building and action dispatch.
     */
    public ManageAppAdapter(StickyListHeadersListView listView, ManageFragment2 fragment, Context context, int mode) {
        super(listView, fragment, context);

        this.mode = mode;
    }

    public final List<PackageRecord> getItems() {
        return this.items;
    }

    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled header view when the list supplies one; otherwise the header layout is
        // inflated without a parent.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.manage_list_category_header, null);
        }

        TextView sectionViewCount = (TextView) ViewFinder.find(convertView, R.id.text);
        
        // A negative section (no sections at all, or a position before the first start) skips the
        // text update, so a recycled header keeps whatever text it had.
        int section = getSectionForPosition(position);

        if(section >= 0){
            String s = String.valueOf(getSections()[section]);
            StringBuffer sb = new StringBuffer(s);
            // Builds "title(count)" with the title string as the bundle key; a title "A" with 4
            // counted rows reads "A(4)", and a title missing from the bundle reads "A(0)".
            sb.append("(").append(sectionCounts.getInt(s, 0)).append(")");
            sectionViewCount.setText(sb.toString());
        }

        return convertView;
    }

    @Override
    public final long getHeaderId(int position) {
        // Rows in the same section share an id, so the sticky list draws one header per section.
        // All positions before the first start share id -1.
        return getSectionForPosition(position);
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null rather than throwing while no rows are set; with rows present an
        // out-of-range position still throws from List.get.
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so it does not follow a record when the list is reordered
        // or replaced.
        return position;
    }

    /**
     * Builds or refreshes one row. A new AppItem gets its action set and all seven listeners once;
     * a recycled one keeps them and is only rebound to the record at this position, so mode and
     * listeners must not change once rows exist.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PackageRecord record = items.get(position);
        final String packageName = record.getPackageName();

        AppItem view;
        if (convertView == null) {
            view = new AppItem(this.context);
            // The action set depends on the adapter's mode, which is fixed, so it is applied only
            // when the view is created.
            view.updateActions(this.mode);
            view.setCheckListener(this.checkListener);
            view.setStartListener(this.openAppListener);
            view.setIgnoreListener(this.ignoreUpdateListener);
            view.setDetailListener(this.installClickListener);
            view.setShareListener(this.actionClickListener);
            view.setOperateListener(this.freeFlowListener);
            view.setPanelListener(this.expandListener);
        } else {
            // Every view this adapter hands out is an AppItem, so a recycled view can be cast
            // back.
            view = (AppItem) convertView;
        }

        // Selection and panel expansion are looked up per record, not kept in the view, so a
        // recycled view shows the right state for its new record.
        view.setData(record);
        view.setChecked2(this.isSelected(record));
        view.setLabel(record.getLabel());

        ImageLoadUtils.loadPackageIcon(context, view.getIcon(), packageName);

        // The row starts with the APK's size. In mode 4 it is replaced by a resource
        // size when one is found.
        long filesize = record.getFileSize();
        // Only mode 4 reads upgrade state and stored resources, and it does so on every bind,
        // including for recycled views.
        if (this.mode == 4) {
            // Derived from upgradeInfos; a null result is passed to the row unchanged.
            DownloadStatus upgradeState = getUpgradeState(record);

            view.setUpgradeState(upgradeState);
            // Resources stored for this package; a null list is treated as empty through size
            // below.
            ArrayList<Resource> list = ResourceStore.getByPackage(this.context, packageName);
            int priority = record.getPriority();
            String description = record.getDescription();

            String versionName = null;
            int size = list != null ? list.size() : 0;
            // Priority 1 shows the resource with the highest version code. Starting from 0 with a
            // strict comparison, the first of equal codes wins; codes 5, 9, 7 pick the 9 entry's
            // name and size. With no resource above 0, versionName stays empty and the APK size is
            // kept.
            if (priority == 1) {
                versionName = "";
                long maxVersionCode = 0;
                Resource resource = null;
                for (int i = 0; i < size; i++) {
                    resource = list.get(i);
                    if (maxVersionCode < resource.getVersionCode()) {
                        maxVersionCode = resource.getVersionCode();
                        versionName = resource.getVersionName();
                        filesize = resource.getSize();
                    }
                }
            } else if (priority > 1) {
                versionName = this.context.getString(R.string.multi_version);
                if (size > 0) {
                    filesize = list.get(0).getSize();
                }
            }
            // A finished upgrade download shows a ready label in the size slot instead of any
            // size.
            if (upgradeState == DownloadStatus.UPGRADING_DOWNLOADED) {
                view.setSize(this.context.getString(R.string.app_upgrade_file_ready));
            } else {
                view.setSize(FileSizeFormatter.format(filesize));
            }
            // The format string receives the description and the chosen version name, and the
            // result is rendered as HTML.
            view
                    .setVersionName(Html.fromHtml(this.context.getString(
                            R.string.app_upgrade_version_format, description, versionName)));
        } else {
            // Modes other than 4 show the APK size and the plain description, with no resource
            // lookup.
            view.setSize(FileSizeFormatter.format(filesize));
            view.setVersionName(record.getDescription());
        }

        // Expansion is applied last, after all text for the record is in place.
        view.setPanelExpanded(this.isExpanded(record));
        return view;
    }

    /**
     * Derives a row's upgrade status. No download record gives UPGRADABLE. With networkOk, an
     * unfinished download gives UPGRADING_DOWNLOADING, and a finished one with a file path maps
     * InstallManager's state: 3 to INSTALLING, 2 to PRE_INSTALL, anything else to
     * UPGRADING_DOWNLOADED. A finished one without a path gives null.
     */
    private DownloadStatus getUpgradeState(PackageRecord record) {
        DownloadInfo downloadInfo = upgradeInfos.get(record.getPackageName());
        if (downloadInfo != null) {
            String filePath = downloadInfo.filePath;
            if (downloadInfo.networkOk) {
                if (!downloadInfo.isFinished()) {
                    return DownloadStatus.UPGRADING_DOWNLOADING;
                } else if (!TextUtils.isEmpty(filePath)) {
                    int installState = InstallManager.getState(filePath);

                    if (installState == 3) {
                        return DownloadStatus.INSTALLING;
                    } else if (installState == 2) {
                        return DownloadStatus.PRE_INSTALL;
                    } else {
                        return DownloadStatus.UPGRADING_DOWNLOADED;
                    }
                }
                // Null reaches callers: getView passes it to the row, and the mode 4 action,
                // matching none of its named states, falls to its last branch and starts a
                // download as for UPGRADABLE.
                return null;
            } else {
                // Without networkOk the finished flag is not read; a file path is mapped exactly
                // as above, and an empty path falls through to UPGRADABLE.
                if (!TextUtils.isEmpty(filePath)) {
                    int installState = InstallManager.getState(filePath);

                    if (installState == 3) {
                        return DownloadStatus.INSTALLING;
                    } else if (installState == 2) {
                        return DownloadStatus.PRE_INSTALL;
                    } else {
                        return DownloadStatus.UPGRADING_DOWNLOADED;
                    }
                }
            }
        }
        return DownloadStatus.UPGRADABLE;
    }

    @Override
    public final Object[] getSections() {
        return this.sectionTitles;
    }

    @Override
    public final int getPositionForSection(int section) {
        // Clamps the section index into range before reading: with three starts, section 5 reads
        // index 2 and section -1 reads index 0.
        if (section >= this.sectionPositions.length) {
            section = this.sectionPositions.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return this.sectionPositions[section];
    }

    /**
     * Returns the index of the last section whose start is at or below the position. With starts
     * {0, 3, 7}, position 5 stops at i = 2 (5 < 7) and returns 1, position 9 passes every start
     * and returns 2, and position 0 returns 0.
     */
    @Override
    public final int getSectionForPosition(int position) {
        for (int i = 0; i < this.sectionPositions.length; i++) {
            if (position < this.sectionPositions[i]) {
                // When the first start is already above the position, this yields -1, which
                // getHeaderView treats as no section.
                return i - 1;
            }
        }
        // Reached when no start exceeds the position; with an empty array this is also -1.
        return this.sectionPositions.length - 1;
    }


    /**
     * Takes new rows and section layout. The list is cast to PackageRecord without a check, so
     * callers must pass PackageRecord rows.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected final void setData(List<? extends Keyed> list, Bundle extra) {
        this.items = (List<PackageRecord>) list;

        // A null extra keeps the previous section arrays. The keys "SECTION_POSITION",
        // "SECTION_TEXT" and "SECTION_COUNT" must match whatever builds the bundle.
        if (extra != null) {
            this.sectionPositions = extra.getIntArray("SECTION_POSITION");
            this.sectionTitles = extra.getStringArray("SECTION_TEXT");
            this.sectionCounts = extra.getBundle("SECTION_COUNT");
        }
        // Only values still missing become empty, so later lookups never meet a null array or
        // bundle.
        if (this.sectionPositions == null) {
            this.sectionPositions = new int[0];
        }
        if (this.sectionTitles == null) {
            this.sectionTitles = new String[0];
        }
        if (this.sectionCounts == null) {
            this.sectionCounts = new Bundle();
        }

        // Redraws rows and headers from the new data in one pass.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the upgrade map. For repeated package names the higher versionCode wins and on a
     * tie the first stays: 10 then 12 keeps 12, and 12 then 10 also keeps 12. Null or empty input
     * leaves the map empty. There is no redraw here, so callers must refresh rows afterwards.
     */
    public final void setUpgradeInfos(List<DownloadInfo> values) {
        this.upgradeInfos.clear();
        if (null != values && !values.isEmpty()) {
            for (DownloadInfo v : values) {
                DownloadInfo d = this.upgradeInfos.get(v.packageName);
                if (d == null) {
                    this.upgradeInfos.put(v.packageName, v);
                } else if (v.versionCode > d.versionCode) {
                    this.upgradeInfos.put(v.packageName, v);
                }
            }
        }
    }

    /**
     * Cleans up after uninstalled packages away from the UI thread; null or empty input does
     * nothing. The background task only launches an AsyncTask, whose doInBackground does the work.
     */
    public final void removeApps(final List<String> packageNames) {
        if (null != packageNames && !packageNames.isEmpty()) {
            TaskRunner.execute(new BackgroundTask() {
                @Override
                public void run() {
                    new android.os.AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... args) {
                            // Hands the current row list to PackageHelper before the per-package
                            // cleanup.
                            PackageHelper.setInstalledApps(ManageAppAdapter.this.items);
                            Context context = ManageAppAdapter.this.context;
                            List<String> pkgNames = packageNames;
                            int size = pkgNames.size();
                            String pkgName;
                            for (int i = 0; i < size; i++) {
                                pkgName = pkgNames.get(i);
                                // This app's own package is skipped for the notification step, and
                                // the step runs only when InstalledAppDao still has a name for the
                                // package.
                                if (!pkgName.equals(context.getPackageName())) {
                                    String label = InstalledAppDao.getAppName(context, pkgName);
                                    if (null != label) {
                                        NotificationHelper.getInstance();
                                        NotificationHelper.clearReservedTwo();
                                    }
                                }
                            }
                            // The uninstalled record is cleared for every listed package, this
                            // app's own package included.
                            for (String pn : pkgNames) {
                                InstalledAppDao.clearUninstalled(context, pn);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                        }
                    }.execute();               
                }
            });
        }
    }

    /**
     * Starts upgrades for the named packages. Without a network connection it only shows a toast
     * and returns. Otherwise a background AsyncTask matches names to rows, keeps only newer
     * resources, and per package either starts a download or posts a picker dialog.
     */
    public final void upgradeApps(List<String> packageNames) {
        if (!AppUtil.isNetworkConnected(this.context)) {
            ToastHelper.getInstance(this.context).show(R.string.dialog_no_network_title);
            return;
        }

        // Null or empty input does nothing, and no toast is shown in that case.
        if (null != packageNames && !packageNames.isEmpty()) {
            final List<String> pNames = packageNames;
            new android.os.AsyncTask<Object, Object, Object>() {
                @SuppressWarnings("unchecked")
                @Override
                protected Object doInBackground(Object... args) {
                    // singles collects priority 1 rows and multiples rows above 1. resources maps
                    // each matched package name to its filtered resource list, which both loops
                    // below read.
                    List<PackageRecord> singles = new ArrayList<PackageRecord>();
                    HashMap<String, List<Resource>> resources = new HashMap<String, List<Resource>>();
                    List<PackageRecord> multiples = new ArrayList<PackageRecord>();

                    // Reads the adapter's row list from the worker thread; rows whose package is
                    // not in pNames are ignored.
                    for (PackageRecord record : ManageAppAdapter.this.items) {
                        String packageName = record.getPackageName();
                        if (pNames.contains(packageName)) {

                            List<Resource> list = ResourceStore.getByPackage(
                                    ManageAppAdapter.this.context, packageName);
                            
                            // Walks backwards so removals do not shift unvisited indexes. It drops
                            // every resource at or below the installed version code: installed 5
                            // with codes 4, 5, 6 leaves only 6.
                            if(list != null && !list.isEmpty()){
                                for(int i = list.size() -1 ; i >= 0; i--){
                                    if(list.get(i).getVersionCode() <= record.getVersionCode()){
                                        list.remove(i);
                                    }
                                }
                            }
                            
                            // Rows with priority 0 or below join neither group, so they are not
                            // upgraded, although their list is still stored.
                            int priority = record.getPriority();
                            if (priority == 1) {
                                singles.add(record);
                            } else if (priority > 1) {
                                multiples.add(record);
                            }
                            resources.put(packageName, list);
                        }
                    }

                    // Every selected priority 1 row is handled on its own, so type is 1 throughout
                    // this loop.
                    for (final PackageRecord record : singles) {
                        final int vc = record.getVersionCode();
                        final int type = record.getPriority();
                        final List<Resource> resourceList = resources.get(record.getPackageName());

                        // With this flag off, stored downloads are not consulted before starting.
                        if (!FileSizeFormatter.shouldCheckExistingDownloads()) {
                            // Exactly one newer resource is downloaded at once. Any other count,
                            // including an empty list, opens the picker with the installed version
                            // code.
                            if (type == 1 && resourceList.size() == 1) {
                                Resource resource = resourceList.get(0);

                                DownloadManager.getInstance(ManageAppAdapter.this.context).startDownload(resource.getUrl(),
                                        resource.getHttpsUrl(), resource.getResourceTypeId(),
                                        resource.getResourceId(), resource.getPackageId(),
                                        resource.getChannelId(), resource.getName(),
                                        resource.getIcon(), resource.getPackageName(),
                                        resource.getVersionName(), resource.getVersionCode(),
                                        resource.getPackageName(), false, resource.getExtension(),
                                        resource.getSize());
                            } else {
                                // The picker is built on the application instance. Its click
                                // handler indexes resourceList by row position, so the list must
                                // stay unchanged while the dialog is open.
                                final ResourceListView listView = new ResourceListView(DiguaApp
                                        .getInstance(), vc, resourceList);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                                        // Clicks on disabled rows are ignored. An enabled row
                                        // starts that resource's download and then closes the
                                        // dialog.
                                        if (view.isEnabled()) {
                                            Resource resource = resourceList.get(position);

                                            DownloadManager.getInstance(ManageAppAdapter.this.context).startDownload(
                                                    resource.getUrl(), resource.getHttpsUrl(),
                                                    resource.getResourceTypeId(),
                                                    resource.getResourceId(),
                                                    resource.getPackageId(),
                                                    resource.getChannelId(), resource.getName(),
                                                    resource.getIcon(), resource.getPackageName(),
                                                    resource.getVersionName(),
                                                    resource.getVersionCode(),
                                                    resource.getPackageName(), false,
                                                    resource.getExtension(), resource.getSize());

                                            DialogUtils.dismissUpgradeDialog();
                                        }

                                    }
                                });
                                // The dialog is shown from a Runnable posted to the app handler,
                                // not directly from the worker thread.
                                DiguaApp.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.showUpgradeDialog(listView);
                                    }
                                });
                            }
                        } else {
                            // With the flag on, a single candidate is first looked up among stored
                            // downloads by its URL.
                            if (type == 1 && resourceList.size() == 1) {
                                Resource resource = resourceList.get(0);

                                DownloadInfo downloadInfo = DownloadDao.findByUrl(
                                        ManageAppAdapter.this.context, resource.getUrl());
                                // A finished earlier download of the same URL has its file path
                                // handed to LocalAppStore.evictByPath instead of being fetched
                                // again. An unfinished or missing record starts a new download.
                                if (downloadInfo != null && downloadInfo.isFinished()) {
                                    LocalAppStore.evictByPath(ManageAppAdapter.this.context,
                                            downloadInfo.filePath);
                                } else {
                                    DownloadManager.getInstance(ManageAppAdapter.this.context).startDownload(
                                            resource.getUrl(), resource.getHttpsUrl(),
                                            resource.getResourceTypeId(),
                                            resource.getResourceId(),
                                            resource.getPackageId(),
                                            resource.getChannelId(), resource.getName(),
                                            resource.getIcon(), resource.getPackageName(),
                                            resource.getVersionName(),
                                            resource.getVersionCode(),
                                            resource.getPackageName(), false,
                                            resource.getExtension(), resource.getSize());
                                }
                            } else if (resourceList.size() > 1) {
                                // Keeps only resources newer than the installed code. One survivor
                                // goes through the same stored-download check, several open a
                                // picker, and none does nothing.
                                List<Resource> list = new ArrayList<Resource>();
                                for (final Resource resource : resourceList) {
                                    if (resource.getVersionCode() > vc) {
                                        list.add(resource);
                                    }
                                }
                                if (list.size() == 1) {
                                    Resource resource = list.get(0);

                                    DownloadInfo downloadInfo = DownloadDao.findByUrl(
                                            ManageAppAdapter.this.context, resource.getUrl());
                                    if (downloadInfo != null && downloadInfo.isFinished()) {
                                        LocalAppStore.evictByPath(ManageAppAdapter.this.context,
                                                downloadInfo.filePath);
                                    } else {
                                        DownloadManager.getInstance(ManageAppAdapter.this.context).startDownload(
                                                resource.getUrl(), resource.getHttpsUrl(),
                                                resource.getResourceTypeId(),
                                                resource.getResourceId(), resource.getPackageId(),
                                                resource.getChannelId(), resource.getName(),
                                                resource.getIcon(), resource.getPackageName(),
                                                resource.getVersionName(),
                                                resource.getVersionCode(),
                                                resource.getPackageName(), false,
                                                resource.getExtension(), resource.getSize());
                                    }
                                } else if (list.size() > 1) {
                                    // This picker receives -1 in place of the installed version
                                    // code and lists only the filtered resources.
                                    final List<Resource> newList = list;
                                    final ResourceListView listView = new ResourceListView(DiguaApp
                                            .getInstance(), -1, newList);
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                                            if (view.isEnabled()) {
                                                Resource resource = newList.get(position);

                                                DownloadManager.getInstance(ManageAppAdapter.this.context)
                                                        .startDownload(resource.getUrl(),
                                                                resource.getHttpsUrl(),
                                                                resource.getResourceTypeId(),
                                                                resource.getResourceId(),
                                                                resource.getPackageId(),
                                                                resource.getChannelId(),
                                                                resource.getName(),
                                                                resource.getIcon(),
                                                                resource.getPackageName(),
                                                                resource.getVersionName(),
                                                                resource.getVersionCode(),
                                                                resource.getPackageName(), false,
                                                                resource.getExtension(),
                                                                resource.getSize());

                                                DialogUtils.dismissUpgradeDialog();
                                            }

                                        }
                                    });

                                    DiguaApp.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.showUpgradeDialog(listView);
                                        }
                                    });
                                }
                            }
                        }
                    }

                    // Multi-version rows are upgraded only when exactly one was selected, using
                    // the same rules as the singles loop. Every record here has priority above 1.
                    if (multiples.size() == 1) {
                        PackageRecord record = multiples.get(0);
                        final int vc = record.getVersionCode();
                        final int type = record.getPriority();
                        final List<Resource> resourceList = resources.get(record.getPackageName());

                        // With the flag off and type above 1, the picker over all newer resources
                        // is the path reached.
                        if (!FileSizeFormatter.shouldCheckExistingDownloads()) {
                            if (type == 1 && resourceList.size() == 1) {
                                Resource resource = resourceList.get(0);

                                DownloadManager.getInstance(ManageAppAdapter.this.context).startDownload(resource.getUrl(),
                                        resource.getHttpsUrl(), resource.getResourceTypeId(),
                                        resource.getResourceId(), resource.getPackageId(),
                                        resource.getChannelId(), resource.getName(),
                                        resource.getIcon(), resource.getPackageName(),
                                        resource.getVersionName(), resource.getVersionCode(),
                                        resource.getPackageName(), false, resource.getExtension(),
                                        resource.getSize());
                            } else {
                                // The picker lists resourceList with the installed version code,
                                // and clicks index that same list.
                                final ResourceListView listView = new ResourceListView(DiguaApp
                                        .getInstance(), vc, resourceList);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                                        if (view.isEnabled()) {
                                            Resource resource = resourceList.get(position);

                                            DownloadManager.getInstance(ManageAppAdapter.this.context).startDownload(
                                                    resource.getUrl(), resource.getHttpsUrl(),
                                                    resource.getResourceTypeId(),
                                                    resource.getResourceId(),
                                                    resource.getPackageId(),
                                                    resource.getChannelId(), resource.getName(),
                                                    resource.getIcon(), resource.getPackageName(),
                                                    resource.getVersionName(),
                                                    resource.getVersionCode(),
                                                    resource.getPackageName(), false,
                                                    resource.getExtension(), resource.getSize());

                                            DialogUtils.dismissUpgradeDialog();
                                        }

                                    }
                                });
                                DiguaApp.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.showUpgradeDialog(listView);
                                    }
                                });
                            }
                        } else {
                            if (type == 1 && resourceList.size() == 1) {
                                Resource resource = resourceList.get(0);

                                DownloadInfo downloadInfo = DownloadDao.findByUrl(
                                        ManageAppAdapter.this.context, resource.getUrl());
                                if (downloadInfo != null && downloadInfo.isFinished()) {
                                    LocalAppStore.evictByPath(ManageAppAdapter.this.context,
                                            downloadInfo.filePath);
                                } else {
                                    DownloadManager.getInstance(ManageAppAdapter.this.context).startDownload(
                                            resource.getUrl(), resource.getHttpsUrl(),
                                            resource.getResourceTypeId(),
                                            resource.getResourceId(),
                                            resource.getPackageId(),
                                            resource.getChannelId(), resource.getName(),
                                            resource.getIcon(), resource.getPackageName(),
                                            resource.getVersionName(),
                                            resource.getVersionCode(),
                                            resource.getPackageName(), false,
                                            resource.getExtension(), resource.getSize());
                                }
                            } else if (resourceList.size() > 1) {
                                // Same filter as for singles: one newer resource goes through the
                                // stored-download check, several open a -1 picker over the
                                // filtered list.
                                List<Resource> list = new ArrayList<Resource>();
                                for (final Resource resource : resourceList) {
                                    if (resource.getVersionCode() > vc) {
                                        list.add(resource);
                                    }
                                }
                                if (list.size() == 1) {
                                    Resource resource = list.get(0);

                                    DownloadInfo downloadInfo = DownloadDao.findByUrl(
                                            ManageAppAdapter.this.context, resource.getUrl());
                                    if (downloadInfo != null && downloadInfo.isFinished()) {
                                        LocalAppStore.evictByPath(ManageAppAdapter.this.context,
                                                downloadInfo.filePath);
                                    } else {
                                        DownloadManager.getInstance(ManageAppAdapter.this.context).startDownload(
                                            resource.getUrl(), resource.getHttpsUrl(),
                                            resource.getResourceTypeId(),
                                            resource.getResourceId(),
                                            resource.getPackageId(),
                                            resource.getChannelId(), resource.getName(),
                                            resource.getIcon(), resource.getPackageName(),
                                            resource.getVersionName(),
                                            resource.getVersionCode(),
                                            resource.getPackageName(), false,
                                            resource.getExtension(), resource.getSize());
                                    }
                                } else if (list.size() > 1) {
                                    final List<Resource> newList = list;
                                    final ResourceListView listView = new ResourceListView(DiguaApp
                                            .getInstance(), -1, newList);
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                                            if (view.isEnabled()) {
                                                final Resource resource = newList.get(position);

                                                DownloadManager.getInstance(ManageAppAdapter.this.context)
                                                        .startDownload(resource.getUrl(),
                                                                resource.getHttpsUrl(),
                                                                resource.getResourceTypeId(),
                                                                resource.getResourceId(),
                                                                resource.getPackageId(),
                                                                resource.getChannelId(),
                                                                resource.getName(),
                                                                resource.getIcon(),
                                                                resource.getPackageName(),
                                                                resource.getVersionName(),
                                                                resource.getVersionCode(),
                                                                resource.getPackageName(), false,
                                                                resource.getExtension(),
                                                                resource.getSize());

                                                DialogUtils.dismissUpgradeDialog();
                                            }

                                        }
                                    });

                                    DiguaApp.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.showUpgradeDialog(listView);
                                        }
                                    });
                                }
                            }
                        }
                    } else if (multiples.size() > 1) {
                        // When several multi-version rows are selected, none is upgraded; a toast
                        // lists their labels instead.
                        StringBuffer sb = new StringBuffer();
                        for (PackageRecord r : multiples) {
                            sb.append("\"").append(r.getLabel()).append("\",");
                        }
                        // Removes the trailing comma before the tip text: labels A and B give
                        // "A","B" each in quotes, followed directly by the tip string.
                        sb.delete(sb.length() - 1, sb.length());
                        sb.append(ManageAppAdapter.this.context.getString(R.string.multi_upgrade_tip));
                        final String message = sb.toString();
                        // The toast is posted through DiguaApp.runOnUiThread because this code
                        // runs in doInBackground.
                        DiguaApp.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.getInstance(ManageAppAdapter.this.context).show(message);
                            }
                        });
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                }
            }.execute();
        }
    }

    /**
     * Launches the row's app by its package name.
     */
    ItemActionListener openAppListener = new ItemActionListener() {
        
        @Override
        public void onItemAction(Keyed data) {
            data = (PackageRecord) data;
            String packageName = ((PackageRecord) data).getPackageName();
            PackageHelper.launchApp(context, packageName);
        }
    };


    /**
     * Opens the detail for a row. A priority above 0 first records the row's description with the
     * application.
     */
    ItemActionListener installClickListener = new ItemActionListener() {

        @Override
        public void onItemAction(Keyed data) {
            final PackageRecord record = (PackageRecord) data;
            final int priority = record.getPriority();
            final String description = record.getDescription();
            final int versionCode = record.getVersionCode();
            final String packageName = record.getPackageName();

            if (priority > 0) {
                DiguaApp.getInstance().recordDescription(description);
            }

            ArrayList<Resource> list = ResourceStore.getByPackage(ManageAppAdapter.this.context,
                    packageName);
            // One stored resource is opened with 0. Several are narrowed to one and opened with
            // -1. None falls back to the package listing for this name.
            int size = list == null ? 0 : list.size();
            if (size == 1) {
                ManageAppAdapter.this.openResource(list.get(0), 0);
            } else if (size > 1) {
                Resource resItem = null;
                long vc = versionCode;
                // With >= and a rising threshold, the last resource at or above the current best
                // wins. Installed 5 with codes 4, 7, 6 picks 7, since 6 is below 7 by then;
                // between equal codes the later one wins.
                for (int i = 0; i < size; i++) {
                    Resource res = list.get(i);
                    if (res.getVersionCode() >= vc) {
                        resItem = res;
                        vc = res.getVersionCode();
                    }
                }

                // When every resource is older than the installed version, the first one is
                // opened.
                if (null == resItem) {
                    resItem = list.get(0);
                }
                ManageAppAdapter.this.openResource(resItem, -1);
            } else {
                Navigator.openResourcePackages(ManageAppAdapter.this.context,
                        new String[] { packageName });
            }
        }
    };

    /**
     * Ignores the update up to the highest version code stored for this package.
     */
    ItemActionListener ignoreUpdateListener = new ItemActionListener() {

        @Override
        public void onItemAction(Keyed data) {
            final String packageName = ((PackageRecord) data).getPackageName();
            int versionCode = ResourceStore.getMaxVersionCode(
                    ManageAppAdapter.this.context, packageName);
            // The ignore list lives in private preferences named "ignore_update_apps", one int per
            // package name. commit writes synchronously before the listeners below run.
            SharedPreferences.Editor editor = ManageAppAdapter.this.context.getSharedPreferences("ignore_update_apps", 
                    Context.MODE_PRIVATE).edit();
            editor.putInt(packageName, versionCode);
            editor.commit();
            
            // Unchecks the row through the shared check listener so it drops out of the selection.
            ManageAppAdapter.this.checkListener.onCheckChanged(data, false);
            // Notifies observers of the app URI so lists built from it can reload.
            ManageAppAdapter.this.context.getContentResolver().notifyChange(DatabaseProvider.getAppUri(), null);
        }
        
    };

    /**
     * Row action button; its meaning depends on mode, and modes other than 2, 4 and 8 do nothing.
     */
    ItemActionListener actionClickListener = new ItemActionListener() {
        public void onItemAction(Keyed data) {
            final PackageRecord record = (PackageRecord) data;
            final String packageName = record.getPackageName();

            switch (ManageAppAdapter.this.mode) {
            // Refreshes the fragment's menu on the calling thread, then hands over the rows and
            // clears this package's caches in a background task.
            case 2:
                ManageAppAdapter.this.fragment.refreshManageMenu();
                TaskRunner.execute(new BackgroundTask() {
                    @Override
                    public void run() {
                        PackageHelper.setInstalledApps(ManageAppAdapter.this.items);
                        PackageHelper.clearCaches(ManageAppAdapter.this.context, packageName);
                    }
                });
                break;
            // Opens the settings page for this package.
            case 8:
                PackageHelper.openAppSettings(packageName);
                break;
            case 4:
                // Mode 4 acts on the state from getUpgradeState. The downloading and installing
                // states do nothing.
                DownloadStatus state = getUpgradeState(record);
                if (DownloadStatus.UPGRADING_DOWNLOADING == state) {
                    // still downloading, nothing to do.
                } else if (DownloadStatus.UPGRADING_DOWNLOADED == state) {
                    // A finished download is installed from its file when the record exists, and
                    // the rows are redrawn either way.
                    DownloadInfo downloadInfo = ManageAppAdapter.this.upgradeInfos.get(packageName);
                    if (downloadInfo != null) {
                        InstalledAppDao.installIfExists(ManageAppAdapter.this.context,
                                downloadInfo.filePath);
                    }
                    // set state for view
                    ManageAppAdapter.this.notifyDataSetChanged();
                } else if (DownloadStatus.INSTALLING == state) {
                    // nothing need to do.
                } else if (DownloadStatus.PRE_INSTALL == state) {
                    // For the pre-install state, the file path is removed from InstallManager, the
                    // notification tagged with the package name is cancelled, and the rows are
                    // redrawn.
                    DownloadInfo downloadInfo = ManageAppAdapter.this.upgradeInfos.get(packageName);

                    InstallManager.remove(downloadInfo.filePath);

                    NotificationHelper n = NotificationHelper.getInstance();
                    n.cancelByTag(packageName);
                    ManageAppAdapter.this.notifyDataSetChanged();

                } else {
                    // The remaining case, UPGRADABLE or null, starts a download; on a mobile
                    // network only after the user confirms the dialog.
                    if (NetworkUtil.isMobileNetwork(ManageAppAdapter.this.context)) {
                        DialogUtils.showGprsDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // These values are read when the user confirms. The resource list
                                // is loaded on the calling thread, and the download decision runs
                                // in a background task.
                                final int versionCode = record.getVersionCode();
                                final int type = record.getPriority();
                                final ArrayList<Resource> resources = ResourceStore.getByPackage(
                                        ManageAppAdapter.this.context, packageName);

                                TaskRunner.execute(new BackgroundTask() {
                                    @Override
                                    public void run() {

                                        // Same decision as upgradeApps, except the list is not
                                        // pre-filtered: with the flag off, a priority 1 package
                                        // with exactly one stored resource downloads it, and
                                        // otherwise the picker gets the installed version code.
                                        if (!FileSizeFormatter.shouldCheckExistingDownloads()) {
                                            if (type == 1 && resources.size() == 1) {
                                                Resource resource = resources.get(0);

                                                DownloadManager.getInstance(ManageAppAdapter.this.context)
                                                        .startDownload(resource.getUrl(), resource.getHttpsUrl(), 
                                                                resource.getResourceTypeId(),
                                                                resource.getResourceId(),
                                                                resource.getPackageId(),
                                                                resource.getChannelId(),
                                                                resource.getName(),
                                                                resource.getIcon(),
                                                                resource.getPackageName(),
                                                                resource.getVersionName(),
                                                                resource.getVersionCode(),
                                                                resource.getPackageName(), false,
                                                                resource.getExtension(),
                                                                resource.getSize());
                                            } else {
                                                final ResourceListView listView = new ResourceListView(
                                                        DiguaApp.getInstance(), versionCode, resources);
                                                listView
                                                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                            @Override
                                                            public void onItemClick(
                                                                    AdapterView<?> parent,
                                                                    View view, int position,
                                                                    long id) {
                                                                if (view.isEnabled()) {
                                                                    Resource resource = resources
                                                                            .get(position);
                                                                    DownloadManager.getInstance(
                                                                            ManageAppAdapter.this.context)
                                                                            .startDownload(resource.getUrl(), 
                                                                                    resource.getHttpsUrl(),
                                                                                    resource.getResourceTypeId(),
                                                                                    resource.getResourceId(),
                                                                                    resource.getPackageId(),
                                                                                    resource.getChannelId(),
                                                                                    resource.getName(),
                                                                                    resource.getIcon(),
                                                                                    resource.getPackageName(),
                                                                                    resource.getVersionName(),
                                                                                    resource.getVersionCode(),
                                                                                    resource.getPackageName(),
                                                                                    false,
                                                                                    resource.getExtension(),
                                                                                    resource.getSize());

                                                                    DialogUtils
                                                                            .dismissUpgradeDialog();
                                                                }

                                                            }
                                                        });
                                                DiguaApp.getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        DialogUtils.showUpgradeDialog(listView);
                                                    }
                                                });
                                            }
                                        } else {
                                            // With the flag on, a priority 1 package with exactly
                                            // one stored resource is checked against stored
                                            // downloads by URL before anything is fetched.
                                            if (type == 1 && resources.size() == 1) {
                                                Resource resource = resources.get(0);

                                                DownloadInfo downloadInfo = DownloadDao.findByUrl(
                                                        ManageAppAdapter.this.context,
                                                        resource.getUrl());
                                                if (downloadInfo != null
                                                        && downloadInfo.isFinished()) {
                                                    LocalAppStore.evictByPath(
                                                            ManageAppAdapter.this.context,
                                                            downloadInfo.filePath);
                                                } else {
                                                    DownloadManager.getInstance(ManageAppAdapter.this.context)
                                                            .startDownload(resource.getUrl(),
                                                                    resource.getHttpsUrl(),
                                                                    resource.getResourceTypeId(),
                                                                    resource.getResourceId(),
                                                                    resource.getPackageId(),
                                                                    resource.getChannelId(),
                                                                    resource.getName(),
                                                                    resource.getIcon(),
                                                                    resource.getPackageName(),
                                                                    resource.getVersionName(),
                                                                    resource.getVersionCode(),
                                                                    resource.getPackageName(),
                                                                    false,
                                                                    resource.getExtension(),
                                                                    resource.getSize());
                                                }
                                            } else if (resources.size() > 1) {
                                                // Here the comparison with the installed version is
                                                // the only filter applied. One newer resource is
                                                // checked and downloaded, several open a -1 picker,
                                                // and none does nothing.
                                                List<Resource> list = new ArrayList<Resource>();
                                                for (final Resource resource : resources) {
                                                    if (resource.getVersionCode() > versionCode) {
                                                        list.add(resource);
                                                    }
                                                }
                                                if (list.size() == 1) {
                                                    Resource resource = list.get(0);
                                                    DownloadInfo downloadInfo = DownloadDao
                                                            .findByUrl(
                                                                    ManageAppAdapter.this.context,
                                                                    resource.getUrl());
                                                    if (downloadInfo != null
                                                            && downloadInfo.isFinished()) {
                                                        LocalAppStore.evictByPath(
                                                                ManageAppAdapter.this.context,
                                                                downloadInfo.filePath);
                                                    } else {
                                                        DownloadManager.getInstance(
                                                                ManageAppAdapter.this.context).startDownload(
                                                                resource.getUrl(),
                                                                resource.getHttpsUrl(),
                                                                resource.getResourceTypeId(),
                                                                resource.getResourceId(),
                                                                resource.getPackageId(),
                                                                resource.getChannelId(),
                                                                resource.getName(),
                                                                resource.getIcon(),
                                                                resource.getPackageName(),
                                                                resource.getVersionName(),
                                                                resource.getVersionCode(),
                                                                resource.getPackageName(), false,
                                                                resource.getExtension(),
                                                                resource.getSize());
                                                    }
                                                } else if (list.size() > 1) {
                                                    final List<Resource> newList = list;
                                                    final ResourceListView listView = new ResourceListView(
                                                            DiguaApp.getInstance(), -1, newList);
                                                    listView
                                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                                @Override
                                                                public void onItemClick(
                                                                        AdapterView<?> parent,
                                                                        View view, int position,
                                                                        long id) {
                                                                    if (view.isEnabled()) {
                                                                        Resource resource = newList
                                                                                .get(position);
                                                                        DownloadManager
                                                                                .getInstance(
                                                                                        ManageAppAdapter.this.context)
                                                                                .startDownload(resource.getUrl(),
                                                                                        resource.getHttpsUrl(),
                                                                                        resource.getResourceTypeId(),
                                                                                        resource.getResourceId(),
                                                                                        resource.getPackageId(),
                                                                                        resource.getChannelId(),
                                                                                        resource.getName(),
                                                                                        resource.getIcon(),
                                                                                        resource.getPackageName(),
                                                                                        resource.getVersionName(),
                                                                                        resource.getVersionCode(),
                                                                                        resource.getPackageName(),
                                                                                        false,
                                                                                        resource.getExtension(),
                                                                                        resource.getSize());
                                                                        DialogUtils
                                                                                .dismissUpgradeDialog();
                                                                    }
                                                                }
                                                            });
                                                    DiguaApp.getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            DialogUtils.showUpgradeDialog(listView);
                                                        }
                                                    });

                                                }

                                            }
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // On other networks the same decision runs without a confirmation dialog.
                        final int versionCode = record.getVersionCode();
                        final int type = record.getPriority();
                        final ArrayList<Resource> resources = ResourceStore.getByPackage(
                                ManageAppAdapter.this.context, packageName);                        

                        TaskRunner.execute(new BackgroundTask() {
                            @Override
                            public void run() {
                                if (!FileSizeFormatter.shouldCheckExistingDownloads()) {
                                    if (type == 1 && resources.size() == 1) {
                                        Resource resource = resources.get(0);

                                        DownloadManager.getInstance(ManageAppAdapter.this.context)
                                                .startDownload(resource.getUrl(), resource.getHttpsUrl(),
                                                        resource.getResourceTypeId(),
                                                        resource.getResourceId(),
                                                        resource.getPackageId(),
                                                        resource.getChannelId(), resource.getName(),
                                                        resource.getIcon(),
                                                        resource.getPackageName(),
                                                        resource.getVersionName(),
                                                        resource.getVersionCode(),
                                                        resource.getPackageName(), false,
                                                        resource.getExtension(),
                                                        resource.getSize());
                                    } else {
                                        final ResourceListView listView = new ResourceListView(
                                                DiguaApp.getInstance(), versionCode, resources);
                                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                                if (view.isEnabled()) {
                                                    Resource resource = resources.get(position);

                                                    DownloadManager.getInstance(ManageAppAdapter.this.context)
                                                            .startDownload(resource.getUrl(),
                                                                    resource.getHttpsUrl(),
                                                                    resource.getResourceTypeId(),
                                                                    resource.getResourceId(),
                                                                    resource.getPackageId(),
                                                                    resource.getChannelId(),
                                                                    resource.getName(),
                                                                    resource.getIcon(),
                                                                    resource.getPackageName(),
                                                                    resource.getVersionName(),
                                                                    resource.getVersionCode(),
                                                                    resource.getPackageName(),
                                                                    false,
                                                                    resource.getExtension(),
                                                                    resource.getSize());

                                                    DialogUtils.dismissUpgradeDialog();
                                                }

                                            }
                                        });
                                        DiguaApp.getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtils.showUpgradeDialog(listView);
                                            }
                                        });
                                    }
                                } else {
                                    // Mirrors the mobile path: a stored finished download is
                                    // evicted by its path, otherwise a new download starts.
                                    if (type == 1 && resources.size() == 1) {
                                        Resource resource = resources.get(0);

                                        DownloadInfo downloadInfo = DownloadDao.findByUrl(
                                                ManageAppAdapter.this.context, resource.getUrl());
                                        if (downloadInfo != null && downloadInfo.isFinished()) {
                                            LocalAppStore.evictByPath(
                                                    ManageAppAdapter.this.context,
                                                    downloadInfo.filePath);
                                        } else {
                                            DownloadManager.getInstance(ManageAppAdapter.this.context).startDownload(
                                                    resource.getUrl(), resource.getHttpsUrl(),
                                                    resource.getResourceTypeId(),
                                                    resource.getResourceId(),
                                                    resource.getPackageId(),
                                                    resource.getChannelId(), resource.getName(),
                                                    resource.getIcon(),
                                                    resource.getPackageName(),
                                                    resource.getVersionName(),
                                                    resource.getVersionCode(),
                                                    resource.getPackageName(), false,
                                                    resource.getExtension(), resource.getSize());
                                        }
                                    } else if (resources.size() > 1) {
                                        List<Resource> list = new ArrayList<Resource>();
                                        for (final Resource resource : resources) {
                                            if (resource.getVersionCode() > versionCode) {
                                                list.add(resource);
                                            }
                                        }
                                        if (list.size() == 1) {
                                            Resource resource = list.get(0);
                                            DownloadInfo downloadInfo = DownloadDao.findByUrl(
                                                    ManageAppAdapter.this.context,
                                                    resource.getUrl());
                                            if (downloadInfo != null
                                                    && downloadInfo.isFinished()) {
                                                LocalAppStore.evictByPath(
                                                        ManageAppAdapter.this.context,
                                                        downloadInfo.filePath);
                                            } else {
                                                DownloadManager.getInstance(ManageAppAdapter.this.context)
                                                        .startDownload(resource.getUrl(),
                                                                resource.getHttpsUrl(),
                                                                resource.getResourceTypeId(),
                                                                resource.getResourceId(),
                                                                resource.getPackageId(),
                                                                resource.getChannelId(),
                                                                resource.getName(),
                                                                resource.getIcon(),
                                                                resource.getPackageName(),
                                                                resource.getVersionName(),
                                                                resource.getVersionCode(),
                                                                resource.getPackageName(), false,
                                                                resource.getExtension(),
                                                                resource.getSize());
                                            }
                                        } else if (list.size() > 1) {
                                            final List<Resource> newList = list;
                                            final ResourceListView listView = new ResourceListView(
                                                    DiguaApp.getInstance(), -1, newList);
                                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                                    if (view.isEnabled()) {
                                                        final Resource resource = newList.get(position);

                                                        DownloadManager.getInstance(
                                                                ManageAppAdapter.this.context).startDownload(
                                                                resource.getUrl(),
                                                                resource.getHttpsUrl(),
                                                                resource.getResourceTypeId(),
                                                                resource.getResourceId(),
                                                                resource.getPackageId(),
                                                                resource.getChannelId(),
                                                                resource.getName(),
                                                                resource.getIcon(),
                                                                resource.getPackageName(),
                                                                resource.getVersionName(),
                                                                resource.getVersionCode(),
                                                                resource.getPackageName(), false,
                                                                resource.getExtension(),
                                                                resource.getSize());

                                                        DialogUtils.dismissUpgradeDialog();
                                                    }

                                                }
                                            });
                                            DiguaApp.getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogUtils.showUpgradeDialog(listView);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            }
        }
    };

    /**
     * Sends the row's package to the FreeFlowServerActivity screen.
     */
    ItemActionListener freeFlowListener = new ItemActionListener() {

        @Override
        public void onItemAction(Keyed data) {

            PackageRecord record = (PackageRecord) data;
            
            // The TaskInfo carries the package name as hash, the label as app name, and type -1.
            TaskInfo singleApk = new TaskInfo();
            singleApk.setHash(record.getPackageName());
            singleApk.setAppName(record.getLabel());
            // The size and package-name fields are filled from getFileSize() and getTitle(). The
            // receiving screen reads them as they are set here.
            singleApk.setSize(record.getFileSize());
            singleApk.setPackageName(record.getTitle());
            singleApk.setHash(record.getPackageName());
            singleApk.setType(-1);

            // Serialized under "SINGLE_APK"; the receiving screen must read the same key.
            Bundle bundle = new Bundle();
            bundle.putSerializable("SINGLE_APK", singleApk);
            Intent intent = new Intent();
            // Started from the fragment's activity, so the fragment must be attached when the
            // action fires.
            intent.setClass(fragment.getActivity(), FreeFlowServerActivity.class);
            intent.putExtras(bundle);
            fragment.getActivity().startActivity(intent);
        }
    };
}
