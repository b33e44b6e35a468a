/*
 * Shows the user's APK download tasks as a sectioned, sortable list with an advertisement block,
 * inside the base list fragment's load cycle. loadData reads APK downloads from the DAO, drops
 * some of them, and sorts the rest by the order saved in preferences. buildLoadExtras then
 * re-sorts by status rank and builds the section titles, positions and counts, and onLoadFinished
 * updates the host's tab count and places the ad layout. Loading restarts on each onResume and,
 * between onStart and onStop, on each change the content observer sees. The ad is fetched on
 * creation and again on each tap of its refresh control, and the static comparator instances are
 * created lazily and shared by all fragments.
 */
package app.ui.fragment;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.AdvInfoTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.widget.CustomTabPageIndicator;
import com.obmelin.ui.widget.DownloadAdvLayout;
import com.google.gson.reflect.TypeToken;

import app.storage.PathConfig;
import app.api.ApiUrls;
import app.download.model.DownloadState;
import app.download.model.SortOrder;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.data.DownloadDao;
import app.db.table.AppTable;
import app.db.table.DownloadInfoTable;
import app.download.model2.DownloadInfo;
import app.download.model2.Keyed;
import app.download2.FileType;
import app.ui.list.DownloadTaskAdapter;
import app.ui.list.ManageListAdapter;
import app.ui.list.TabPagerAdapter;
import app.ui.DownloadHelper;
import app.download2.DownloadTaskManager;
import app.ui.FileUtil;
import app.ui.ImportDownloadsRunnable;
import app.ui.PreferenceUtil;
import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 下载
 */
@SuppressWarnings("rawtypes")
public class DownloadListFragment extends BaseListFragment {

    /**
     * Restarts loading on a change under the download info table URI; it is registered only
     * between onStart and onStop.
     */
    public ResourceObserver observer;
    public DownloadTaskAdapter adapter;
    /**
     * True while the ad layout is not in the list footer. onLoadFinished sets it to false after
     * moving the ad into the footer, and back to true when it puts the ad into the bottom bar, so
     * the footer is rebuilt only once per switch.
     */
    public boolean listVisible = true;
    /**
     * Last advertisement data from loadAdvert, or null when the response was null; onLoadFinished
     * skips ad placement while it is null or has no games.
     */
    public AdvInfoTO advInfo;
    /**
     * Created on the first advertisement response, so it stays null until then.
     */
    public DownloadAdvLayout advLayout;

    public View rootView;

    @Override
    public ManageListAdapter getAdapter() {
        // Created on the first call and reused afterwards, so code that checks adapter for null
        // finds it null until getAdapter has run once.
        if (adapter == null) {
            adapter = new DownloadTaskAdapter(listView, this, mContext);
        }
        return adapter;
    }

    @Override
    public void onStatusChanged() {
        super.onStatusChanged();
        // Both fields are set only after an ad response arrives, so a status change before that
        // leaves the ad block alone.
        if (advInfo != null && advLayout != null) {
            advLayout.loadAdvGames(advInfo);
        }
    }

    @Override
    public Uri getContentUri() {
        return AppTable.CONTENT_URI;
    }

    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    @Override
    public int getEmptyTextRes() {
        return R.string.error_no_download_manage;
    }

    @Override
    public void reloadOnChange() {
        startLoading();
    }

    @Override
    public SortOrder loadSortOrder(Context context) {
        // The saved mode is stored under this fragment's tag name and defaults to 0. 0 picks
        // status order, 1 newest first, and any other value name order; for example, a stored 2 or
        // 7 both give NAME_ASC.
        int sortMode = PreferenceUtil.getInstance(context).getInt(getTagName(), 0);

        SortOrder presenter;
        if (sortMode == 0) {
            presenter = SortOrder.DOWNLOAD_STATE;
        } else if (sortMode == 1) {
            presenter = SortOrder.DATE_DESC;
        } else {
            presenter = SortOrder.NAME_ASC;
        }

        return presenter;
    }

    @Override
    public int getEmptyIconRes() {
        return R.drawable.ic_list_empty_dlmgr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.ui.OldDownloadScanner manager = app.ui.OldDownloadScanner.getInstance(mContext);
        FragmentActivity activity = getActivity();

        // Old download tasks are imported only when the network is up, the scanner has not loaded
        // yet and no scan task is running, and only if the saved JSON under the oldDowns
        // preference is non-empty.
        if (UiHelper.isNetworkConnected(manager.context) && !app.ui.OldDownloadScanner.loaded) {
            if (manager.scanTask == null || !manager.scanTask.running) {
                // 导入旧的下载任务
                String oldTaskJson = manager.prefs.sharedPreferences.getString("oldDowns", null);
                if (!TextUtils.isEmpty(oldTaskJson)) {
                    // The import is posted to the main handler instead of running here, so it runs
                    // after onCreate has returned.
                    DiguaApp.instance.getMainHandler().post(new ImportDownloadsRunnable(manager, activity, oldTaskJson));
                }
            }
        }

        // handler comes from the base class, and the observer's change callbacks are delivered
        // through it.
        observer = new ResourceObserver(handler);
        // A message whose what is 1000 refreshes the adapter, and it counts as handled only when
        // the adapter exists; any other message returns false.
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1000) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                }
                return false;
            }
        });
        loadAdvert();
    }

    public final void loadAdvert() {
        String url = ApiUrls.getGameAdvInfoUrl();
        Map<String, String> params = new HashMap<String, String>();
        // Requests advertisement position 9 for resource id 0.
        params.put("resId", String.valueOf(0));
        params.put("position", String.valueOf(9));

        // The anonymous TypeToken subclass keeps the full generic type DGBaseTO<AdvInfoTO>, so the
        // response can be parsed into it.
        Type type = new TypeToken<DGBaseTO<AdvInfoTO>>() {
        }.getType();

        TypedRequest<DGBaseTO<AdvInfoTO>> request = new TypedRequest<DGBaseTO<AdvInfoTO>>(mContext, url, params, type);
        request.addListener(new ResponseHandler<DGBaseTO<AdvInfoTO>>(mContext) {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(DGBaseTO<AdvInfoTO> response) {
                super.onResponse(response);
                // A response that arrives after the fragment has detached is ignored.
                if (getActivity() == null)
                    return;
                if (advLayout == null) {
                    advLayout = new DownloadAdvLayout(mContext);
                }
                // A null response clears advInfo, and loadAdvGames then receives null.
                advInfo = response != null ? response.getData() : null;
                advLayout.loadAdvGames(advInfo);
                // Tapping the layout's change control calls loadAdvert again, so each tap sends a
                // new request and replaces advInfo.
                advLayout.setGameChangeOnClickListener(new RefreshClickListener());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (getActivity() == null)
                    return;
            }

        });
        request.reload();
    }

    public void updateTabCount(int count) {
        FragmentActivity activity = getActivity();
        TabPagerAdapter pagerAdapter = null;
        CustomTabPageIndicator indicator;
        // Only a ManageActivity host supplies the pager adapter and the tab indicator. With any
        // other host, or no host, the method returns without changing anything.
        if (activity != null && activity instanceof ManageActivity) {
            ManageActivity manageActivity = (ManageActivity) activity;
            pagerAdapter = manageActivity.createAdapter();
            indicator = manageActivity.getTabIndicator();
        } else {
            indicator = null;
        }
        if (pagerAdapter == null) {
            return;
        }
        // Tab 0 gets the count, and then populateTabs rebuilds the indicator's tabs.
        pagerAdapter.setTabFlag(0, count);
        indicator.populateTabs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears the static handler reference when this fragment is destroyed.
        uiHandler = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made while the fragment was paused are shown.
        startLoading();
        List<String> titles = PathConfig.getStoragePaths(mContext);
        String path;

        if (titles != null && !titles.isEmpty()) {
            int index = 0;
            // The second storage path is used only when APKs are saved to external storage and
            // more than one path exists; otherwise the first path is used. With no paths at all,
            // the space check is skipped.
            boolean usePublic = DownloadHelper.isApkSaveToExternal() && titles.size() > 1;

            if (usePublic) {
                index = 1;
            }
            path = titles.get(index);
        } else {
            return;
        }

        long space = FileUtil.getAvailableSpace(new File(path));
        // The threshold is 5 MiB, 1024*1024*5 = 5,242,880 bytes. For example, 4,000,000 free bytes
        // shows the dialog and 6,000,000 does not; the dialog also needs an attached activity.
        if (space < 1024 * 1024 * 5 && getActivity() != null && isAdded()) {
            CustomAlertDialog dialog = new CustomAlertDialog(getActivity());

            dialog.setTitle(R.string.title_manage_no_space);
            dialog.setMessage(R.string.desc_manage_no_space);
            dialog.setNegativeButton(R.string.manage_to_detail, null);
            dialog.setPositiveButton(R.string.manage_wipe_external, new ManageDialogClickListener(this));
            dialog.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered with notifyForDescendants set to true, so a change to any URI under the
        // download info table also triggers a reload.
        mContext.getContentResolver().registerContentObserver(DownloadInfoTable.CONTENT_URI, true, observer);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so nothing triggers a reload while the fragment
        // is stopped.
        mContext.getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public Bundle buildLoadExtras(List<? extends Keyed> data) {
        Bundle newDrawerEntries = new Bundle();
        Bundle countDrawerEntries = new Bundle();
        List<Integer> positions = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // The comparator is shared statically and created on first use, either here or in
        // loadData.
        if (StatusComparator.instance == null) {
            StatusComparator.instance = new StatusComparator();
        }
        // Sorting by status rank groups the items before section positions are computed.
        // Collections.sort is stable, so items of equal rank keep the order loadData gave them.
        // The raw cast lets the wildcard list be sorted in place.
        Collections.sort((List) data, StatusComparator.instance);
        String waitTitle = mContext.getString(R.string.label_group_running);
        String cancelledTitle = mContext.getString(R.string.label_group_finish);

        int len = data.size();
        for (int i = 0; i < len; i++) {
            DownloadInfo item = (DownloadInfo) data.get(i);
            // Items fall into just two sections, running and finished, and each section's
            // position is the index where its first item appears.
            String status = item.isCancelled() ? cancelledTitle : waitTitle;
            // A title is added only the first time it appears. For example, sorted items running,
            // running, finished give section texts [running, finished] and positions [0, 2].
            if (!titles.contains(status)) {
                titles.add(status);
                positions.add(i);
            }
            // Called for every item, including the first of each section, with that item's title
            // and the count bundle that becomes SECTION_COUNT.
            incrementCounter(status, countDrawerEntries);
        }

        final int posLen = positions.size();
        // A Bundle stores int arrays, not Integer lists, so the positions are copied into one.
        // Empty data yields empty arrays.
        int[] posArray = new int[posLen];
        for (int i = 0; i < posLen; i++) {
            posArray[i] = positions.get(i);
        }
        String[] sectionText = titles.toArray(new String[titles.size()]);
        newDrawerEntries.putStringArray("SECTION_TEXT", sectionText);
        newDrawerEntries.putIntArray("SECTION_POSITION", posArray);
        newDrawerEntries.putBundle("SECTION_COUNT", countDrawerEntries);
        return newDrawerEntries;
    }

    /**
     * Reloads the list on every change notification, whether or not it is a self change.
     */
    public class ResourceObserver extends ContentObserver {

        public ResourceObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            startLoading();
        }
    }

    @Override
    public List<? extends Keyed> loadData() {
        List<DownloadInfo> downloadItems = DownloadDao.findByType(mContext, FileType.APK);
        int len;
        if (downloadItems != null && !downloadItems.isEmpty()) {
            len = downloadItems.size();
            // Walks backwards, so removing an item never shifts an index that has yet to be
            // visited.
            while (--len >= 0) {
                DownloadInfo application = downloadItems.get(len);
                // Drops items with status code 3 and any item that cannot be resumed.
                if (application.status == 3 || !application.resumable) {
                    downloadItems.remove(len);
                }
            }

            // Any order other than name or date falls to status order through the default branch.
            switch (sortOrder) {
                case NAME_ASC:
                    // The collator is set only when the first instance is created, so both static
                    // fields are filled together before the comparator is used.
                    if (NameCollatorComparator.instance == null) {
                        NameCollatorComparator.instance = new NameCollatorComparator();
                        NameCollatorComparator.collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
                    }
                    Collections.sort(downloadItems, NameCollatorComparator.instance);
                    break;
                case DATE_DESC:
                    if (TimeDescComparator.instance == null) {
                        TimeDescComparator.instance = new TimeDescComparator();
                    }
                    Collections.sort(downloadItems, TimeDescComparator.instance);
                    break;
                case DOWNLOAD_STATE:
                default:
                    if (StatusComparator.instance == null) {
                        StatusComparator.instance = new StatusComparator();
                    }
                    Collections.sort(downloadItems, StatusComparator.instance);
                    break;
            }
        }
        return downloadItems;
    }

    public static final class NameCollatorComparator implements Comparator<DownloadInfo> {

        public static Comparator<DownloadInfo> instance;
        public static RuleBasedCollator collator;

        @Override
        public int compare(DownloadInfo left, DownloadInfo right) {
            return collator.compare(left.iconUrl, right.iconUrl);
        }
    }

    public static final class StatusComparator implements Comparator<DownloadInfo> {

        public static Comparator<DownloadInfo> instance;

        /**
         * A lower rank sorts first: downloading or connecting 0, waiting 1, retry 2, error 3,
         * paused 4, completed 5, and any other state 6.
         */
        public final int statusRank(DownloadState state) {
            return state == DownloadState.DOWNLOADING || state == DownloadState.CONNECTING ? 0
                    : (state == DownloadState.WAITING ? 1
                    : (state == DownloadState.RETRY ? 2
                    : (state == DownloadState.DOWNLOADERROR ? 3
                    : (state == DownloadState.PAUSED ? 4
                    : (state == DownloadState.COMPLETED ? 5
                    : 6)))));
        }

        @Override
        public int compare(DownloadInfo left, DownloadInfo right) {
            DownloadState l = DownloadState.fromCode(left.status);
            DownloadState r = DownloadState.fromCode(right.status);

            int l_rank = statusRank(l);
            int r_rank = statusRank(r);
            // Returns only -1, 0 or 1 from the ranks. For example, a paused item (4) against a
            // waiting one (1) gives 1, so the waiting item comes first.
            return l_rank == r_rank ? 0 : (l_rank > r_rank ? 1 : -1);
        }
    }

    public static final class TimeDescComparator implements Comparator<DownloadInfo> {

        public static Comparator<DownloadInfo> instance;

        @Override
        public int compare(DownloadInfo left, DownloadInfo right) {
            long l = left.timestamp;
            long r = right.timestamp;
            // The larger timestamp comes first: left 200 against right 100 gives -1, which puts
            // the newer item ahead.
            return l == r ? 0 : (l > r ? -1 : 1);
        }
    }

    @Override
    public void prepareActionMode(ActionMode mode) {
        // Starting a new action mode drops any selection left over from the last one.
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Adds a single delete action, labelled with the uninstall string and always shown in the
        // action bar.
        MenuItem delete = menu.add(0, R.id.menu_delete, 0, R.string.uninstall).setIcon(R.drawable.ic_action_delete);
        delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            if (adapter != null) {
                List<String> selections = adapter.getSelectedKeys();
                if (!selections.isEmpty()) {
                    List<Long> ids = new ArrayList<Long>();
                    for (String selection : selections) {
                        // Selection keys are parsed as long download ids; a non-numeric key throws
                        // NumberFormatException.
                        ids.add(Long.valueOf(Long.parseLong(selection)));
                    }
                    // Deletes through the download manager, then trims the adapter's own list so
                    // the rows disappear at once without waiting for a reload.
                    adapter.downloadManager.deleteByIds(ids);

                    // Walks backwards for the same reason as in loadData: a removal never shifts
                    // an index still to be visited.
                    int length = adapter.downloadItems.size();
                    while (--length >= 0) {
                        if (ids.contains(adapter.downloadItems.get(length).downloadId)) {
                            adapter.downloadItems.remove(length);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            }
            // Manage mode is left after a delete tap even when nothing was selected or no adapter
            // exists.
            exitManageMode();
            return true;
        }
        return false;
    }

    @Override
    public void onLoadFinished(Loader<List<? extends Keyed>> loader, List<? extends Keyed> data,
            Bundle bundle) {
        super.onLoadFinished(loader, data, bundle);
        // A null result counts as zero for the tab count.
        updateTabCount(data == null ? 0 : data.size());
        // Without ad games the ad layout is not placed at all, whether the list is empty or not.
        if (advInfo == null || advInfo.getAdvGameTOList() == null
                || advInfo.getAdvGameTOList().size() <= 0)
            return;

        // For an empty list, the ad goes into the bottom bar in place of the empty view, and
        // listVisible returns to true so the next non-empty result moves the ad back to the
        // footer.
        if (data == null || data.size() == 0) {
            listVisible = true;
            clearFooter();
            bottomBar.removeAllViews();
            bottomBar.setVisibility(View.GONE);

            bottomBar.addView(advLayout);
            bottomBar.setVisibility(View.VISIBLE);

            if (!(advInfo == null || advInfo.getAdvGameTOList() == null || advInfo.getAdvGameTOList().size() <= 0)) {
                emptyView.setVisibility(View.GONE);
                // The empty view is hidden, and a global layout listener built with this fragment
                // is attached to it.
                emptyView.getViewTreeObserver().addOnGlobalLayoutListener(new CenterOnLayoutListener(this));
            }
        } else {
            // Only the first non-empty load after a switch moves the ad; later loads leave the
            // footer as it is.
            if (listVisible) {
                listVisible = false;
                bottomBar.removeAllViews();
                bottomBar.setVisibility(View.GONE);
                clearFooter();
                footerView.addView(advLayout);
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static, so it is shared across instances; onCreate replaces it and onDestroy clears it.
     */
    public static Handler uiHandler;

    public class RefreshClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            loadAdvert();
        }
    }

}
