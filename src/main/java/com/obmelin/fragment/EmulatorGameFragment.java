/*
 * Shows a grid of emulator games for one type id read from the arguments, filling it first from
 * local storage and then from paged network results. onActivityCreated starts an EmulatorTask that
 * reads stored games, downloaded ones when online or all of them when offline; the online path
 * then calls fetch on the PagedLoader, whose callback drops ids already shown and hands the page
 * to another EmulatorTask that syncs it into storage and overlays download progress. A broadcast
 * receiver reloads around one changed game. A content observer on the download table refreshes the
 * title progress for the emulator app's own download and starts its install once the download
 * finishes. pendingTaskId, installState, taskMap and the adapter are shared by all these paths.
 */
package com.obmelin.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import androidx.loader.content.AsyncTaskLoader;
import androidx.collection.LongSparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.EmulatorAdapter;
import com.obmelin.dao.DownloadDao;
import com.obmelin.dao.EmulatorDao;
import com.obmelin.data.api.to.EmulatorListTO;
import com.obmelin.data.to.EmulatorTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.emulator.EmulatorDetailActivity;
import com.obmelin.emulator.EmulatorHelper;
import com.obmelin.emulator.EmulatorUtils;
import com.obmelin.mgmt.domain.DownloadInfo;
import com.obmelin.mgmt.download.DownloadManager;
import com.obmelin.mgmt.install.InstallManager;
import com.obmelin.mgmt.service.DownloadService;
import app.db.table.DownloadInfoTable;
import app.database.ContentHelper;
import com.obmelin.ui.widget.CustomAlertDialog;
import com.obmelin.ui.widget.EmulatorGameTitle;
import com.obmelin.ui.widget.EmulatorGameView;
import com.obmelin.ui.widget.LoadingView;
import app.ui.ActivityHolder;
import com.obmelin.util.DeviceUtil;
import com.obmelin.util.FileUtils;
import app.ui.ToastHelper;
import com.dorrevik.libcore.BackgroundTask;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Passes itself to the adapter and to EmulatorUtils.ensureInstalled as the action listener, so
 * onAction can pick up a download task started from there.
 */
public class EmulatorGameFragment extends BaseFragment implements
        EmulatorGameView.OnActionListener {

    /**
     * Kept across onCreateView calls, so the views, the adapter and all listeners are built only
     * once; later calls detach this view from its old parent and return it again.
     */
    private View rootView;

    private EmulatorGameTitle titleView;
    private LoadingView loadingView;
    private GridView gridView;
    private EmulatorAdapter adapter;
    private DownloadService downloadService;
    private PagedLoader<EmulatorListTO, EmulatorTO> dataSource;
    private EmulatorObserver observer;
    private EmulatorLoader loader;
    /**
     * Zero until read from the "KEY_ID" argument; every DAO query, file path, broadcast check and
     * install call uses it.
     */
    long typeId;
    /**
     * Created from typeId in onCreate; while its installing flag is set, item clicks only show a
     * toast, and the root install thread sets and clears that flag.
     */
    EmulatorHelper installState;
    /**
     * Task id of the download found by the emulator app's download URL; zero means nothing is
     * tracked and the title bar stays hidden.
     */
    private long pendingTaskId;
    /**
     * Built lazily by the first EmulatorTask to run in the background and keyed by resource id; it
     * is never rebuilt, so later tasks see that first snapshot.
     */
    private LongSparseArray<DownloadInfo> taskMap;
    /**
     * Defaults to 4 until updateColumnCount measures the screen; it also multiplies the page size
     * sent with the request.
     */
    private int columnCount = 4;
    private DownloadManager downloadManager;
    /**
     * Taken from the last page response and passed to every adapter redraw.
     */
    private boolean hasMore = false;
    /**
     * Set in onStop so the next onResume redraws the grid once.
     */
    private boolean needsRefresh = false;
    /**
     * Static, so it is shared by every instance: it holds the type of the fragment that last
     * became visible, and only that fragment runs the loader in refreshTaskStatus.
     */
    private static long visibleTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter contentFilter = new IntentFilter();
        contentFilter.addAction("EMULATORGAME_CHANGED");
        // Registered here and removed in onDestroy, so broadcasts still arrive while the view is
        // destroyed and recreated.
        DiguaApp.getInstance().addReceiver(contentFilter, receiver);
        typeId = readTypeId();
        installState = EmulatorUtils.createEmulator(typeId);
        // Looks up an existing download of the emulator app by its URL, so a download started
        // earlier is tracked again after the fragment is recreated.
        DownloadInfo downloadInfo = DownloadDao.findByUrl(mContext, EmulatorUtils.getDownloadUrl(typeId));
        if (downloadInfo != null) {
            pendingTaskId = downloadInfo.id;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the title progress, since the tracked task may have moved on while the fragment
        // was paused.
        refreshTaskStatus();
        if (needsRefresh && adapter != null) {
            // A null item list redraws the current items with the current column count.
            adapter.updateItems(null, hasMore, columnCount);
            needsRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves selection mode, so returning to the fragment shows the normal grid without delete
        // buttons.
        exitEditMode();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding lets refreshTaskStatus read the task straight from the service; until
        // onServiceConnected runs, it falls back to DownloadManager.
        mContext.bindService(new Intent(mContext, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the grid for a redraw on the next resume.
        needsRefresh = true;
        mContext.unbindService(connection);
    }

    /**
     * Leaves the selection mode of the grid.
     *
     * @return whether the selection mode was active
     */
    private boolean exitEditMode() {
        // The back key handler relies on this result: it consumes the key only when this call
        // actually left selection mode.
        boolean changed = false;
        if (adapter != null && adapter.isSelectionMode()) {
            adapter.setSelectionMode(false);
            adapter.notifyDataSetChanged();
            changed = true;
        }
        return changed;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only becoming visible updates the static field; being hidden leaves it unchanged, so it
        // keeps the last shown type.
        if (isVisibleToUser) {
            if (typeId == 0L) {
                typeId = readTypeId();
            }
            visibleTypeId = typeId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything inside runs only on the first call; later calls skip to reusing the same
        // views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.emulator_game_fragment, null);
            titleView = (EmulatorGameTitle) rootView.findViewById(R.id.emulator_title);
            titleView.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggleTasks takes a list, so the single tracked task id is wrapped in one.
                    List<Long> taskIds = new ArrayList<Long>();
                    taskIds.add(pendingTaskId);
                    DownloadManager.getInstance(mContext).toggleTasks(taskIds);
                }
            });
            loadingView = (LoadingView) rootView.findViewById(R.id.emulator_loadingbar);
            gridView = (GridView) rootView.findViewById(R.id.emulator_gridview);
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry works only after onActivityCreated has created dataSource.
                    if (adapter != null && dataSource != null) {
                        loadingView.showLoading();
                        dataSource.loadData();
                    }
                }
            });
            GridLayoutAnimationController controller = new GridLayoutAnimationController(
                    AnimationUtils.loadAnimation(getActivity(), R.anim.fade));
            // Runs the fade animation across the grid row by row.
            controller.setDirectionPriority(GridLayoutAnimationController.PRIORITY_ROW);
            gridView.setLayoutAnimation(controller);

            adapter = new EmulatorAdapter(mContext, installState, this);
            // Must follow the adapter's creation, because updateColumnCount passes the column
            // count to the adapter.
            updateColumnCount();
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    // While an install runs, clicks only show a toast and neither open nor delete
                    // anything.
                    if (installState.isInstalling()) {
                        ToastHelper.getInstance(DiguaApp.getInstance()).show(R.string.emulator_installing);
                        return;
                    }
                    if (view instanceof EmulatorGameView) {
                        EmulatorGameView emulatorGameView = (EmulatorGameView) view;
                        final EmulatorTO emulator = emulatorGameView.getEmulator();
                        // A false result means the emulator is not ready, and the click stops
                        // here.
                        if (!EmulatorUtils.ensureInstalled(mContext, typeId, EmulatorGameFragment.this, installState)) {
                            return;
                        }
                        // A visible delete button means selection mode: a downloaded game is
                        // deleted after confirmation, an unfinished download whose status is not
                        // -1 is removed without asking, and a status of -1 does nothing.
                        if (emulatorGameView.isDeleteButtonVisible()) {
                            if (emulator.isDownloaded()) {
                                CustomAlertDialog alertDialog = new CustomAlertDialog(ActivityHolder.getCurrentActivity());
                                alertDialog.setTitle(R.string.dialog_title_prompt);
                                alertDialog.setMessage(R.string.emulator_delete_title);
                                alertDialog.setPositiveButton(R.string.dialog_button_ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Logs the pair as "<gameId>_<typeId>"; for example,
                                                // game 12 of type 3 gives "12_3".
                                                EmulatorUtils.logEvent("MANAGER", "UNINSTALL",
                                                        emulator.getId() + "_" + typeId);
                                                dialog.dismiss();
                                                EmulatorUtils.onFileDeleted(mContext, typeId, emulator.getId(), emulator.getPath());
                                            }
                                        });
                                alertDialog.setNegativeButton(R.string.dialog_button_no, null);
                                alertDialog.show();
                            } else {
                                if (emulator.getDownloadingStatus() != -1) {
                                    EmulatorUtils.removeTask(emulator.getTaskId());
                                }
                            }
                        } else {
                            Intent intent = new Intent(mContext, EmulatorDetailActivity.class);
                            intent.putExtra("KEY_EMULATOR_INFO", (android.os.Parcelable) emulator);
                            // The activity is started through mContext rather than through a
                            // fragment method, so the new-task flag is added.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("KEY_EMULATOR_TYPE_ID", typeId);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Long press enters selection mode only for a game that is downloaded or has a
                    // download status other than -1; it always returns true, so the press is
                    // consumed either way.
                    EmulatorTO emulatorTO = adapter.getItemAt(position);
                    if (emulatorTO != null) {
                        if (emulatorTO.isDownloaded() || emulatorTO.getDownloadingStatus() != -1) {
                            adapter.setSelectionMode(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    return true;
                }
            });
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // The next page is requested only when scrolling stops with the last item
                        // showing; for example, with 20 items, last visible position 19 triggers
                        // it.
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && dataSource != null) {
                            dataSource.loadMore();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            gridView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back is consumed only while selection mode was active; otherwise it passes
                    // on to the activity.
                    return keyCode == KeyEvent.KEYCODE_BACK && exitEditMode();
                }
            });
            gridView.requestFocusFromTouch();
        }
        // Fetched on every view creation, because refreshTaskStatus calls getTask on it.
        downloadManager = DownloadManager.getInstance(mContext);
        ViewGroup rootParent = (ViewGroup) rootView.getParent();
        if (rootParent != null) {
            // A reused root view may still belong to the previous container, and it has to be
            // detached before the framework adds it to a new one.
            rootParent.removeView(rootView);
        }
        // The title appears only once refreshTaskStatus finds a task that is in progress.
        if (pendingTaskId == 0) {
            titleView.setVisibility(View.GONE);
        }
        // Created once but registered on each view creation, paired with unregistering in
        // onDestroyView; true also delivers changes to rows below the table URI.
        if (observer == null) {
            observer = new EmulatorObserver(DiguaApp.getHandler());
        }
        DiguaApp.getInstance().getContentResolver().registerContentObserver(DownloadInfoTable.CONTENT_URI, true, observer);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = ApiRequests.getFavoriteUrl();
        Map<String, String> params = ApiRequests.buildDeviceParams(mContext, true);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.emulator_item_height);
        String emulatorSpecial = getArguments().getString("keyEmulatorSpecial");
        // Page size is the rows that fit the screen height times the columns; for example, 1920 /
        // 320 = 6 rows × 4 = 24. Integer division drops a partly visible row.
        params.put("ps",
                String.valueOf(DiguaApp.screenHeight / itemHeight * columnCount));
        params.put("special", emulatorSpecial);
        dataSource = new PagedLoader<EmulatorListTO, EmulatorTO>(mContext, url, params, EmulatorListTO.class);
        dataSource.setHasMore(false);
        dataSource.addCallback(new DataCallback<EmulatorListTO>() {
            @Override
            public void onSuccess(EmulatorListTO response) {
                // Results that arrive after the fragment is detached are ignored.
                if (getActivity() != null) {
                    hideLoading();
                    List<EmulatorTO> result = response.getResList();
                    if (null != result && !result.isEmpty()) {
                        List<EmulatorTO> emulatorTOs = adapter.getItems();
                        // Collects the ids already in the grid; only the presence of a key
                        // matters, so the id is stored as its own value.
                        LongSparseArray<Long> cache = new LongSparseArray<Long>();
                        for (EmulatorTO emulator : emulatorTOs) {
                            if (emulator != null) {
                                cache.put(emulator.getId(), emulator.getId());
                            }
                        }
                        Iterator<EmulatorTO> iterator = result.iterator();
                        while (iterator.hasNext()) {
                            EmulatorTO emulator = iterator.next();
                            if (cache.get(emulator.getId()) != null) {
                                // Drops fetched games that the grid already shows, so merging a
                                // page never duplicates an entry.
                                iterator.remove();
                            }
                        }
                        // For example, page 2 of 5 sets hasMore, and page 5 of 5 clears it.
                        hasMore = response.getCurrentPage() < response.getTotalPage();
                        // Syncing to storage happens in the background; the result is added in
                        // onPostExecute with hasMore as the append flag.
                        EmulatorTask emulatorTask = new EmulatorTask(3);
                        emulatorTask.setEntries(result, hasMore);
                        emulatorTask.execute();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The error view replaces the grid only when nothing is shown yet; games already
                // loaded stay visible.
                if (adapter == null || adapter.getCount() <= 0) {
                    loadingView.showVolleyError(error);
                    error.printStackTrace();
                }
            }
        });
        if (loadingView != null) {
            loadingView.showLoading();
        }
        // Online, downloaded games come first and the network fetch follows from the task's
        // result; offline, every stored game is shown.
        if (NetworkUtil.isConnected(mContext)) {
            EmulatorTask task = new EmulatorTask(1);
            task.execute();
        } else {
            EmulatorTask task = new EmulatorTask(4);
            task.execute();
        }
        loader = new EmulatorLoader(mContext);
        // Delivers at most one load per 1000 ms; the loader is started from refreshTaskStatus.
        loader.setUpdateThrottle(1000);
    }

    /**
     * Reads or merges games off the main thread and applies them to the adapter in onPostExecute,
     * so database and file checks never block the UI.
     */
    private final class EmulatorTask extends BackgroundTask {
        // 1: downloaded games, 3: merge a fetched page, 4: all stored games
        private int taskType;
        private List<EmulatorTO> entries;
        /**
         * Set from hasMore and passed as setItems' append flag for a fetched page.
         */
        private boolean append = false;
        /**
         * Null for the initial loads; onEmulatorChanged sets it to reconcile a single game.
         */
        private Long targetId = null;

        public EmulatorTask(int type) {
            this.taskType = type;
        }

        public void setEntries(List<EmulatorTO> entries, boolean append) {
            this.entries = entries;
            this.append = append;
        }

        public void setTargetId(long id) {
            this.targetId = id;
        }

        @Override
        protected List<EmulatorTO> doInBackground(Object[] params) {
            List<EmulatorTO> result = null;
            // The first task to run fills the map, and every later task reuses it.
            if (taskMap == null) {
                taskMap = new LongSparseArray<DownloadInfo>();
                for (DownloadInfo downloadInfo : EmulatorUtils.getDownloadTasks(mContext, typeId)) {
                    // Keyed by resource id, so the lookups by game id below match a task to its
                    // game.
                    taskMap.put(downloadInfo.resourceId.getId(), downloadInfo);
                }
            }
            switch (taskType) {
                case 1:
                    result = EmulatorDao.getDownloadedEmulators(mContext, typeId);
                    // Stored entries whose ROM file no longer exists are dropped from the result
                    // and their row is deleted, so the grid never lists a game that cannot be
                    // launched.
                    Iterator<EmulatorTO> ite = result.iterator();
                    while (ite.hasNext()) {
                        EmulatorTO emulator = ite.next();
                        // The expected ROM archive path is derived from the game's URL, the type,
                        // the game id and the "zip" extension.
                        File downloadFile = FileUtils.getDownloadFile(mContext, emulator.getUrl(), typeId, emulator.getId(),
                                0L, -1L, null, "zip");
                        if (!downloadFile.exists()) {
                            ite.remove();
                            Uri uri = EmulatorUtils.getEmulatorUri(typeId);
                            ContentHelper.delete(mContext, mContext.getContentResolver(), uri, "GAME_ID=?",
                                    new String[]{"" + emulator.getId()});
                        }
                    }
                    break;
                case 3:
                    if (entries != null) {
                        // Stores the fetched page and returns the list to show; a null entry list
                        // leaves the result null, and onPostExecute then does nothing.
                        result = EmulatorDao.syncEmulators(mContext, entries, typeId);
                    }
                    break;
                case 4:
                    result = EmulatorDao.getAllEmulators(mContext, typeId);
                    break;
                default:
                    break;
            }
            // Only fetched pages get task state overlaid; stored lists are shown as read.
            if (taskType == 3) {
                if (result != null && !result.isEmpty() && taskMap.size() > 0) {
                    for (EmulatorTO emulator : result) {
                        DownloadInfo downloadInfo = taskMap.get(emulator.getId());
                        if (downloadInfo != null) {
                            emulator.setDownloadingStatus(downloadInfo.status);
                            emulator.setTaskId(downloadInfo.id);
                            long savedBytes = downloadInfo.getSavedBytes();
                            long totalSize = downloadInfo.getTotalSize();
                            // Multiplying before dividing keeps precision: 30 of 120 bytes gives
                            // 25. An unknown total of zero shows 0 instead of dividing by zero.
                            if (totalSize > 0L) {
                                emulator.setDownloadPercentage((int) (savedBytes * 100 / totalSize));
                            } else {
                                emulator.setDownloadPercentage(0);
                            }
                            emulator.setErrorMsg(downloadInfo.errorMsg);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            List<EmulatorTO> emulatorTOs = (List<EmulatorTO>) result;
            super.onPostExecute(emulatorTOs);
            // A null result or a detached fragment leaves the grid unchanged.
            if (null != emulatorTOs && getActivity() != null) {
                switch (taskType) {
                    case 1:
                        List<EmulatorTO> adapterEmulators = adapter.getItems();
                        // A targeted reload first finds the grid's copy of the changed game.
                        if (targetId != null) {
                            EmulatorTO target = null;
                            for (EmulatorTO emulator : adapterEmulators) {
                                if (emulator != null && emulator.getId().equals(targetId)) {
                                    target = emulator;
                                    break;
                                }
                            }
                            // If the grid still shows the game as downloaded, the change is a
                            // deletion: the flag is cleared, selection mode ends when no
                            // downloaded games remain, and the method returns after the redraw.
                            if (target != null && target.isDownloaded()) {
                                if (emulatorTOs.isEmpty()) {
                                    adapter.setSelectionMode(false);
                                }
                                target.setDownloaded(false);
                                adapter.updateItems(null, hasMore, columnCount);
                                return;
                            }
                            // Otherwise the old entry is replaced by the fresh stored copy, which
                            // is inserted at the top.
                            adapterEmulators.remove(target);
                            for (EmulatorTO emulator : emulatorTOs) {
                                if (emulator.getId().equals(targetId)) {
                                    adapterEmulators.add(0, emulator);
                                    break;
                                }
                            }
                        } else {
                            if (emulatorTOs != null && adapterEmulators != null) {
                                for (EmulatorTO emulator : emulatorTOs) {
                                    // On the initial load, each downloaded game not yet shown is
                                    // prepended; contains relies on EmulatorTO equality.
                                    if (!adapterEmulators.contains(emulator)) {
                                        adapterEmulators.add(0, emulator);
                                    }
                                }
                                adapter.updateItems(null, true, columnCount);
                            }
                            if (dataSource != null) {
                                // The first network page is fetched only after the stored games
                                // are in place.
                                dataSource.fetch();
                            }
                        }
                        if (emulatorTOs.size() > 0) {
                            hideLoading();
                        }
                        break;
                    case 3:
                        adapter.setItems(emulatorTOs, append, columnCount);
                        if (null != emulatorTOs && !emulatorTOs.isEmpty()) {
                            hideLoading();
                        }
                        // Returns early because setItems already updated the adapter, so the
                        // notify below is skipped.
                        return;
                    case 4:
                        hideLoading();
                        if (emulatorTOs.isEmpty() && loadingView != null) {
                            // Offline with no stored games, an error view of type 0 replaces the
                            // grid.
                            loadingView.showErrorType(0);
                            return;
                        }
                        adapter.setItems(emulatorTOs, false, columnCount);
                        break;
                    default:
                        break;
                }
                // Reached for types 1 and 4 to redraw the grid.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onConnectChange() {
    }

    /**
     * Runs on the application handler and refreshes the title progress on each change to the
     * download table.
     */
    private final class EmulatorObserver extends ContentObserver {

        public EmulatorObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refreshTaskStatus();
        }
    }

    /**
     * downloadService is non-null only while the service is bound; refreshTaskStatus checks it
     * before use.
     */
    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadService = ((DownloadService.LocalBinder) service).getService();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values leave the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateColumnCount();
            adapter.updateItems(null, hasMore, columnCount);
        }
    }

    private void updateColumnCount() {
        int emulatorWidth = getResources().getDimensionPixelSize(R.dimen.emulator_item_width);
        int displayWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Columns are the whole items that fit across the display; for example, 1080 / 250 gives
        // 4.
        int columnCount = displayWidth / emulatorWidth;
        if (gridView != null) {
            // The adapter and grid are told only once the grid exists; the field is set in any
            // case, so the page size uses the measured count.
            adapter.setColumnCount(columnCount);
            gridView.setNumColumns(columnCount);
        }
        this.columnCount = columnCount;
    }

    public final void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the grid when an emulator game of this type has changed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long updatedType = intent.getLongExtra("EMULATORGAME_RES_TYPE", 0L);
            long changedId = intent.getLongExtra("EMULATORGAME_CHANGED_ID", 0L);
            // Broadcasts for another type or without a changed id are ignored.
            if (updatedType == typeId && changedId != 0L) {
                onEmulatorChanged(changedId);
            }
        }
    };

    /**
     * Recomputes the columns and runs a targeted type-1 task; before the view exists it does
     * nothing.
     */
    public final void onEmulatorChanged(long targetId) {
        if (adapter != null) {
            updateColumnCount();
            EmulatorTask emulatorTask = new EmulatorTask(1);
            emulatorTask.setTargetId(targetId);
            emulatorTask.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            DiguaApp.getInstance().removeReceiver(receiver);
        }
    }

    @Override
    public void onDestroyView() {
        if (observer != null) {
            // Pairs with the registration in onCreateView, so a recreated view does not leave two
            // observers registered.
            mContext.getContentResolver().unregisterContentObserver(observer);
        }
        super.onDestroyView();
    }

    @Override
    public final void onAction() {
        // Reads the emulator app's task through installState after an action in the grid, so
        // refreshTaskStatus follows a download started there.
        DownloadInfo downloadInfo = installState.findDownloadTask(downloadManager);
        if (downloadInfo != null) {
            pendingTaskId = downloadInfo.id;
        }
    }

    /**
     * Loads this type's games in the background and pushes their download states into the adapter.
     */
    private final class EmulatorLoader extends AsyncTaskLoader<List<EmulatorTO>> {

        EmulatorLoader(Context context) {
            super(context);
        }

        @Override
        public void deliverResult(List<EmulatorTO> downloadInfos) {
            // The adapter is updated on each delivered result, after the base class delivers it.
            super.deliverResult(downloadInfos);
            if (adapter != null) {
                adapter.updateDownloadStates(downloadInfos);
            }
        }

        @Override
        public List<EmulatorTO> loadInBackground() {
            return EmulatorUtils.getEmulators(mContext, typeId);
        }

        @Override
        protected void onStartLoading() {
            // Every start forces a new load instead of reusing a cached result.
            forceLoad();
        }
    }

    private long readTypeId() {
        // Bundle.getLong returns 0 when the key is absent, which leaves typeId unset.
        return getArguments().getLong("KEY_ID");
    }

    /**
     * With a tracked task, the service's copy is read first and DownloadManager's copy is the
     * fallback; if neither has the task, nothing changes. Without a tracked task, the loader
     * refreshes the grid's download states.
     */
    private void refreshTaskStatus() {
        if (pendingTaskId > 0L) {
            DownloadInfo downloadInfo = null;
            if (downloadService != null) {
                downloadInfo = downloadService.getTask(pendingTaskId);
            }
            if (downloadInfo == null) {
                downloadInfo = downloadManager.getTask(pendingTaskId);
            }
            if (downloadInfo == null) {
                return;
            }
            int status = downloadInfo.status;
            // Status 3 hides the title and stops tracking; any status other than 4 and 80 shows
            // progress; for 4 or 80, only a finished temporary file leads to the install.
            if (status == 3) {
                titleView.setVisibility(View.GONE);
                pendingTaskId = 0;
            } else if (status != 4 && status != 80) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setProgress(downloadInfo.getSavedBytes(), downloadInfo.getTotalSize());
            } else if (downloadInfo.isFinished() && downloadInfo.isTempFile()) {
                titleView.setVisibility(View.GONE);
                pendingTaskId = 0;
                // A root-capable device installs through InstallManager on a separate thread;
                // otherwise EmulatorUtils.install handles it.
                if (DeviceUtil.hasRootAccess()) {
                    final String savePath = EmulatorUtils.getFilePath(typeId);
                    final String packageName = EmulatorUtils.getPackageName(typeId);
                    // Skipped when an install is already running, so one finished download never
                    // starts two installs.
                    if (!installState.isInstalling()) {
                        EmulatorUtils.logEvent("MANAGER", "INSTALL", packageName);
                        Thread installThread = new Thread() {

                            @Override
                            public void run() {
                                InstallManager.installApk(mContext, savePath, packageName, InstallManager.InstallMode.INSTALL_ONLY,
                                        new InstallManager.InstallCallback() {
                                            @Override
                                            public void onInstallResult(final String packageName, int result) {
                                                if (result == InstallManager.InstallResult.STARTED) {
                                                    installState.setInstalling(true);
                                                    // The toasts are posted to the application handler
                                                    // rather than shown from the install callback.
                                                    DiguaApp.getHandler().post(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(DiguaApp.getInstance(), R.string.emulator_installing,
                                                                    Toast.LENGTH_LONG).show();
                                                        }
                                                    });

                                                } else if (result == InstallManager.InstallResult.SUCCESS) {
                                                    installState.setInstalling(false);
                                                    DiguaApp.getHandler().post(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(DiguaApp.getInstance(), R.string.emulator_installed,
                                                                    Toast.LENGTH_LONG).show();
                                                        }
                                                    });

                                                } else {
                                                    // Any result other than started or success clears
                                                    // the flag and falls back to EmulatorUtils.install.
                                                    installState.setInstalling(false);
                                                    EmulatorUtils.install(mContext, typeId);
                                                }
                                            }
                                        });
                            }
                        };
                        installThread.start();
                    }
                } else {
                    EmulatorUtils.install(mContext, typeId);
                }
            }
        } else {
            // Only the fragment whose type was last made visible reloads; a started loader is
            // reset first so that startLoading runs a fresh load.
            if (visibleTypeId == typeId) {
                if (loader.isStarted()) {
                    loader.reset();
                }
                loader.startLoading();
            }
        }
    }
}
