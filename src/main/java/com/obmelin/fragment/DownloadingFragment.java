/*
 * Shows the list of APK downloads and keeps it current. A content observer, registered from
 * onStart to onStop, and onContentChanged both call reloadData. loadInBackgroundData reads the APK
 * download rows, drops some of them and sorts the rest in the order saved in preferences.
 * onLoadFinished passes the result to the adapter, which is built on first use, and writes the
 * count into the activity's tab title. When the activity intent carries a cloud backup id, in
 * onCreate or after request 2010 returns, a paged request fetches the backed-up items and enqueues
 * them for download.
 */
package com.obmelin.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;
import androidx.core.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.adapter.DownloadingAdapter;
import app.ui.list.TabPagerAdapter;
import com.obmelin.adapter.SectionSelectAdapter;
import com.obmelin.dao.DownloadDao;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.enums.DownloadStatus;
import com.obmelin.data.enums.SortOrder;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import app.db.table.DownloadInfoTable;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.mgmt.download.DownloadManager;
import app.download2.FileType;
import com.obmelin.mgmt.domain.DownloadInfo;
import app.download.model2.Keyed;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.SearchActivity;
import com.obmelin.ui.widget.CustomAlertDialog;
import com.obmelin.util.DeviceUtil;
import com.obmelin.util.DownloadImporter;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.FileUtils;
import app.ui.PreferenceUtil;
import com.android.volley.VolleyError;
import com.dorrevik.accountshare.core.AppUtil;
import com.dorrevik.libcore.zip.StorageVolumes;
import com.obmelin.ui.widget.CustomTabPageIndicator;

import java.io.File;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * mContext, handler, listView, loadingView, emptyLayout, emptyButton and dataSource are used here
 * but not declared here, so they come from ManageFragment2.
 */
public class DownloadingFragment extends ManageFragment2 {

    /**
     * Any change under the observed URI triggers a full reload, and selfChange is ignored.
     * Callbacks run on the Handler given to the constructor, which is the inherited handler.
     */
    public final class DownloadObserver extends ContentObserver {
        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            reloadData();
        }
    }

    /**
     * Holds the same object that getAdapter returns, and stays null until getAdapter is first
     * called.
     */
    private DownloadingAdapter adapter;

    /**
     * Static so that code outside this class can post message 1000 to redraw the list without
     * holding the fragment. It is set in onCreate and cleared in onDestroy, so it can be null.
     */
    public static Handler refreshHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadImporter.getInstance(mContext).checkImport(getActivity());
        // The observer is only created here; it starts receiving changes when onStart registers
        // it.
        observer = new DownloadObserver(handler);
        // With no Looper given, the Handler binds to the thread running onCreate. Returning false
        // for any `what` other than 1000 lets the Handler fall back to its own handleMessage.
        refreshHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                boolean ret = false;
                if (msg.what == 1000) {
                    ret = true;
                    adapter.notifyDataSetChanged();
                }
                return ret;
            }
        });

        // The backup id is read from the host activity's intent, not from fragment arguments.
        Intent intent = getActivity().getIntent();
        restoreCloudBackup(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the activity started with request code 2010 returns, the activity intent is
        // checked again whatever the resultCode is.
        if (requestCode == 2010) {
            Intent intent = getActivity().getIntent();
            restoreCloudBackup(intent);
        }
    }

    /**
     * 云备份列表恢复至下载中 请求
     */
    private PagedLoader<ResourceListTO, ResourceTO> request;

    /**
     * 恢复云备份列表
     * @param intent
     *             Intent
     */
    private void restoreCloudBackup(Intent intent) {
        if (intent != null) {
            // -1 is the default for a missing extra, so an intent without CLOUD_BACKUP_ID, or one
            // holding -1, starts no request.
            long id = intent.getLongExtra("CLOUD_BACKUP_ID", -1);
            if (id != -1) {
                // The request carries the device parameters plus the account's mid and token and
                // the backup id.
                Map<String, String> inParams = ApiRequests.buildDeviceParams(mContext, true);
                inParams.put("mid", AccountManager.getMidString());
                inParams.put("token", AccountManager.getToken());
                inParams.put("id", String.valueOf(id));
                // Kept in a field so that onLoadFinished can leave the loading view up while this
                // request is still loading.
                request = new PagedLoader<ResourceListTO, ResourceTO>(mContext,
                        ApiRequests.getUpdateUrl(), inParams, ResourceListTO.class);
                request.addCallback(new DataCallback<ResourceListTO>() {
                    @Override
                    public void onSuccess(final ResourceListTO response) {
                        // The result code is read from the request's pager, not from the response
                        // argument. A 403 only shows the forbidden tip and enqueues nothing.
                        final ResourceListTO e = request.getPager();
                        if (e.getCode() == 403) {
                            FileSizeFormatter.showForbiddenTip(getActivity());
                        } else {
                            // Joins the names of items with status 0, separated by commas. For
                            // example, items A (0), B (1) and C (0) give "A,C" in the dialog
                            // message, and only B can be enqueued.
                            StringBuilder unstageApks = new StringBuilder();
                            List<ResourceTO> list = request.getItems();
                            for (ResourceTO rto : list) {
                                if (rto.getStatus() == 0) {
                                    if (unstageApks.length() > 0) {
                                        unstageApks.append(",");
                                    }
                                    unstageApks.append(rto.getName());
                                }
                            }
                            if (unstageApks.length() > 0) {
                                // Because the dialog cannot be cancelled, the items are enqueued
                                // only when the user presses the positive button.
                                CustomAlertDialog cd = new CustomAlertDialog(getActivity());
                                cd.setTitle(R.string.cloud_backup_restore_unstage_title);
                                cd.setMessage(getString(R.string.cloud_backup_restore_unstage_content) + unstageApks.toString());
                                cd.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        //添加到下载中去，显示下载中
                                        List<ResourceTO> list = request.getItems();
                                        for (int i = 0; i < list.size(); i++) {
                                            ResourceTO resourceTO = list.get(i);
                                            // Assumes each item has at least one package; only the
                                            // first one is used.
                                            PackageTO packageTO = resourceTO.getPackages().get(0);
                                            // Skips items with status 0 and packages that are
                                            // already installed on the device.
                                            if (resourceTO.getStatus() != 0 && !PackageHelper.isInstalled(mContext, packageTO.getPackageName())) {
                                                // URLs, ids, name, icon, package name, version,
                                                // extension and size come from the item and its
                                                // first package. The Long 0, null and false
                                                // arguments are the same for every restored item.
                                                DownloadManager.getInstance(mContext).enqueue(
                                                        packageTO.getDownloadUrl(),
                                                        packageTO.getHttpsDownloadUrl(),
                                                        resourceTO.getResourceType(),
                                                        resourceTO.getId(), packageTO.getId(),
                                                        Long.valueOf(0), resourceTO.getName(),
                                                        resourceTO.getIconUrl(),
                                                        packageTO.getPackageName(),
                                                        packageTO.getVersionName(),
                                                        packageTO.getVersionCode(),
                                                        null, false,
                                                        packageTO.getExtension(),
                                                        packageTO.getFileSize());
                                            }
                                        }
                                        // Hides the loading view that onLoadFinished kept visible
                                        // while the request was loading.
                                        adapter.notifyDataSetChanged();
                                        loadingView.setVisibility(View.GONE);
                                    }
                                });
                                cd.setCancelable(false);
                                cd.show();
                            } else {
                                //添加到下载中去，显示下载中
                                List<ResourceTO> items = request.getItems();
                                for (int i = 0; i < items.size(); i++) {
                                    ResourceTO resourceTO = items.get(i);
                                    PackageTO packageTO = resourceTO.getPackages().get(0);
                                    if (resourceTO.getStatus() != 0 && !PackageHelper.isInstalled(mContext, packageTO.getPackageName())) {
                                        DownloadManager.getInstance(mContext).enqueue(
                                                packageTO.getDownloadUrl(),
                                                packageTO.getHttpsDownloadUrl(),
                                                resourceTO.getResourceType(),
                                                resourceTO.getId(), packageTO.getId(),
                                                Long.valueOf(0), resourceTO.getName(),
                                                resourceTO.getIconUrl(),
                                                packageTO.getPackageName(),
                                                packageTO.getVersionName(),
                                                packageTO.getVersionCode(),
                                                null, false,
                                                packageTO.getExtension(),
                                                packageTO.getFileSize());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(final VolleyError error) {
                        // On failure only a toast is shown, and nothing is enqueued.
                        AppUtil.showToast(mContext, getString(R.string.cloud_backup_restore_failed));
                    }
                });
                request.fetch();
            }
        }
    }

    /**
     * The code argument is ignored, and only tab 0 of ManageActivity's adapter is updated. With
     * value 3 the title becomes the download_manager string followed by "(3)"; with value 0 or
     * below it is the plain string. The indicator is assumed to be non-null whenever the adapter
     * is.
     */
    @Override
    protected void notifyActivityCounts(int code, int value) {
        //更新activity的下载个数
        final FragmentActivity activity = getActivity();
        TabPagerAdapter adapter = null;
        CustomTabPageIndicator indicator = null;
        if (activity != null && activity instanceof ManageActivity) {
            adapter = ((ManageActivity) activity).createAdapter();
            indicator = ((ManageActivity) activity).getTabIndicator();
        }
        if (adapter != null) {
            final String title = mContext.getString(R.string.download_manager);
            final String t = (value > 0 ? String.format("%s(%d)", title, value) : title);
            adapter.setTabTitle(0, t);
            indicator.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(final Loader<List<? extends Keyed>> loader,
            final List<? extends Keyed> response, final Bundle data) {
        // Goes through getAdapter, so the adapter is created here if it does not exist yet.
        SectionSelectAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.updateData(response, data);
        }
        // While a cloud restore is still loading, the loading view stays visible; otherwise it is
        // hidden and the empty layout is made visible.
        if (request == null || !request.isLoading()) {
            loadingView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // The count is the size of the filtered list, and a null response counts as 0.
        notifyActivityCounts(0, response == null ? 0 : response.size());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // In the empty state, the button opens the search screen.
        emptyButton.setVisibility(View.VISIBLE);
        emptyButton.setText(R.string.to_search);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent in = new Intent(getActivity(), SearchActivity.class);
                startActivity(in);
            }
        });
        // The loader returns the whole list at once, so there is no next page to load.
        listView.setLoadMoreEnabled(false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // notifyForDescendants is true, so a change to any URI under CONTENT_URI reloads the list.
        // This is paired with the unregister in onStop.
        mContext.getContentResolver().registerContentObserver(DownloadInfoTable.CONTENT_URI, true,
                observer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment comes to the foreground, before checking free space.
        reloadData();

        List<String> paths = StorageVolumes.getVolumePaths(mContext);
        if (paths != null && !paths.isEmpty()) {
            // The second volume is checked only when secondary storage is preferred and there are
            // at least two volumes; otherwise the first volume is checked. For example, two
            // volumes with the preference on select paths.get(1).
            boolean hasSecondaryStorage = DeviceUtil.preferSecondaryStorage() && paths != null
                    && paths.size() > 1;
            String selectedPath = hasSecondaryStorage ? paths.get(1) : paths.get(0);
            long available = FileUtils.getFreeSpace(new File(selectedPath));
            // The threshold is 5 * 1024 * 1024 = 5,242,880 bytes. The dialog appears on every
            // resume while free space stays below it.
            if (available < 5 * 1024 * 1024) {
                CustomAlertDialog cd = new CustomAlertDialog(getActivity());
                cd.setTitle(R.string.out_of_space);
                cd.setMessage(R.string.out_of_space_message);
                cd.setNegativeButton(R.string.got_it, new GotItClickListener(this));
                cd.setPositiveButton(R.string.clean_now, new CleanNowClickListener(this));
                cd.show();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mContext.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * Created in onCreate and used by both onStart and onStop, so the same instance is registered
     * and unregistered.
     */
    private DownloadObserver observer;

    /**
     * Tapping a row does nothing in this fragment.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
    }

    @Override
    public SectionSelectAdapter getAdapter() {
        // Lazily created; refreshHandler and menu handling dereference the field directly and rely on
        // this having run.
        if (adapter == null) {
            // The adapter receives whatever listView holds at the moment of the first call.
            adapter = new DownloadingAdapter(listView, this, mContext);
        }
        return adapter;
    }

    @Override
    public List<? extends Keyed> loadInBackgroundData() {
        List<DownloadInfo> downloadingApps = DownloadDao.findByType(mContext, FileType.APK);
        // A null or empty result is returned as it is, with no filtering or sorting.
        if (downloadingApps == null || downloadingApps.isEmpty()) {
            return downloadingApps;
        }
        //筛去不是这个tab的数据和不可下载的游戏
        for (int i = downloadingApps.size() - 1; i >= 0; i--) {
            DownloadInfo downloadInfo = downloadingApps.get(i);
            // Drops entries whose status is 3 or whose network flag is off.
            if (downloadInfo.status == 3 || !downloadInfo.networkOk) {
                downloadingApps.remove(i);
            }
        }
        // Collections.sort is stable, so entries that compare equal keep the order returned by
        // DownloadDao. Any sort order other than DATE_DESC or NAME_ASC falls back to status order.
        switch (dataSource) {
        case DATE_DESC:
            Collections.sort(downloadingApps, DateComparator.getInstance());
            break;
        case NAME_ASC:
            Collections.sort(downloadingApps, NameComparator.getInstance());
            break;
        case DOWNLOAD_STATE:
        default:
            Collections.sort(downloadingApps, StatusComparator.getInstance());
            break;
        }
        return downloadingApps;
    }

    @Override
    protected SortOrder createDataSource(final Context context) {
        // The stored value is keyed by getTagName and defaults to 0. Values 0, 1 and 2 match what
        // onOptionsItemSelected writes; any other value also gives NAME_ASC.
        int key = PreferenceUtil.getInstance(context).getInt(getTagName(), 0);
        if (key == 0) {
            return SortOrder.DOWNLOAD_STATE;
        } else if (key == 1) {
            return SortOrder.DATE_DESC;
        }
        return SortOrder.NAME_ASC;
    }

    /**
     * A change in connectivity does not reload the list here.
     */
    @Override
    public void onConnectChange() {
    }

    @Override
    protected Uri getStatusUri2() {
        // Gives the base class DatabaseProvider's app URI.
        return DatabaseProvider.getAppUri();
    }

    @Override
    public void onContentChanged() {
        // Notifications from the base class take the same reload path as the content observer.
        reloadData();
    }

    @Override
    protected int getEmptyIconRes() {
        // Image used for the empty state when there are no downloads.
        return R.drawable.image_no_downloading;
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.error_no_downloading;
    }

    @Override
    public boolean handleMenuItem(final MenuItem item) {
        boolean ret = false;
        // Only the delete item is handled; any other id returns false so the caller can handle it.
        switch (item.getItemId()) {
        case R.id.menu_delete:
            ret = true;
            // Uses the field directly, so getAdapter must have run before the menu is used.
            adapter.deleteSelected();
            // Refreshes the manage menu so it matches the selection left after deleting.
            refreshManageMenu();
            break;
        }
        return ret;
    }

    @Override
    public boolean prepareMenu(final Menu menu) {
        // The only item added to this menu is a delete action that always shows in the action bar.
        MenuItem delete = menu.add(0, R.id.menu_delete, 0, R.string.delete).setIcon(
                R.drawable.actionbar_delete);
        MenuItemCompat.setShowAsAction(delete, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void refreshAdapter() {
        // The adapter may not have been built yet, in which case there is no selection to clear.
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            getActivity().onBackPressed();
            break;
        default:
            // The base class gets the first chance. The sort items are handled here only if it
            // returns false, and ret stays true when the base handles the item.
            if (!super.onOptionsItemSelected(item)) {
                switch (item.getItemId()) {
                case R.id.menu_sort_by_status:
                    // Each sort item saves its index before switching the data source, so
                    // createDataSource restores the same order next time. Ids not listed here
                    // return false.
                    PreferenceUtil.getInstance(mContext).putInt(getTagName(), 0);
                    setDataSource(SortOrder.DOWNLOAD_STATE);
                    break;
                case R.id.menu_sort_by_date:
                    PreferenceUtil.getInstance(mContext).putInt(getTagName(), 1);
                    setDataSource(SortOrder.DATE_DESC);
                    break;
                case R.id.menu_sort_by_name:
                    PreferenceUtil.getInstance(mContext).putInt(getTagName(), 2);
                    setDataSource(SortOrder.NAME_ASC);
                    break;
                default:
                    ret = false;
                    break;
                }
            }
            break;
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        // The static handler's callback refers to this fragment, so clearing it stops the fragment
        // from staying reachable after it is destroyed.
        refreshHandler = null;
        super.onDestroy();
    }
    private final static class DateComparator implements Comparator<DownloadInfo> {
        static Comparator<DownloadInfo> instance;

        @Override
        public int compare(final DownloadInfo lhs, final DownloadInfo rhs) {
            // Orders by createdDate, newest first; equal dates compare as 0.
            return lhs.createdDate == rhs.createdDate ? 0 : (lhs.createdDate > rhs.createdDate ? -1 : 1);
        }

        /**
         * Created on first use. The comparator holds no state, so every instance orders the same
         * way.
         */
        public static Comparator<DownloadInfo> getInstance() {
            if (instance == null) {
                instance = new DateComparator();
            }
            return instance;
        }
    }

    private final static class NameComparator implements Comparator<DownloadInfo> {
        static Comparator<DownloadInfo> instance;
        /**
         * Set together with instance in getInstance, so compare depends on getInstance having run;
         * the shown code creates the comparator only there.
         */
        private static RuleBasedCollator collator;

        @Override
        public int compare(final DownloadInfo lhs, final DownloadInfo rhs) {
            // Compares the name's first spell with a collator for the CHINA locale.
            return collator.compare(lhs.firstSpell, rhs.firstSpell);
        }

        public static Comparator<DownloadInfo> getInstance() {
            if (instance == null) {
                instance = new NameComparator();
                // The collator for the CHINA locale is cast to RuleBasedCollator.
                collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
            }
            return instance;
        }
    }

    private final static class StatusComparator implements Comparator<DownloadInfo> {
        static Comparator<DownloadInfo> instance;

        @Override
        public int compare(final DownloadInfo lhs, final DownloadInfo rhs) {
            // Each status code is mapped to a DownloadStatus and then to a rank; a lower rank
            // sorts earlier.
            DownloadStatus dStatus1 = DownloadStatus.fromCode(lhs.status);
            DownloadStatus dStatus2 = DownloadStatus.fromCode(rhs.status);
            int d1 = getStatusRank(dStatus1);
            int d2 = getStatusRank(dStatus2);
            // Sorts ranks in ascending order. For example, paused (4), downloading (0) and
            // completed (5) sort as downloading, paused, completed.
            return d1 == d2 ? 0 : (d1 > d2 ? 1 : -1);
        }

        public static Comparator<DownloadInfo> getInstance() {
            if (instance == null) {
                instance = new StatusComparator();
            }
            return instance;
        }

        /**
         * Ranks: downloading or connecting 0, waiting 1, retry 2, error 3, paused 4, completed 5,
         * and any other status, including an unmapped code, 6.
         */
        private static int getStatusRank(final DownloadStatus status) {
            int ret;
            if (status == DownloadStatus.DOWNLOADING || status == DownloadStatus.CONNECTING) {
                ret = 0;
            }
            else if (status == DownloadStatus.WAITING) {
                ret = 1;
            }
            else if (status == DownloadStatus.RETRY) {
                ret = 2;
            }
            else if (status == DownloadStatus.DOWNLOADERROR) {
                ret = 3;
            }
            else if (status == DownloadStatus.PAUSED) {
                ret = 4;
            }
            else if (status == DownloadStatus.COMPLETED) {
                ret = 5;
            }
            else {
                ret = 6;
            }
            return ret;
        }
    }
}
