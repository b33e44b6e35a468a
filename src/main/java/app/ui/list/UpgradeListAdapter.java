/*
 * Drives a sticky-header list of app upgrade tasks, showing each task's icon, title, size and
 * version change, and turning row buttons into launch, ignore, detail, settings and upgrade
 * actions. onDataLoaded receives the task list together with section starts, labels and counts,
 * and these feed the header and section-index methods. setApkInfos fills a per-package map of
 * download records. getUpgradeStatus reads that map to choose each row's state, and the state
 * affects both how the row is drawn and what its operate button does. The mode fixed at
 * construction decides which of those behaviours apply. checkUpdates groups the chosen tasks and
 * sends them to handleUpgradeClick, which either creates a download task or shows a list of
 * candidate resources.
 */
package app.ui.list;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.obmelin.DiguaApp;
import com.obmelin.mgmt.domain.Resource;
import com.obmelin.ui.widget.ExpandablePanel;
import com.obmelin.ui.widget.MutiUpgradeListView;
import com.obmelin.ui.widget.item.AppItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.obmelin.util.glide.AppIconPath;
import com.obmelin.R;

import app.data.ApkRecordDao;
import app.data.DownloadDao;
import app.data.ResourceCache;
import app.db.table.AppTable;
import app.device.DeviceUtils;
import app.download.model.DownloadState;
import app.download.model2.DownloadInfo;
import app.download.model2.DownloadTask;
import app.download.model2.Keyed;
import app.download2.DownloadTaskManager;
import app.install.InstallManager;
import app.geetest.UiHelper;
import app.ui.NotificationHelper;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.ui.fragment.BaseListFragment;
import app.ui.glide.AppIconCacheDecoder;
import app.ui.glide.AppIconDecoder;
import app.ui.glide.AppIconEncoder;
import app.ui.glide.AppIconModelLoader;
import app.ui.glide.RoundCornerTransformation;
import common.async.AsyncTaskBase;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 升级列表适配器
 */
public class UpgradeListAdapter extends ManageListAdapter {
    /** 列表项目 */
    public List<DownloadTask> items = null;
    /** 列表模式 */
    public int mode = 2;
    /** 分类起始位置数组 */
    public int[] sectionPositions;
    /** 分类名称数组 */
    public String[] sectionTexts;
    /** 分类项目数量 */
    public Bundle sectionCounts;

    /**
     * The mode is kept for the operate button and getView, and it is passed to every newly created
     * row through setMode.
     */
    public UpgradeListAdapter(StickyListHeadersListView listView, BaseListFragment fragment,
                              Context context, int mode) {
        super(listView, fragment, context);
        this.mode = mode;
    }

    /** APK下载信息对照表 */
    public HashMap<String, DownloadInfo> apkInfos = new HashMap<>();

    /**
     * Rebuilds the map from scratch, keeping for each package the record with the highest
     * versionCode; on a tie the earlier record stays. Example: three records for one package with
     * codes 5, 7, 7 leave the first 7-coded record. A null or empty list leaves the map empty.
     */
    public void setApkInfos(List<DownloadInfo> apkInfos) {
        this.apkInfos.clear();
        if (apkInfos == null || apkInfos.isEmpty()) {
            return;
        }
        for (DownloadInfo apkInfo : apkInfos) {
            DownloadInfo cached = this.apkInfos.get(apkInfo.packageName);
            if (cached == null) {
                this.apkInfos.put(apkInfo.packageName, apkInfo);
            } else if (apkInfo.versionCode > cached.versionCode) {
                this.apkInfos.put(apkInfo.packageName, apkInfo);
            }
        }
    }

    /** 打开应用点击监听器 */
    public OnItemActionListener startClickListener = (v, item) -> {
        // Opens the installed app for the row's package.
        DownloadTask task = (DownloadTask) item;
        String packageName = task.packageName;
        AppUtils.launchApp(context, packageName);
    };

    /** 排除升级点击监听器 */
    public OnItemActionListener ignoreClickListener = (v, item) -> {
        // Marks the package as ignored for updates and unchecks the row. It then notifies
        // observers of the app table URI that the data changed.
        String packageName = ((DownloadTask) item).packageName;
        AppUtils.setIgnoreUpdate(context, packageName, true);
        selectionListener.onSelectionChanged(item, false);
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.notifyChange(AppTable.CONTENT_URI, null);
    };
    /** 详情点击监听器 */
    public OnItemActionListener detailClickListener = (v, item) -> {
        DownloadTask task = (DownloadTask) item;
        long originVersionCode = task.versionCode;
        String packageName = task.packageName;
        // The number of cached resources for the package decides which detail screen opens.
        ArrayList<Resource> resources = ResourceCache.getResourcesByPackage(context,
                packageName);
        int count = resources.size();
        // 查找所在的展开面板
        for (ViewParent parent = v.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ExpandablePanel) {
                ((ExpandablePanel) parent).findViewById(R.id.icon);
                break;
            }
        }
        // A single resource opens its detail directly, with 0 as the last argument.
        if (count == 1) {
            Resource res = resources.get(0);
            UiHelper.openResourceDetail(context, res.getResourceTypeId(),
                    res.getResourceId(), 0);
        } else if (count > 1) {
            // The loop keeps the resource whose versionCode is at least the installed one and at
            // least that of every earlier pick. Because the test is >=, a later resource with an
            // equal code replaces an earlier one. Example: installed 10 with resources coded 12,
            // 9, 12 picks the third entry.
            long versionCode = originVersionCode;
            Resource aim = null;
            for (int it = 0; it < count; it++) {
                Resource res = resources.get(it);
                if (res.getVersionCode() >= versionCode) {
                    versionCode = res.getVersionCode();
                    aim = res;
                }
            }
            // If every resource is older than the installed version, the first one is opened
            // instead.
            if (aim == null) {
                aim = resources.get(0);
            }
            UiHelper.openResourceDetail(context, aim.getResourceTypeId(), aim.getResourceId(),
                    -1);
        } else {
            // With no cached resource, the detail screen is opened by package name alone.
            UiHelper.openDetailByPackage(context, packageName);
        }
    };
    /** 显示升级点击监听器 */
    public OnItemActionListener displayClickListener = (v, item) -> {
        DownloadTask task = (DownloadTask) item;
        String packageName = task.packageName;
        // Reverses the ignore action: it clears the ignore flag, unchecks the row and notifies the
        // same table URI.
        AppUtils.setIgnoreUpdate(context, packageName, false);
        selectionListener.onSelectionChanged(item, false);
        context.getContentResolver().notifyChange(AppTable.CONTENT_URI, null);
    };
    /** 操作按钮点击监听器 */
    public OnItemActionListener operateClickListener = (v, item) -> {
                DownloadTask task = (DownloadTask) item;
                String packageName = task.packageName;
                // The button's action depends on the list mode, not on the row.
                switch (mode) {
                    case 2:
                        // Mode 2 leaves manage mode, then the checkSilentInstall callback
                        // publishes this adapter's items to AppUtils.installedPackages and
                        // refreshes the package's state.
                        adapterHost.exitManageMode(); // 退出管理状态
                        UiHelper.checkSilentInstall(() -> {
                                    AppUtils.installedPackages = items;
                                    AppUtils.refreshPackageState(context, packageName);
                                }
                        );
                        break;
                    case 4:
                        // Modes 4 and 16 both act through showSign.
                        showSign(task, packageName);
                        break;
                    case 8:
                        // Mode 8 opens the system app-details settings screen for the package; a
                        // null package does nothing.
                        if (packageName == null) {
                            return;
                        }
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.parse("package:" + packageName));
                        // The activity is started from the application instance rather than an
                        // activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        DiguaApp.instance.startActivity(i);
                        break;
                    case 16:
                        showSign(task, packageName);
                        break;
                    default:
                        break;
                }
            };

    /**
     * Acts on the state that getUpgradeStatus gives the row. A finished download caches the APK's
     * icon and redraws the list. A pending install is removed from the installer's pending set,
     * and its notification is cancelled by package tag. States without their own branch here,
     * UPGRADABLE among them, start the upgrade.
     */
    private void showSign(DownloadTask task, String packageName) {
        DownloadState upgradeStatus = getUpgradeStatus(task);
        if (DownloadState.UPGRADING_DOWNLOADING == upgradeStatus) {

        } else if (DownloadState.UPGRADING_DOWNLOADED == upgradeStatus) {
            DownloadInfo info = apkInfos.get(packageName);
            if (info != null) {
                AppUtils.cacheIconIfNeeded(context, info.filePath);
            }
            notifyDataSetChanged();
        } else if (DownloadState.INSTALLING == upgradeStatus) {

        } else if (DownloadState.PRE_INSTALL == upgradeStatus) { // 待安装
            // PRE_INSTALL is only returned when apkInfos holds a record for the package, so this
            // lookup finds one as long as the map has not been replaced in between.
            String filePath = apkInfos.get(packageName).filePath;
            InstallManager.removePending(filePath);
            NotificationHelper.getInstance().cancelByTag(packageName);
            notifyDataSetChanged();
        } else {
            // On a mobile network the upgrade waits for the dialog to be confirmed; otherwise it
            // starts at once.
            boolean mobNet = UiHelper.isMobileNetwork(context);
            if (mobNet) {
                UiHelper.showPermissionDialog((dialog, which) -> startUpgrade(this, task, packageName));
            } else {
                startUpgrade(this, task, packageName);
            }
        }
    }

    /** 开启升级流程 */
    public static void startUpgrade(UpgradeListAdapter adapter, DownloadTask task, String packageName) {
        // The version code and state are copied as values, together with the cached resource list,
        // into the CommentLoadTask that checkSilentInstall receives.
        long originVersionCode = task.versionCode;
        int state = task.state;
        ArrayList<Resource> resourceList = ResourceCache
                .getResourcesByPackage(adapter.context, packageName);
        UiHelper.checkSilentInstall(
                new CommentLoadTask(adapter, originVersionCode, state, resourceList));
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the ID, so an ID follows its position rather than its task
        // when the data changes.
        return position;
    }

    /** 获取状态 */
    public final DownloadState getUpgradeStatus(DownloadTask task) {
        // With no record the state is UPGRADABLE. A resumable record that is not cancelled is
        // UPGRADING_DOWNLOADING. Otherwise the file path is checked with InstallManager: 3 gives
        // INSTALLING, 2 gives PRE_INSTALL, and any other value gives UPGRADING_DOWNLOADED. A
        // resumable, cancelled record with an empty path returns null.
        DownloadState status = null;
        DownloadInfo apkInfo = apkInfos.get(task.packageName);
        if (apkInfo != null) {
            String filePath = apkInfo.filePath;
            if (apkInfo.resumable) {
                if (!apkInfo.isCancelled()) {
                    status = DownloadState.UPGRADING_DOWNLOADING;
                } else {
                    if (!TextUtils.isEmpty(filePath)) {
                        int installStatus = InstallManager.getInstallStatus(filePath);
                        if (installStatus == 3) { // 安装中
                            status = DownloadState.INSTALLING;
                        } else if (installStatus == 2) { // 待安装
                            status = DownloadState.PRE_INSTALL;
                        } else {
                            status = DownloadState.UPGRADING_DOWNLOADED;
                        }
                    }
                }
            } else {
                if (TextUtils.isEmpty(filePath)) { // 如果文件路径不存在直接显示为“升级”
                    status = DownloadState.UPGRADABLE;
                } else {
                    int installStatus = InstallManager.getInstallStatus(filePath);
                    if (installStatus == 3) { // 安装中
                        status = DownloadState.INSTALLING;
                    } else if (installStatus == 2) { // 待安装
                        status = DownloadState.PRE_INSTALL;
                    } else {
                        status = DownloadState.UPGRADING_DOWNLOADED;
                    }
                }
            }
        } else {
            status = DownloadState.UPGRADABLE;
        }
        return status;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        List<DownloadTask> items = this.items;
        AppItem item = null;
        boolean expanded = false;
        DownloadTask task = items.get(position);
        String packageName = task.packageName;
        // A new row is wired with the shared listeners only once. A recycled row keeps the
        // listeners and mode it got when it was created, so only its data is refreshed below.
        if (convertView == null) {
            item = new AppItem(context);
            item.setMode(mode);
            item.setOnCheckChangedListener(selectionListener);
            item.setStartClickListener(startClickListener);
            item.setIgnoreClickListener(ignoreClickListener);
            item.setDetailClickListener(detailClickListener);
            item.setOperateClickListener(operateClickListener);
            item.setDisplayClickListener(displayClickListener);
            item.setOnExpandListener(expandListener);
        } else {
            item = (AppItem) convertView;
        }
        // 基础应用信息
        item.setItemData(task);
        // Expansion is read from selectedItems and the check mark from selectedKeys, both keyed by
        // task.getKey(), so a recycled row shows the state of its current task.
        expanded = selectedItems.containsKey(task.getKey());

        item.setChecked(selectedKeys.contains(task.getKey()));
        // 应用名称
        item.setGameName(task.getTitle());
        // 应用图标
        ImageView view = item.getIconView();

        // Glide loads the installed package's icon through the custom AppIconPath loader, decoders
        // and encoders, and caches both the source and the result on disk. The notification APK
        // drawable is shown while loading and on error.
        Glide.with(context)
                .using(new AppIconModelLoader(), AppIconPath.class)
                .load(new AppIconPath(packageName, true, false))
                .as(Bitmap.class)
                .error(R.drawable.ic_notification_apk)
                .placeholder(R.drawable.ic_notification_apk)
                .encoder(new BitmapEncoder())
                .decoder(new AppIconDecoder(context))
                .cacheDecoder(new AppIconCacheDecoder(context))
                .sourceEncoder(new AppIconEncoder(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(RoundCornerTransformation.RoundCornerHolder.instance)
                .into(view);

        long fileSize = task.size;
        // Modes 4 and 16 show the upgrade state and the version change; other modes show the
        // task's own size and path text.
        if (mode == 4 || mode == 16) {
            DownloadState status = getUpgradeStatus(task);
            item.setUpgradeStatus(status);
            ArrayList<Resource> resourceList = ResourceCache.getResourcesByPackage(context, packageName);
            int state = task.state;
            String versionOrigin = task.getPath();
            String versionTarget = null;
            int count = resourceList.size();
            // For state 1 the newest cached resource supplies the target version name and the file
            // size. versionCode starts at 0, so only positive codes can be picked; with none, the
            // target stays empty and the size stays task.size. Example: resources coded 3 (name
            // 1.2, 40 MB) and 5 (name 1.4, 42 MB) give target 1.4 and 42 MB.
            if (state == 1) {
                versionTarget = "";
                long versionCode = 0L;
                for (int it = 0; it < count; it++) {
                    Resource res = resourceList.get(it);
                    if (versionCode < res.getVersionCode()) {
                        versionCode = res.getVersionCode();
                        versionTarget = res.getVersionName();
                        fileSize = res.getSize();
                    }
                }
            } else if (state > 1) {
                versionTarget = context.getString(R.string.upgrade_version_target);
                if (count > 0) {
                    fileSize = resourceList.get(0).getSize();
                }
            }

            // A finished download shows the unknown-size string instead of a number.
            if (status == DownloadState.UPGRADING_DOWNLOADED) {
                item.setFileSize(context.getString(R.string.upgrade_size_unknown));
            } else {
                item.setFileSize(UiUtils.formatSizeTwoDecimals(fileSize));
            }
            // The origin and target are formatted into an HTML string resource, which
            // Html.fromHtml turns into styled text.
            item.setVersionName(Html.fromHtml(context.getString(R.string.upgrade_version_change,
                    versionOrigin, versionTarget)));

        } else {
            // 文件大小
            item.setFileSize(UiUtils.formatSizeTwoDecimals(fileSize));
            item.setVersionName(task.getPath());
        }

        item.setExand(expanded);

        return item;
    }

    @Override
    public Object getItem(int position) {
        // A null list yields no item and a count of 0.
        return items == null ? null : items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped to the ends. Example: with starts {0, 5, 9}, section 7
        // becomes 2 and returns 9, and section -1 returns 0.
        if (section >= sectionPositions.length) {
            section = sectionPositions.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first start greater than the position and returns the section before it; the
        // starts are read as ascending. Example: with {0, 5, 9}, position 6 gives 1 and position
        // 12 gives 2. With {2, 5}, position 0 gives -1.
        int section = sectionPositions.length - 1;
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                section = i - 1;
                break;
            }
        }
        return section;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows in the same section share a header because the header ID is the section index.
        return getSectionForPosition(position);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header layout is inflated only when there is no view to reuse.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.apk_sticky_adapter, null);
        }
        TextView tvCategory = (TextView) UiHelper.findViewCached(convertView, R.id.text);

        int section = getSectionForPosition(position);
        if (section >= 0) {
            String text = String.valueOf(sectionTexts[section]);
            // The count is looked up under the section label, defaults to 0, and is appended in
            // brackets, so a label with 3 entries reads label(3).
            int textCount = sectionCounts.getInt(text, 0);
            StringBuffer buffer = new StringBuffer(text);
            buffer.append("(").append(textCount).append(")");
            tvCategory.setText(buffer.toString());
        }

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sectionTexts;
    }

    @Override
    public void onDataLoaded(List<? extends Keyed> data, Bundle params) {
        // The cast assumes the loaded rows are DownloadTask objects.
        items = (List<DownloadTask>) data;
        // Section data is read from the parameters under fixed keys. With no parameters, the
        // previous arrays are kept.
        if (params != null) {
            sectionPositions = params.getIntArray("SECTION_POSITION");
            sectionTexts = params.getStringArray("SECTION_TEXT");
            sectionCounts = params.getBundle("SECTION_COUNT");
        }
        // After a load, missing arrays are replaced by empty ones, so the section methods read
        // empty data rather than null.
        if (sectionPositions == null) {
            sectionPositions = new int[0];
        }
        if (sectionTexts == null) {
            sectionTexts = new String[0];
        }
        if (sectionCounts == null) {
            sectionCounts = new Bundle();
        }
        notifyDataSetChanged();
    }

    public void checkUpdates(final List<String> packageNames) {
        // The network is checked before the empty-list check, so an offline call shows the toast
        // even with no packages.
        if (!DeviceUtils.isNetworkConnected(context)) {
            ToastHelper.getInstance(context).showToast(R.string.network_unavailable_p2, Toast.LENGTH_SHORT);
            return;
        }
        if (packageNames == null || packageNames.isEmpty()) {
            return;
        }
        new AsyncTaskBase<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                ArrayList<DownloadTask> singleList = new ArrayList<>();
                HashMap<String, List<Resource>> resourceMap = new HashMap<>();
                ArrayList<DownloadTask> multiList = new ArrayList<>();
                // Only rows whose package is in packageNames are taken.
                for (DownloadTask task : items) {
                    String packageName = task.packageName;
                    if (packageNames.contains(packageName)) {
                        ArrayList<Resource> resources = ResourceCache.getResourcesByPackage(context, packageName);
                        if (!resources.isEmpty()) {
                            // Removes resources that are not newer than the installed versionCode.
                            // The walk runs backwards so each removal does not shift entries still
                            // to be visited.
                            for (int it = resources.size() - 1; it >= 0; it--) {
                                Resource resource = resources.get(it);
                                if (resource.getVersionCode() <= task.versionCode) {
                                    resources.remove(it);
                                }
                            }
                        }

                        // State-1 tasks and tasks above state 1 are collected separately. A
                        // package with any other state still gets a resource entry but is not
                        // upgraded.
                        int state = task.state;
                        if (state == 1) {
                            singleList.add(task);
                        } else if (state > 1) {
                            multiList.add(task);
                        }
                        resourceMap.put(packageName, resources);
                    }
                }

                // Each state-1 task goes through handleUpgradeClick on its own.
                for (DownloadTask task : singleList) {
                    long originVersionCode = task.versionCode;
                    List<Resource> resourceList = resourceMap.get(task.packageName);
                    handleUpgradeClick(UpgradeListAdapter.this, originVersionCode, task.state, resourceList);
                }

                // Exactly one task above state 1 is handled like the state-1 tasks; more than one
                // produces a toast instead.
                if (multiList.size() == 1) {
                    DownloadTask task = multiList.get(0);
                    String packageName = task.packageName;
                    long originVersionCode = task.versionCode;
                    List<Resource> resourceList = resourceMap.get(packageName);
                    handleUpgradeClick(UpgradeListAdapter.this, originVersionCode, task.state, resourceList);
                } else if (multiList.size() > 1) {
                    // Example: titles A and B build "A","B" once the trailing comma is removed,
                    // and then the tip string is appended.
                    StringBuffer buffer = new StringBuffer();
                    for (DownloadTask task : multiList) {
                        buffer.append("\"");
                        buffer.append(task.getTitle());
                        buffer.append("\",");
                    }
                    buffer.delete(buffer.length() - 1, buffer.length());
                    String content = buffer.append(context.getString(R.string.upgrade_ignored_tip)).toString();
                    // The toast is posted through the main handler rather than shown directly from
                    // this method.
                    DiguaApp.instance.getMainHandler().post(() -> ToastHelper.getInstance(context).showToast(content));
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {

            }
        }.execute();
    }

    /**
     * Chooses between creating a download task directly and offering a list of resources to pick
     * from. The choice depends on UiUtils.isDeviceMatched, the state and the number of resources.
     */
    public static void handleUpgradeClick(UpgradeListAdapter upgradeListAdapter, long originVersionCode, int state, List<Resource> resourceList) {
        if (!UiUtils.isDeviceMatched()) {
            // For state 1 with exactly one resource, a download task is created at once and the
            // last two arguments are null.
            if (state == 1 && resourceList.size() == 1) {
                Resource resource = resourceList.get(0);
                DownloadTaskManager manager = DownloadTaskManager.getInstance(upgradeListAdapter.context);
                manager.createApkTask(resource.getUrl(),
                        resource.getHttpsUrl(), resource.getResourceTypeId(),
                        resource.getResourceId(), resource.getPackageId(),
                        resource.getName(), resource.getIcon(), resource.getPackageName(),
                        resource.getVersionName(), resource.getVersionCode(), resource.getPackageName(),
                        false, resource.getExtension(), resource.getSize(), null, null);
            } else {
                // In every other case a MutiUpgradeListView is built with the installed version
                // code, and MutiUpgradeRefreshTask2 is posted to the main handler with it.
                MutiUpgradeListView listView = new MutiUpgradeListView(DiguaApp.instance,
                        originVersionCode, resourceList);
                listView.setOnItemClickListener(new ResourceItemClickListener(upgradeListAdapter, resourceList));
                DiguaApp.instance.getMainHandler().post(new MutiUpgradeRefreshTask2(upgradeListAdapter, listView));
            }
        } else {
            // A single state-1 resource is handled the same way as in the other branch, except
            // that an existing record is checked first.
            if (state == 1 && resourceList.size() == 1) {
                Resource resource = resourceList.get(0);
                DownloadInfo info = DownloadDao.findByUrl(upgradeListAdapter.context, resource.getUrl());
                // If a cancelled record already exists for the same URL, its notification is
                // refreshed from its file path and no new download is created.
                if (info != null && info.isCancelled()) {
                    ApkRecordDao.refreshNotification(upgradeListAdapter.context, info.filePath);
                } else {
                    DownloadTaskManager manager = DownloadTaskManager.getInstance(upgradeListAdapter.context);

                    manager.createApkTask(resource.getUrl(),
                            resource.getHttpsUrl(), resource.getResourceTypeId(),
                            resource.getResourceId(), resource.getPackageId(),
                            resource.getName(), resource.getIcon(), resource.getPackageName(),
                            resource.getVersionName(), resource.getVersionCode(), resource.getPackageName(),
                            false, resource.getExtension(), resource.getSize(), null, null);
                }
            } else if (resourceList.size() > 1) {
                // Keeps only resources newer than the installed version. Example: installed 10
                // with codes 10, 11, 12 leaves two, which leads to the list view.
                ArrayList<Resource> validList = new ArrayList<>();
                for (Resource resource : resourceList) {
                    if (resource.getVersionCode() > originVersionCode) {
                        validList.add(resource);
                    }
                }
                if (validList.size() == 1) {
                    Resource resource = validList.get(0);
                    DownloadInfo info = DownloadDao.findByUrl(upgradeListAdapter.context, resource.getUrl());
                    if (info != null && info.isCancelled()) {
                        ApkRecordDao.refreshNotification(upgradeListAdapter.context, info.filePath);
                    } else {
                        DownloadTaskManager manager = DownloadTaskManager.getInstance(upgradeListAdapter.context);
                        manager.createApkTask(resource.getUrl(),
                                resource.getHttpsUrl(), resource.getResourceTypeId(),
                                resource.getResourceId(), resource.getPackageId(),
                                resource.getName(), resource.getIcon(), resource.getPackageName(),
                                resource.getVersionName(), resource.getVersionCode(), resource.getPackageName(),
                                false, resource.getExtension(), resource.getSize(), null, null);
                    }
                } else if (validList.size() > 1) {
                    // Here -1 is passed as the version code, whereas the other branch passes the
                    // installed one, and the list shown is the filtered one.
                    MutiUpgradeListView listView = new MutiUpgradeListView(
                            DiguaApp.instance, -1L, validList);
                    listView.setOnItemClickListener(new ResourceItemClickListener2(upgradeListAdapter, validList));
                    DiguaApp.instance.getMainHandler().post(new MutiUpgradeRefreshTask2(upgradeListAdapter, listView));
                }
            }
        }
    }


}
