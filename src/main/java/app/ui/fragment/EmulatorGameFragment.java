/*
 * Shows one emulator type's games in a grid, merging rows stored in that type's local content
 * table with pages from a paged server request, and keeps each game's download state current.
 * onCreate reads the type id and registers for change broadcasts. onCreateView builds the grid
 * once and registers a download-table observer. onActivityCreated builds the paged request and
 * starts a first local load: installed games when the network is up, which then reloads the server
 * list, or the whole local table when it is not. Server pages pass through EmulatorListLoadTask,
 * which marks files found on disk, inserts or updates local rows, attaches known download tasks
 * and hands the list to the adapter. Download-table changes reach refreshDownloadProgress, which
 * tracks the emulator's own download in the title bar or, for the visible tab, restarts
 * InstalledEmulatorLoader.
 */
package app.ui.fragment;

import androidx.collection.LongSparseArray;
import androidx.loader.content.AsyncTaskLoader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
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

import common.async.AsyncTaskBase;
import app.ui.list.EmulatorAdapter;
import emulator.paths.EmulatorPaths;
import app.data.DownloadDao;
import app.api2.ApiUrls;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.database.ContentHelper;
import app.db.table.DownloadInfoTable;
import app.download2.ClearTasksClickListener;
import app.download2.DownloadTaskManager;
import app.download.model2.DownloadInfo;
import app.emulator.BaseEmulator;
import app.emulator.EmulatorManager;
import app.ui.ActivityHolder;
import app.ui.DebugFlags;
import app.ui.DownloadHelper;
import app.ui.FileUtil;
import app.ui.ToastHelper;
import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;
import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.DGPagerTO;
import com.obmelin.data.api.to.EmulatorListTO;
import com.obmelin.data.to.EmulatorTO;
import com.obmelin.emulator.EmulatorDetailActivity;
import com.obmelin.mgmt.service.DownloadService;
import com.obmelin.ui.widget.EmulatorGameItem;
import com.obmelin.ui.widget.EmulatorGameTitle;
import com.obmelin.ui.widget.LoadingView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 游戏
 */
public class EmulatorGameFragment extends BaseStatusFragment implements EmulatorGameItem.EmulatorItemListener {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Static, so all instances share it; holds the type id of the tab last made visible.
     * refreshDownloadProgress compares against it so only that tab restarts its installed loader.
     */
    static long visibleEmulatorId;
    private String emulatorName;
    /**
     * Read from the "KEY_ID" argument in onCreate. It selects the content URI, game type, download
     * URL, statistic page name and APK path used throughout.
     */
    long emulatorTypeId;

    private EmulatorGameTitle titleView;
    /**
     * Emulator object built by EmulatorManager for this type. Its running flag blocks item clicks
     * and silent installs, and it creates the default download task.
     */
    BaseEmulator accountState;
    private View contentView;
    private LoadingView loadingView;
    protected GridView gridView;
    private EmulatorAdapter adapter;
    /**
     * Recomputed from screen width by updateColumnCount, which onCreateView calls before
     * onActivityCreated uses this value for the page size; the 4 applies only until then.
     */
    private int columnCount = 4;
    /**
     * hasMore records whether the server reported pages beyond the last one received.
     * pendingRefresh is set in onStop and consumed in onResume to redraw the adapter.
     */
    private boolean hasMore = false, pendingRefresh = false;

    /**
     * Paged server request for this type's games; reloaded after the installed list loads,
     * restarted by the retry button, and advanced when the grid is scrolled to its end.
     */
    private PagedRequest<DGPageableTO<EmulatorListTO, EmulatorTO>, EmulatorTO> listLoader;
    /**
     * Created at the end of onActivityCreated; refreshDownloadProgress restarts it when no
     * emulator download is tracked.
     */
    private InstalledEmulatorLoader installedLoader;
    private DownloadProgressObserver downloadObserver;
    private DownloadTaskManager downloadManager;
    /**
     * Download id of the emulator app itself; 0 means nothing is tracked, which hides the title
     * bar and sends refreshDownloadProgress down its loader branch.
     */
    private long downloadTaskId;
    /**
     * Set by serviceConnection while bound between onStart and onStop; null before the bind
     * completes and after a disconnect, so readers fall back to the database.
     */
    private DownloadService downloadService;
    /**
     * Download records of this type keyed by resource id, filled on the first background run only
     * while null, so later tasks reuse that first snapshot.
     */
    private LongSparseArray<DownloadInfo> downloadTasks;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast assumes the service returns DownloadService.LocalBinder, i.e. it runs in
            // this process.
            downloadService = ((DownloadService.LocalBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
        }
    };
    private BroadcastReceiver changeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras default to 0 when absent.
            long type = intent.getLongExtra("EMULATORGAME_RES_TYPE", 0L);
            long id = intent.getLongExtra("EMULATORGAME_CHANGED_ID", 0L);
            // Acts only when the broadcast names this tab's type, carries a non-zero game id and
            // the adapter already exists.
            if (type == emulatorTypeId && id != 0 && adapter != null) {
                updateColumnCount();
                // Reloads installed rows; setting targetId makes onPostExecute update just that
                // game instead of merging the whole list.
                EmulatorListLoadTask task = new EmulatorListLoadTask(EmulatorListLoadTask.TASK_TYPE_LOCAL_LIST_INSTALLED);
                task.targetId = id;
                task.execute(new Integer[0]);
            }
        }
    };

    /**
     * Maps type ids 6, 7, 10 and 11 to their page names; every other id yields an empty string.
     */
    @Override
    public String getStatisticPageName() {
        if (emulatorTypeId == 6L) {
            return "tab_ARC";
        }
        if (emulatorTypeId == 7L) {
            return "tab_FC";
        }
        if (emulatorTypeId == 10L) {
            return "tab_GBA";
        }
        if (emulatorTypeId == 11L) {
            return "tab_NDS";
        }

        return "";
    }

    public void refreshDownloadTask() {

        // The emulator creates its default download task through the manager; a null result keeps
        // whatever id was tracked before.
        DownloadInfo info = accountState.createDefaultTask(downloadManager);
        if (info != null) {
            downloadTaskId = info.downloadId;
            if (DebugFlags.DEBUG) {
                Log.e("dbg", "EmulatorGameFragment downloadEmulator mDownloadEmulatorTaskId:" + downloadTaskId);
            }
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void updateColumnCount() {
        // Columns are the screen width divided by the item width, floored: a 1080 px screen with
        // 250 px items gives 4 columns.
        int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        columnCount = widthPixels / getResources().getDimensionPixelSize(R.dimen.emulator_item_width);

        // gridView is null before onCreateView; the adapter gets the same count so its position
        // math in the long-click handler matches the grid.
        if (gridView != null) {
            adapter.columnCount = columnCount;
            gridView.setNumColumns(columnCount);
        }
    }
    /**
     * Called from onResume and from every download-table change; decides between showing the
     * emulator download's progress, installing the finished download, and refreshing per-game
     * states.
     */
    private void refreshDownloadProgress() {
        if (downloadTaskId > 0) {
            DownloadInfo info = null;
            // The bound service's in-memory task is preferred because it is current; the database
            // record is used when unbound or when the service has no such task.
            if(null != downloadService){
                info = downloadService.activeTasks.get(downloadTaskId);
            }
            if(null == info){
                info = DownloadDao.findById(downloadManager.context, downloadTaskId);
            }
            // The record no longer exists, so the bar is hidden and tracking stops.
            if (null == info) {
                titleView.setVisibility(View.GONE);
                downloadTaskId = 0;
            } else {
                int status = info.status;
                // Status 3 ends tracking without installing.
                if (status == 3) {
                    titleView.setVisibility(View.GONE);
                    downloadTaskId = 0;
                } else if(status == 4 || status == 80){
                    if (info.isCompleted() && info.isFileExists()) {
                        titleView.setVisibility(View.GONE);
                        downloadTaskId = 0;

                        // Silent install picks the APK path by type id; ids other than 6, 7, 10
                        // and 11 leave path null.
                        if(DownloadHelper.isSilentInstallEnabled()){
                            String path = null;
                            if (emulatorTypeId == 6L) {
                                path = EmulatorPaths.ARCADE_APK.getPath();
                            } else if (emulatorTypeId == 7L) {
                                path = EmulatorPaths.FC_APK.getPath();
                            } else if (emulatorTypeId == 10L) {
                                path = EmulatorPaths.GBA_APK.getPath();
                            } else if (emulatorTypeId == 11L) {
                                path = EmulatorPaths.NDS_CN_APK.getPath();
                            }
                            String packageName = EmulatorManager.getPackageName(emulatorTypeId);
                            // While the emulator is running no install is started; otherwise the
                            // install event is logged and a background InstallThread receives this
                            // fragment, the path and the package name.
                            if(!accountState.running){
                                EmulatorManager.logEvent("MANAGER", "INSTALL", packageName, null);
                                InstallThread installThread = new InstallThread(this, path, packageName);
                                installThread.start();
                            }

                        }else{
                            // Without silent install, EmulatorManager performs the install for
                            // this type.
                            EmulatorManager.installEmulator(mContext, emulatorTypeId);
                        }
                    }
                } else {
                    // Any other status shows the bar with offset against size.
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setPercent(info.getOffset(), info.getSize());
                }
            }

        } else {
            // No emulator download is tracked, so only the visible tab refreshes per-game states;
            // a started loader is reset first so startLoading reaches onStartLoading, which forces
            // a new load.
            if (visibleEmulatorId == emulatorTypeId) {
                if (installedLoader.isStarted()) {
                    installedLoader.reset();
                }
                installedLoader.startLoading();
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        String url = StringUtils.buildUrl(ApiUrls.EMULATOR_LIST, ApiUrls.encryptedApiUri);

        // The paged parameter map comes from the older ApiUrls class; page size and the special
        // argument are added to it.
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        String special = getArguments().getString("keyEmulatorSpecial");
        emulatorName = getArguments().getString("keyEmulatorName");

        // Rows per page use the screen's long side so the count does not depend on the current
        // orientation: a 1920 px long side with 240 px items gives 8 rows, times 4 columns is 32
        // games per page.
        int widthPixels = DiguaApp.screenLongSide;
        int pageSize = widthPixels / getResources().getDimensionPixelSize(R.dimen.emulator_item_height) * columnCount;
        params.put("ps", String.valueOf(pageSize));

        params.put("special", special);

        // The anonymous TypeToken subclass keeps the generic response type at runtime so Gson can
        // parse the paged list.
        Type type = new TypeToken<DGPageableTO<EmulatorListTO, EmulatorTO>>() {
        }.getType();
        listLoader = new PagedRequest<>(mContext, url, params, type);
        listLoader.paramProvider = new PageableParams<DGPageableTO<EmulatorListTO, EmulatorTO>, EmulatorTO>();
        listLoader.addListener(new ResponseHandler<DGPageableTO<EmulatorListTO, EmulatorTO>>(mContext) {

            @Override
            public void onResponse(DGPageableTO<EmulatorListTO, EmulatorTO> response) {
                super.onResponse(response);
                // The fragment has been detached, so no view or adapter work is done.
                if (getActivity() == null) return;
                hideLoading();
                List<EmulatorTO> list = response == null ? null : response.getList();
                // An empty page returns before hasMore is updated, so the previous value stays.
                if (list == null || list.isEmpty()) return;
                // Games already in the adapter, usually from the local list, are dropped from the
                // page by game id: with 101 and 102 shown and a page of 102 and 103, only 103 goes
                // on; null adapter entries are skipped.
                List<EmulatorTO> adapterListEmulator = adapter.items;
                LongSparseArray<Long> filterInfo = new LongSparseArray<>(10);
                for (EmulatorTO to : adapterListEmulator) {
                    if (null == to) continue;
                    filterInfo.put(to.getGameId(), to.getGameId());
                }
                for (Iterator<EmulatorTO> iterator = list.iterator(); iterator.hasNext(); ) {
                    EmulatorTO emulatorTO = iterator.next();
                    if (filterInfo.get(emulatorTO.getGameId()) != null) {
                        iterator.remove();
                    }
                }

                DGPagerTO pager = response.getData();
                // Page 2 of 5 gives true; page 5 of 5 gives false.
                hasMore = (pager.getCurrentPage() < pager.getTotalPage());
                EmulatorListLoadTask task = new EmulatorListLoadTask(EmulatorListLoadTask.TASK_TYPE_PAGING_LIST);
                task.items = list;
                // hasMore is also passed to the adapter's setData through appendMode.
                task.appendMode = hasMore;
                task.execute(new Integer[0]);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (getActivity() == null) return;
                // Errors are shown only on an empty grid; with items already listed the failure is
                // ignored.
                if (adapter != null && adapter.getCount() > 0) {
                    return;
                }
                loadingView.showError(error);
            }
        });
        if (loadingView != null) {
            loadingView.showLoading();
        }
        // With network, the installed-only list loads first and its completion reloads the server
        // list; offline, the whole local table is shown instead.
        if (UiHelper.isNetworkConnected(mContext)) {
                new EmulatorListLoadTask(EmulatorListLoadTask.TASK_TYPE_LOCAL_LIST_INSTALLED).execute(new Integer[0]);
        } else {
                new EmulatorListLoadTask(EmulatorListLoadTask.TASK_TYPE_LOCAL_LIST).execute(new Integer[0]);
        }
        installedLoader = new InstalledEmulatorLoader(mContext);
        // Throttles delivered results to at most one per 1000 ms.
        installedLoader.setUpdateThrottle(1000L);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Columns follow the new width, and the adapter is given the current hasMore and column
        // count with no new list.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateColumnCount();
            adapter.setData(null, hasMore, columnCount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("EMULATORGAME_CHANGED");
        // Registered here and removed in onDestroy, so the receiver outlives view recreation.
        DiguaApp.instance.registerLocalReceiver(filter, changeReceiver);
        // Read before the emulator object and the download lookup, which both depend on it.
        emulatorTypeId = getArguments().getLong("KEY_ID");

        accountState = EmulatorManager.createEmulator(emulatorTypeId);
        // An existing record for the emulator's download URL resumes tracking of its progress.
        String downloadUrl = EmulatorManager.getDownloadUrl(emulatorTypeId);
        DownloadInfo info = DownloadDao.findByUrl(mContext, downloadUrl);
        if (info != null) {
            downloadTaskId = info.downloadId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (DebugFlags.DEBUG) {
            Log.e("dbg", " EmulatorGameFragment onCreateView mContentView=" + contentView + " ; mDownloadEmulatorTaskId=" + downloadTaskId);
        }
        // The view is built once and reused; when the fragment view is recreated, the cached view
        // is detached from its old parent further down before being returned.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_emulator_game, null);
            titleView = (EmulatorGameTitle) contentView.findViewById(R.id.download_progress);
            // Cancel pauses the tracked emulator download.
            titleView.setOnCancelListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<Long> ids = new ArrayList<>();
                    ids.add(downloadTaskId);
                    DownloadTaskManager.getInstance(mContext).pauseTasks(ids);
                }
            });
            loadingView = (LoadingView) contentView.findViewById(R.id.course_loading);

            gridView = (GridView) contentView.findViewById(R.id.gridview);
            // Retry restarts the server request only once the adapter and request exist.
            loadingView.setBtnOnClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (adapter != null && listLoader != null) {
                        loadingView.showLoading();
                        listLoader.load();
                    }
                }
            });
            GridLayoutAnimationController controller =
                    new GridLayoutAnimationController(AnimationUtils.loadAnimation(getActivity(), R.anim.grid_item_in));
            // Rows animate in before columns.
            controller.setDirectionPriority(GridLayoutAnimationController.PRIORITY_ROW);
            gridView.setLayoutAnimation(controller);
            // Created before updateColumnCount so that call can hand it the column count.
            adapter = new EmulatorAdapter(mContext, accountState, this);
            updateColumnCount();
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // While the emulator is running, clicks only show a toast.
                    if (accountState.running) {
                        ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.emulator_install_failed, Toast.LENGTH_SHORT);
                        return;
                    }
                    // Only EmulatorGameItem cells carry a game; other cells are ignored.
                    if (!(view instanceof EmulatorGameItem)) {
                        return;
                    }
                    EmulatorGameItem item = (EmulatorGameItem) view;
                    EmulatorTO emulatorTO = item.getEmulatorTO();
                    // The emulator must be prepared for this type before any game action; a false
                    // result stops the click.
                    if (!EmulatorManager.prepareEmulator(mContext,
                            emulatorTypeId, EmulatorGameFragment.this, accountState)){
                        return;
                    }
                    // A visible progress container switches the click to management: a downloaded
                    // game offers deletion through UninstallClickListener, a game with a download
                    // status other than -1 offers clearing its task, and other games do nothing.
                    // Otherwise the detail screen opens.
                    boolean isDownloading = item.progressContainer.getVisibility() == View.VISIBLE;
                    if (isDownloading) {
                        if (emulatorTO.isDownloaded()) {
                            long gameId = emulatorTO.getGameId();
                            String path = emulatorTO.getPath();
                            CustomAlertDialog dialog = new CustomAlertDialog(ActivityHolder.currentActivity);
                            dialog.setTitle(R.string.dialog_title_notice);
                            dialog.setMessage(R.string.emulator_delete_game_message);
                            dialog.setPositiveButton(R.string.dialog_ok,
                                    new UninstallClickListener(EmulatorGameFragment.this, gameId, emulatorTypeId, path));
                            dialog.setNegativeButton(R.string.dialog_cancel, null);
                            dialog.show();
                        } else if (emulatorTO.getDownloadingStatus() != -1) {
                            long taskId = emulatorTO.getTaskId();
                            ArrayList<Long> ids = new ArrayList<>(1);
                            ids.add(taskId);
                            Activity activity = ActivityHolder.currentActivity;
                            CustomAlertDialog dialog = new CustomAlertDialog(activity);
                            dialog.setTitle(R.string.dialog_title_notice);
                            dialog.setMessage(R.string.emulator_clear_tasks_message);
                            dialog.setPositiveButton(R.string.dialog_ok, new ClearTasksClickListener(activity, ids));
                            dialog.setNegativeButton(R.string.dialog_cancel, null);
                            dialog.show();
                        }
                    } else {
                        Intent intent = new Intent(mContext, EmulatorDetailActivity.class);
                        intent.putExtra("KEY_EMULATOR_INFO", (android.os.Parcelable) emulatorTO);
                        // Required because mContext may not be an Activity when starting one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("KEY_EMULATOR_TYPE_ID", emulatorTypeId);
                        intent.putExtra("KEY_EMULATOR_NAME", emulatorName);
                        mContext.startActivity(intent);
                    }
                }
            });
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    // the first row of the grid holds no game
                    EmulatorTO item;
                    // Grid positions are offset by one row of columns: with 4 columns, position 6
                    // reads items.get(2).
                    if (position < adapter.columnCount) {
                        item = null;
                    } else {
                        item = adapter.items.get(position - adapter.columnCount);
                    }
                    if (item != null) {
                        // Long-pressing a downloaded or downloading game turns on item animation
                        // for all cells; the press is consumed whether or not anything changed.
                        if (item.isDownloaded() || item.getDownloadingStatus() != -1) {
                            adapter.animateItems = true;
                            adapter.notifyDataSetChanged();
                        }
                    }
                    return true;
                }
            });
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // When scrolling stops with the last cell visible, the next server page is
                    // requested.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (view.getLastVisiblePosition() == view.getCount() - 1
                                && listLoader != null) {
                            listLoader.loadNextPage();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                }
            });
            gridView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back leaves item animation and consumes the key; otherwise it is passed on.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (adapter != null && adapter.animateItems) {
                            adapter.animateItems = false;
                            adapter.notifyDataSetChanged();
                            return true;
                        }
                    }
                    return false;
                }
            });
            // Focus is requested so the grid receives the back key.
            gridView.requestFocusFromTouch();
        }
        // The manager is fetched on every view creation and used by refreshDownloadTask and
        // refreshDownloadProgress.
        downloadManager = DownloadTaskManager.getInstance(mContext);
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        // With no tracked emulator download the progress bar stays hidden.
        if (downloadTaskId == 0) {
            titleView.setVisibility(View.GONE);
        }
        // The observer is created once, posts to the main handler, is registered on each view
        // creation and unregistered in onDestroyView; descendant URIs of the download table also
        // trigger it.
        if (downloadObserver == null) {
            downloadObserver = new DownloadProgressObserver(DiguaApp.instance.getMainHandler());
        }
        DiguaApp.instance.getContentResolver().registerContentObserver(DownloadInfoTable.CONTENT_URI, true, downloadObserver);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        if (changeReceiver != null) {
            DiguaApp.instance.unregisterLocalReceiver(changeReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        if (downloadObserver != null) {
            // Pairs with the registration in onCreateView, so changes stop reaching a fragment
            // without a view.
            mContext.getContentResolver().unregisterContentObserver(downloadObserver);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DebugFlags.DEBUG) {
            Log.e("dbg", "EmulatorGameFragment onPause !!!");
        }
        // Leaving the screen ends item animation so it is off on return.
        if (adapter != null && adapter.animateItems) {
            adapter.animateItems = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress is recomputed on every resume because downloads may have moved on while
        // stopped.
        refreshDownloadProgress();

        if (pendingRefresh) {
            if (adapter != null) {
                // The adapter redraws with current flags after onStop set pendingRefresh; the flag
                // stays set if the adapter does not exist yet.
                adapter.setData(null, hasMore, columnCount);
                pendingRefresh = false;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(mContext, DownloadService.class);
        // Bound on each start and unbound in onStop, so the service reference lives only while
        // started.
        mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks that onResume must redraw the adapter.
        pendingRefresh = true;
        mContext.unbindService(serviceConnection);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // The hint can arrive before onCreate has read the type id, so the argument is read
            // directly when the id is still 0.
            if (emulatorTypeId == 0) {
                emulatorTypeId = getArguments().getLong("KEY_ID");
            }
            visibleEmulatorId = emulatorTypeId;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Background load with three modes: installed local rows, all local rows, or a server page to
     * reconcile with the local table. Download records are attached to paging results, and the
     * result is merged into the adapter on the main thread.
     */
    private class EmulatorListLoadTask extends AsyncTaskBase {
        /**
         * query local list 查询本地数据
         */
        private static final int TASK_TYPE_LOCAL_LIST = 4;
        /**
         * query local list 查询本地已安装数据
         */
        private static final int TASK_TYPE_LOCAL_LIST_INSTALLED = 1;
        /**
         * paging list 分页数据
         */
        private static final int TASK_TYPE_PAGING_LIST = 3;

        /**
         * Passed to setData as its append flag in paging mode.
         */
        private boolean appendMode = false;
        /**
         * When set in installed mode, only this game is updated in the adapter.
         */
        private Long targetId = null;
        /**
         * Server page to reconcile; used only in paging mode.
         */
        private List<EmulatorTO> items;
        private int loadType;

        public EmulatorListLoadTask(int loadType) {
            this.loadType = loadType;
        }

        @Override
        public Object runInBackground(Object[] params) {
            // Filled once per fragment on the background thread, keyed by resource id so lookups
            // can use game ids.
            if (downloadTasks == null) {
                downloadTasks = new LongSparseArray<>(10);
                List<DownloadInfo> tasks = DownloadDao.findByType(mContext, EmulatorManager.getGameType(emulatorTypeId));
                for (DownloadInfo info : tasks) {
                    downloadTasks.put(info.resourceId.getId(), info);
                }
            }
            List<EmulatorTO> resutList = null;
            if (loadType == TASK_TYPE_LOCAL_LIST_INSTALLED) {
                resutList = new ArrayList<>();
                // Only rows flagged downloaded, downloaded first, then by ascending game id.
                Cursor cursor = ContentHelper.query(mContext,
                        mContext.getContentResolver(),
                        EmulatorManager.getContentUri(emulatorTypeId),
                        null,
                        "IS_DOWNLOADED =? ",
                        new String[]{String.valueOf(1)},
                        "IS_DOWNLOADED DESC,GAME_ID ASC ");

                try {
                    // An empty cursor leaves an empty list.
                    if (cursor.moveToFirst()) {
                        do {
                            EmulatorTO emulatorTO = new EmulatorTO();
                            emulatorTO.setGameId(cursor.getLong(cursor.getColumnIndex("GAME_ID")));
                            emulatorTO.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
                            emulatorTO.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                            emulatorTO.setIcon(cursor.getString(cursor.getColumnIndex("ICON")));
                            emulatorTO.setLanguage(cursor.getString(cursor.getColumnIndex("LANGUAGE")));
                            emulatorTO.setCategoryName(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")));
                            emulatorTO.setFileSize(cursor.getLong(cursor.getColumnIndex("FILE_SIZE")));
                            emulatorTO.setStars(cursor.getInt(cursor.getColumnIndex("STARS")));
                            emulatorTO.setDesc(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                            emulatorTO.setPath(cursor.getString(cursor.getColumnIndex("PATH")));
                            emulatorTO.setRoomName(cursor.getString(cursor.getColumnIndex("ROOM_NAME")));
                            emulatorTO.setCreatedDate(cursor.getString(cursor.getColumnIndex("CREATED_DATE")));
                            emulatorTO.setDownloaded(cursor.getInt(cursor.getColumnIndex("IS_DOWNLOADED")) == 1);
                            resutList.add(emulatorTO);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
                //验证是否在磁盘中存在(如果没存在，则删除数据库记录)
                for (Iterator<EmulatorTO> iterator = resutList.iterator(); iterator.hasNext(); ) {
                    EmulatorTO emulator = iterator.next();
                    // Uses the same cache path arguments as the paging branch, so both agree which
                    // zip belongs to a game.
                    File path = FileUtil.getCachedFile(mContext,
                            emulator.getUrl(), emulatorTypeId,
                            emulator.getGameId(), 0L, null, "zip");
                    // A missing zip removes the game from the result and deletes its row, so the
                    // flag cannot outlive the file.
                    if (!path.exists()) {
                        iterator.remove();
                        ContentHelper.delete(mContext, mContext.getContentResolver(),
                                EmulatorManager.getContentUri(emulatorTypeId),
                                "GAME_ID=?",
                                new String[]{"" + emulator.getGameId()});
                    }
                }
            } else if (loadType == TASK_TYPE_LOCAL_LIST) {
                resutList = new ArrayList<>();
                // Whole local table, no filter, same ordering as the installed query.
                Cursor cursor = ContentHelper.query(mContext, mContext.getContentResolver(),
                        EmulatorManager.getContentUri(emulatorTypeId),
                        null, null, null, "IS_DOWNLOADED DESC,GAME_ID ASC ");

                try {
                    if (cursor.moveToFirst()) {
                        do {
                            EmulatorTO emulatorTO = new EmulatorTO();
                            emulatorTO.setGameId(cursor.getLong(cursor.getColumnIndex("GAME_ID")));
                            emulatorTO.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
                            emulatorTO.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                            emulatorTO.setIcon(cursor.getString(cursor.getColumnIndex("ICON")));
                            emulatorTO.setLanguage(cursor.getString(cursor.getColumnIndex("LANGUAGE")));
                            emulatorTO.setCategoryName(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")));
                            emulatorTO.setFileSize(cursor.getLong(cursor.getColumnIndex("FILE_SIZE")));
                            emulatorTO.setStars(cursor.getInt(cursor.getColumnIndex("STARS")));
                            emulatorTO.setDesc(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                            emulatorTO.setPath(cursor.getString(cursor.getColumnIndex("PATH")));
                            emulatorTO.setRoomName(cursor.getString(cursor.getColumnIndex("ROOM_NAME")));
                            emulatorTO.setCreatedDate(cursor.getString(cursor.getColumnIndex("CREATED_DATE")));
                            emulatorTO.setDownloaded(cursor.getInt(cursor
                                    .getColumnIndex("IS_DOWNLOADED")) == 1);
                            resutList.add(emulatorTO);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            } else if (loadType == TASK_TYPE_PAGING_LIST) {
                // The page filtered by onResponse; a null page returns null and onPostExecute then
                // does nothing.
                resutList = items;
                if (resutList != null) {
                    Context context = mContext;
                    ContentResolver resoler = context.getContentResolver();
                    long eid = emulatorTypeId;
                    Uri contentUri = EmulatorManager.getContentUri(eid);
                    //处理 文件是否下载的标志位
                    for (EmulatorTO emulatorTO : resutList) {
                        // A zip found on disk sets the path, a room name taken from after the last
                        // slash ("/a/b/123.zip" gives "123.zip"), and the downloaded flag; games
                        // without a file keep the server's values.
                        File file = FileUtil.getCachedFile(context, emulatorTO.getUrl(), eid, emulatorTO.getGameId(), 0L, null, "zip");
                        if (file.exists()) {
                            String filePath = file.getPath();
                            emulatorTO.setPath(filePath);
                            emulatorTO.setRoomName(filePath.substring(filePath.lastIndexOf("/") + 1));
                            emulatorTO.setDownloaded(true);
                        }
                    }

                    // Game ids already stored locally decide which page entries are inserted and
                    // which are updated.
                    ArrayList<Long> localIds = new ArrayList<>();
                    Cursor cursor = ContentHelper.query(context,
                            resoler,
                            contentUri,
                            new String[]{"GAME_ID"},
                            null, null,
                            null);

                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                do {
                                    localIds.add(cursor.getLong(cursor.getColumnIndex("GAME_ID")));
                                } while (cursor.moveToNext());
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    LongSparseArray<Long> filterInfo = new LongSparseArray<>(10);

                    for (Long id : localIds) {
                        filterInfo.put(id, id);
                    }
                    ArrayList<EmulatorTO> insertList = new ArrayList<>();
                    ArrayList<EmulatorTO> updateList = new ArrayList<>();

                    // Games already stored are updated; others are inserted.
                    for (Iterator<EmulatorTO> iterator = resutList.iterator(); iterator.hasNext(); ) {
                        EmulatorTO emulatorTO = iterator.next();
                        if (filterInfo.get(emulatorTO.getGameId()) != null) {
                            updateList.add(emulatorTO);
                        } else {
                            insertList.add(emulatorTO);
                        }
                    }

                    //插入本地还没有的数据
                    if (insertList.size() != 0) {
                        Uri uri = EmulatorManager.getContentUri(eid);
                        ContentValues values = new ContentValues();
                        //批量插入数据
                        ArrayList<ContentProviderOperation> downloadInfoList = new ArrayList<>();
                        for (EmulatorTO emulatorTO : insertList) {
                            values.put("GAME_ID", emulatorTO.getGameId());
                            values.put("URL", emulatorTO.getUrl());
                            values.put("NAME", emulatorTO.getName());
                            // The first-spell column is derived from the name by UiHelper.
                            values.put("FIRST_SPELL", UiHelper.getFirstSpell(emulatorTO.getName()));
                            values.put("ICON", emulatorTO.getIcon());
                            values.put("LANGUAGE", emulatorTO.getLanguage());
                            values.put("CATEGORY_NAME", emulatorTO.getCategoryName());
                            values.put("FILE_SIZE", emulatorTO.getFileSize());
                            values.put("STARS", Integer.valueOf(emulatorTO.getStars()));
                            values.put("DESCRIPTION", emulatorTO.getDesc());
                            values.put("PATH", emulatorTO.getPath());
                            values.put("ROOM_NAME", emulatorTO.getRoomName());
                            values.put("CREATED_DATE", emulatorTO.getCreatedDate());
                            values.put("IS_DOWNLOADED", Integer.valueOf(emulatorTO.isDownloaded() ? 1 : 0));
                            ContentProviderOperation op = ContentProviderOperation.newInsert(uri).withValues(values).build();

                            downloadInfoList.add(op);

                        }
                        // All inserts go to the provider as one batch.
                        ContentHelper.applyBatch(resoler, uri, downloadInfoList);
                    }
                    //更新已经存在的数据是否已经下载的数据
                    if (updateList.size() != 0) {
                        Uri uri = EmulatorManager.getContentUri(eid);
                        ArrayList<ContentProviderOperation> cpo = new ArrayList<>();
                        // Updates touch only path, room name, date and downloaded flag, keeping
                        // the other stored columns.
                        for (EmulatorTO emulatorTO : updateList) {
                            ContentValues values = new ContentValues();
                            values.put("PATH", emulatorTO.getPath());
                            values.put("ROOM_NAME", emulatorTO.getRoomName());
                            values.put("CREATED_DATE", emulatorTO.getCreatedDate());
                            values.put("IS_DOWNLOADED", Integer.valueOf(emulatorTO.isDownloaded() ? 1 : 0));
                            ContentProviderOperation o = ContentProviderOperation.newUpdate(uri).withValues(values)
                                    .withSelection("GAME_ID=?", new String[]{String.valueOf(emulatorTO.getGameId())})
                                    .build();
                            cpo.add(o);
                        }
                        ContentHelper.applyBatch(resoler, uri, cpo);
                    }
                }

            }
            // Download state is attached only to paging results, from the snapshot in
            // downloadTasks.
            if (loadType == TASK_TYPE_PAGING_LIST && resutList != null && !resutList.isEmpty() && downloadTasks.size() > 0) {
                for (EmulatorTO emul : resutList) {
                    DownloadInfo downloadInfo = downloadTasks.get(emul.getGameId());
                    if (downloadInfo != null) {
                        emul.setDownloadingStatus(downloadInfo.status);
                        emul.setTaskId(downloadInfo.downloadId);
                        long offset = downloadInfo.getOffset();
                        long size = downloadInfo.getSize();
                        // Multiplying before dividing keeps integer precision: 30 MB of 120 MB
                        // gives 25; a size of 0 gives 0 instead of dividing by zero.
                        emul.setDownloadPercentage(size > 0L ? (int) (offset * 100L / size) : 0);
                        emul.setErrorMsg(downloadInfo.title);
                    }
                }
            }
            return resutList;
        }


        @Override
        public void onPostExecute(Object data) {
            // The background result is a list of games or null.
            List<EmulatorTO> result = (List<EmulatorTO>) data;
            // Null results and detached fragments are ignored.
            if (result != null && getActivity() != null) {
                if (DebugFlags.DEBUG) {
                    Log.e("dbg", "LoadEmulatorInstalledDatas onPostExecute loadType :" + loadType + " null != adapter :" + (null != adapter));
                    if (!result.isEmpty()) {
                        Log.e("dbg", "LoadEmulatorInstalledDatas onPostExecute to :" + result.get(0));
                    }
                }

                switch (loadType) {
                    case TASK_TYPE_LOCAL_LIST_INSTALLED:
                        List<EmulatorTO> list = adapter.items;
                        // For a targeted change: a game currently marked downloaded is flipped to
                        // not downloaded and the grid redrawn, ending animation if no installed
                        // games remain; otherwise the old entry is removed and its fresh installed
                        // row, if present, placed first.
                        if (targetId != null) {
                            EmulatorTO foundTO = null;
                            for (EmulatorTO toTerm : list) {
                                if (toTerm != null && toTerm.getGameId().equals(targetId)) {
                                    foundTO = toTerm;
                                    break;
                                }
                            }
                            if (foundTO != null) {
                                if (foundTO.isDownloaded()) {
                                    if (result.isEmpty()) {
                                        adapter.animateItems = false;
                                    }
                                    foundTO.setDownloaded(false);
                                    adapter.setData(null, hasMore, columnCount);
                                    // Returns before the shared notifyDataSetChanged at the end.
                                    return;
                                }
                                list.remove(foundTO);
                                for (EmulatorTO to : result) {
                                    if (to.getGameId().equals(foundTO.getGameId())) {
                                        list.add(0,to);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Installed games not already listed go to the front; presence is
                            // judged by list.contains, so by EmulatorTO's equals.
                            if (list != null) {
                                for (EmulatorTO to : result) {
                                    if (!list.contains(to)) {
                                        list.add(0,to);
                                    }
                                }
                                adapter.setData(null, true, columnCount);
                            }
                            if (listLoader != null) {
                                // The server list reloads after the installed games are placed, so
                                // page results are filtered against them.
                                listLoader.reload();
                            }
                        }
                        // The loading view stays up when no games are installed, until the server
                        // page arrives.
                        if (result.size() > 0) {
                            hideLoading();
                        }
                        break;

                    case TASK_TYPE_PAGING_LIST:
                        if (!result.isEmpty()) {
                            // Empty pages leave the adapter and loading view unchanged.
                            adapter.setData(result, appendMode, columnCount);
                        }
                        if (!result.isEmpty()) hideLoading();
                        // Returns before the shared notifyDataSetChanged below.
                        return;

                    case TASK_TYPE_LOCAL_LIST:
                        hideLoading();
                        if (result.isEmpty() && loadingView != null) {
                            // An empty local table shows state 0 in place of the grid.
                            loadingView.showState(0);
                            return;
                        }
                        if (!result.isEmpty()) {
                            adapter.setData(result, false, columnCount);
                        }
                        break;
                }
                // Reached by the installed and local-list modes unless they returned early.
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Loads per-game download states in the background and pushes them into the adapter; restarted
     * by refreshDownloadProgress.
     */
    private class InstalledEmulatorLoader extends AsyncTaskLoader {

        public InstalledEmulatorLoader(Context context) {
            super(context);
        }

        // hands the loaded download states to the adapter
        @Override
        public void deliverResult(Object data) {
            // Results arriving before the adapter exists are dropped.
            List<EmulatorTO> dList = (List<EmulatorTO>) data;
            if (adapter != null) {
                adapter.updateStatus(dList);
            }
        }

        // loading always starts a fresh load
        @Override
        public void onStartLoading() {
            forceLoad();
        }

        // builds the download states of the emulator's games
        @Override
        public Object loadInBackground() {
            List<EmulatorTO> uninstalledList = new ArrayList<>();
            // Reads this type's download records fresh each load, unlike the cached snapshot used
            // by EmulatorListLoadTask.
            List<DownloadInfo> infoList = DownloadDao.findByType(mContext, EmulatorManager.getGameType(emulatorTypeId));
            if (infoList != null && !infoList.isEmpty()) {
                for (DownloadInfo download : infoList) {
                    // Records with status 80 are skipped; a status-4 record at 50 of 200 bytes
                    // becomes a 25 percent entry.
                    if (download.status != 80) {
                        EmulatorTO emulatorTO = new EmulatorTO();
                        emulatorTO.setDownloadingStatus(download.status);
                        emulatorTO.setTaskId(download.downloadId);
                        emulatorTO.setGameId(download.resourceId.getId());
                        long offset = download.getOffset();
                        long size = download.getSize();
                        emulatorTO.setDownloadPercentage(size > 0L ? (int) (offset * 100L / size) : 0);
                        emulatorTO.setErrorMsg(download.title);
                        uninstalledList.add(emulatorTO);
                    }
                }

            }
            return uninstalledList;
        }

    }

    /**
     * 下载任务的变化事件
     */
    private class DownloadProgressObserver extends ContentObserver {

        public DownloadProgressObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (DebugFlags.DEBUG) {
                Log.e("dbg", " DownloadProgressObserver onChange !!! mEmulatorId:"
                        + emulatorTypeId + " ; isVisible =" + (visibleEmulatorId == emulatorTypeId)
                        + "; mDownloadEmulatorTaskId=" + downloadTaskId);
            }
            // Every change re-runs the progress refresh regardless of selfChange.
            refreshDownloadProgress();
        }
    }
}
