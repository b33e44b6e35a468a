/*
 * Sets up process-wide state when the app starts and keeps it in static fields that screens and
 * services read. In the main process, onCreate reads the screen size and works out scale factors,
 * the version, the saved login and the current network type. Once all permissions are held,
 * initRuntimeServices loads a native library, checks for root, pauses downloads when off wifi, and
 * starts the background services and the connectivity receiver. NetworkChangeReceiver shares the
 * network-type fields with onCreate. saveStateAndRelease and setCurrentActivity flip the
 * isSuspended flag between them, so release work runs once per active period.
 */
package com.obmelin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import app.account.AccountManager;
import app.analytics.AnalyticsThread;
import app.data.DownloadDao;
import app.download.model2.DownloadInfo;
import app.soupdate.ProxySpeedTester;
import app.download2.FileType;
import app.download2.NetworkAccess;
import app.download2.NetworkHelper;
import app.backup.task.DownloadStateTracker;
import app.ui.ActivityHolder;
import app.ui.DebugFlags;
import app.ui.FileUtil;
import app.ui.PreferenceUtil;
import app.ui.NotificationHelper;
import app.core.ui.StartupInitializer;
import app.ui.VideoSeekUtil;
import app.ui.ViewedNewsTracker;
import app.geetest.UiHelper;

import com.obmelin.mgmt.service.DownloadService;
import com.obmelin.httpserver.HttpServerService;
import com.obmelin.ffshare.session.ShareSession;
import com.obmelin.ffshare.wifi.HotspotManager;
import com.obmelin.receiver.NetWorkReceiver;
import com.obmelin.ui.PermissionExplainActivity;
import com.dorrevik.accountshare.UserTO;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DiguaApp extends MultiDexApplication {

    /**
     * Set only in the main process during onCreate and left null in other processes, so static
     * helpers that use it, such as dpToPx and getAppContext, need main-process onCreate to have
     * run first.
     */
    public static DiguaApp instance;

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, so 5dp at
        // density 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dp * instance.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int dpToPxWithContext(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public String logTag = "DiguaApp";
    /**
     * Created and started on first use by getWorkerThread, and dropped by saveStateAndRelease, so
     * the next call after a release starts a fresh thread.
     */
    public AnalyticsThread workerThread;
    public static Handler mainHandler;
    public static NetworkAccess appConfig;

    public static int screenShortSide;
    public static int screenLongSide;
    public static float screenDensity;
    public static int screenDensityDpi;
    public static float uiScale;
    public static float widthScale;
    public static float heightScale;

    public static long versionCode;
    public static String versionName;

    public static boolean isTablet;

    /**
     * Starts true and is cleared by main-process onCreate and by setCurrentActivity.
     * saveStateAndRelease sets it back and returns early while it is already true, so its clean-up
     * runs once per active period.
     */
    public static boolean isSuspended = true;

    @Override
    public void attachBaseContext(Context context) {
        try {
            super.attachBaseContext(context);
        } catch (RuntimeException e) {
        }
    }

    private HotspotManager hotspotManager;
    private ShareSession shareSession;

    /** The free-flow share radios, made on first use. */
    public synchronized HotspotManager getHotspotManager() {
        // The synchronized getter makes the check and the creation one step, so concurrent callers
        // all get the same manager.
        if (hotspotManager == null) {
            hotspotManager = new HotspotManager(this);
        }
        return hotspotManager;
    }

    /** The free-flow share session, made on first use. */
    public synchronized ShareSession getShareSession() {
        if (shareSession == null) {
            shareSession = new ShareSession(this);
        }
        return shareSession;
    }

    /** The statistics of the older screens go to the same worker thread. */
    public AnalyticsThread getStatistics() {
        return getWorkerThread();
    }

    /** Logs an upgradable app opened from the manage list, labelled with its installed version. */
    public void recordDescription(String description) {
        getStatistics().logEvent("mgmt", "upgrade_app", description);
    }

    public AnalyticsThread getWorkerThread() {
        // A null field means no thread yet or one released by saveStateAndRelease. Either way a
        // new thread is built and started before it is returned.
        if (null == workerThread) {
            workerThread = new AnalyticsThread();
            workerThread.start();
        }
        return workerThread;
    }

    @Override
    public void finalize() throws Throwable {
        if (isMainProcess()) {
            unregisterReceiver(networkReceiver);
        }
        super.finalize();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Debug logging is switched on by a "dorrevik/debug" marker file on external storage
        if (!DebugFlags.DEBUG && Environment.isExternalStorageEmulated()) {
            DebugFlags.DEBUG = new File(Environment.getExternalStorageDirectory(),
                    "dorrevik" + File.separator + "debug").exists();
            if (!DebugFlags.DEBUG) {
                // When the shared-storage marker is absent, the same marker is also looked for
                // under the app's own external files folder.
                DebugFlags.DEBUG = new File(getExternalFilesDir("dorrevik"), "debug").exists();
            }
        }
        // Everything below runs only in the main process, so other processes of the app keep the
        // static fields at their defaults.
        if (isMainProcess()) {
            DiguaApp.isSuspended = false;
            // The handler is created on the thread that runs onCreate, the main thread, so
            // runnables posted through it run on the UI thread.
            mainHandler = new Handler();
            instance = this;
            StartupInitializer.init();
            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();

            screenShortSide = dm.widthPixels;
            screenLongSide = dm.heightPixels;
            // The sides are swapped when needed so the short side is never the larger value,
            // whatever the orientation at launch. For example, 1920x1080 gives short 1080 and long
            // 1920.
            if (screenShortSide > screenLongSide) {
                screenShortSide = dm.heightPixels;
                screenLongSide = dm.widthPixels;
            }

            screenDensity = getApplicationContext().getResources().getDisplayMetrics().density;
            screenDensityDpi = getApplicationContext().getResources().getDisplayMetrics().densityDpi;

            double diagonalScreenSize = Math.sqrt(screenShortSide * screenShortSide + screenLongSide * screenLongSide);
            // Dividing by density × 160 turns the pixel diagonal into inches. 1080x1920 at density
            // 3 gives about 2202.9 / 480 ≈ 4.59 in, a phone. 1600x2560 at density 2 gives about
            // 3018.9 / 320 ≈ 9.43 in, a tablet.
            double inchScreenSize = diagonalScreenSize / (screenDensity * 160);
            DiguaApp.isTablet = inchScreenSize > 6;
            // Tablets get a fixed scale of 1, or 1.5 when a side exceeds 1280 px, so 1600x2560
            // gets 1.5. Phones scale by the short side against 480, so 1080 gives 2.25.
            if (isTablet) {
                uiScale = 1;
                if (screenShortSide > 1280 || screenLongSide > 1280) {
                    uiScale = (float) 1.5;
                }
            } else {
                uiScale = screenShortSide / (float) 480;
            }
            // Both factors are measured against a 480x800 base, so 1080x1920 gives a width scale
            // of 2.25 and a height scale of 2.4.
            widthScale = screenShortSide / (float) 480;
            heightScale = screenLongSide / (float) 800;
            // Must come after the scale and tablet values are set, because initScreenFields copies
            // uiScale, widthScale and isTablet into their other names.
            initScreenFields(dm);

            try {
                // Both getters catch their own errors and fall back to 0 and an empty string.
                // versionName can still be null when the package has no version name.
                versionCode = getVersionCode();
                versionName = getVersionName();
                currentVersionName = versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }

            UserTO old = AccountManager.currentUser;
            // The saved user only counts as logged in when it exists and has a non-empty token.
            // Otherwise it is cleared, so a record without a token leaves the app logged out.
            UserTO newUserTO = (UserTO) PreferenceUtil.getInstance(instance).getObjectByClass(UserTO.class);
            AccountManager.currentUser = newUserTO;
            if (AccountManager.currentUser != null && !TextUtils.isEmpty(AccountManager.currentUser.getToken())) {
                AccountManager.loggedIn = true;
            } else {
                AccountManager.currentUser = null;
                AccountManager.loggedIn = false;
            }

            // Clears any notifications still showing from an earlier run of the process.
            NotificationHelper.getInstance().cancelAll();

            // The local broadcast helpers below dereference this field, so they work only after
            // main-process onCreate.
            localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

            NetworkInfo activeNetwork = UiHelper.getActiveNetworkInfo(this);
            // -1 means no connection. lastNetworkType stays -1 for a network that is present but
            // not connected, while currentNetworkType keeps that network's type.
            lastNetworkType = (activeNetwork == null || !activeNetwork.isConnected()) ? -1 : activeNetwork.getType();
            currentNetworkType = activeNetwork != null ? activeNetwork.getType() : -1;
            appConfig = new NetworkHelper(getApplicationContext());
            // One NetworkHelper object is shared under three static names.
            networkAccess = network = appConfig;
            // Without every permission, the native library, the root check, the download pausing,
            // the services and the connectivity receiver are not started here.
            if (PermissionExplainActivity.hasAllPermissions()) {
                initRuntimeServices();
            }
        }
    }

    public static Handler getMainHandler() {
        if (null == mainHandler) {
            // Handler() binds to the calling thread's Looper, so a call from a thread without one
            // throws instead of creating the handler.
            mainHandler = new Handler();
        }
        return mainHandler;
    }

    public long getVersionCode() {
        long versionCode = 0;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // From API 28, getLongVersionCode also carries versionCodeMajor in its upper bits.
            // Older releases only have the int versionCode. Any failure returns 0.
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getVersionName() {
        String versionName = "";
        Context context;
        String packageName;
        try {
            context = getApplicationContext();
            packageName = getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
            // If the context or package name cannot be read, the method returns an empty string
            // and never queries the package manager.
            return "";
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pi != null) {
                versionName = pi.versionName;
            }
        } catch (Exception ignored) {
        }

        return versionName;
    }

    public int currentNetworkType = -1;
    /**
     * -1 stands for no connection. lastNetworkType is only ever overwritten with connected types,
     * so it remembers the last real network across disconnects.
     */
    public int lastNetworkType = -1;

    public void initRuntimeServices() {
        String libPath = getApplicationInfo().nativeLibraryDir;
        // The library path is built from the app's own native library folder.
        FileUtil.loadDatabaseLibrary(this, new File(libPath, "libdcn_dynamic.so").getAbsolutePath());

        // The key reads true when it was never written, so the service-start broadcast goes out on
        // the first run only. apply() stores the false value asynchronously.
        if (PreferenceUtil.getInstance(getApplicationContext()).prefs.getBoolean("KEY_IS_FIRST", true)) {
            instance.sendBroadcast(new Intent("com.obmelin.action.MGMT_SERVICE_START"));
            PreferenceUtil.getInstance(getApplicationContext()).prefs.edit().putBoolean("KEY_IS_FIRST", false).apply();
        }

        // A device counts as rooted when an "su" binary is found in one of these folders
        boolean hasRoot = false;
        try {
            String[] paths = {"su/bin/", "su/xbin/", "/system/bin/", "/system/xbin/", "/vendor/bin/", "vendor/xbin/"};
            for (String path : paths) {
                File f = new File(path, "su");
                // The search stops at the first folder that holds an su file.
                if (f.exists()) {
                /* 存在 */
                    hasRoot = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Written on every run, so a false result overwrites an earlier true one.
        PreferenceUtil.getInstance(this).prefs.edit().putBoolean("HASROOT", hasRoot).apply();

        // Off wifi (type 1), running downloads (status 2) are paused
        if (currentNetworkType != 1) {
            // Both mobile and no connection (-1) count as off wifi here. Only tasks with status 2
            // are collected, and the rest keep their status.
            List<DownloadInfo> tasks = DownloadDao.findAll(this);
            if (tasks != null && !tasks.isEmpty()) {
                ArrayList<Long> pauseIds = new ArrayList<>();
                for (DownloadInfo task : tasks) {
                    if (task.status == 2) {
                        pauseIds.add(task.downloadId);
                    }
                }
                DownloadDao.updateStatusToPaused(this, pauseIds);
            }
        }
        // Uses the mainHandler field directly, which onCreate sets, so this method needs onCreate
        // to have run first. The download service starts 10 seconds later.
        mainHandler.postDelayed(this::startDownloadService, 10000);
        // The local HTTP bridge that the store's web pages ask for installed apps
        startService(new Intent(this, HttpServerService.class));
        // Kept in a field so finalize can unregister it. It receives CONNECTIVITY_CHANGE
        // broadcasts for the rest of the process's life.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, mFilter);
    }

    public final boolean isMainProcess() {
        // By default the main process is named after the package, so only a process with that name
        // passes.
        String mainProcessName = getPackageName();
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String currentProcessName = null;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            // The current pid is matched against the running processes. If none matches, the name
            // stays null and the check returns false.
            if (processInfo.pid == pid) {
                currentProcessName = processInfo.processName;
                break;
            }
        }
        return mainProcessName.equals(currentProcessName);
    }

    /**
     * An inner class, so it reads and updates the enclosing app's network-type fields and logTag.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo activeNetwork = UiHelper.getActiveNetworkInfo(context);
            // Uses the same encoding as onCreate: a connected network's type, or -1.
            int newNetworkType = (activeNetwork == null || !activeNetwork.isConnected()) ? -1 : activeNetwork.getType();
            // Repeated broadcasts for the same network type do no work.
            if (newNetworkType == currentNetworkType) {
                return;
            }
            if (newNetworkType != -1 && activeNetwork.isConnected()) {
                ProxySpeedTester tester = new ProxySpeedTester(context);
                // A speed test is started on every change to a connected network.
                tester.start();
            }
            currentNetworkType = newNetworkType;
            if (DebugFlags.DEBUG) {
                Log.d(logTag, "last network = " + lastNetworkType + "|currentNetwork=" + currentNetworkType);
            }
            // Switched to mobile data (type 0): the download service is told so
            if (lastNetworkType != currentNetworkType && currentNetworkType == 0) {
                // Starts the service through the app object rather than the receiver's context.
                Context appContext = instance;
                Intent it = new Intent(appContext, DownloadService.class);
                it.putExtra("_data", 2);
                // From API 26, services started from the background have to use
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    appContext.startForegroundService(it);
                } else {
                    appContext.startService(it);
                }
            }

            // Worked example: wifi (1) to none (-1) keeps last at 1. Then mobile (0) differs from
            // last, so the service is told, and last becomes 0. Mobile to none and back to mobile
            // leaves last at 0, so that service intent is not sent again.
            if (currentNetworkType != -1) {
                lastNetworkType = currentNetworkType;
            }
        }
    }

    public void postDelayed2(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    public void saveStateAndRelease() {
        if (isSuspended) {
            return;
        }
        DiguaApp.isSuspended = true;
        // Every ZIP-type download that is not cancelled is paused, whatever its current status.
        List<DownloadInfo> tasks = DownloadDao.findByType(this, FileType.ZIP);
        ArrayList<Long> pauseIds;
        if (tasks != null && tasks.size() != 0) {
            pauseIds = new ArrayList<>();
            for (DownloadInfo task : tasks) {
                if (task.isCancelled()) {
                    continue;
                }
                pauseIds.add(task.downloadId);
            }
            DownloadDao.updateStatusToPaused(this, pauseIds);
        }
        NetWorkReceiver.dialogShown = false;
        ActivityHolder.clear();
        if (null != workerThread) {
            // The worker gets its stopped flag and an interrupt. The field is then cleared so
            // getWorkerThread builds a new thread.
            workerThread.stopped = true;
            workerThread.interrupt();
            workerThread = null;
        }
        NotificationHelper.getInstance().cancelAll();
        // The tracker is marked not ready and its collections are emptied.
        DownloadStateTracker.ready = false;
        DownloadStateTracker.downloadTasks.clear();
        DownloadStateTracker.upgradeTasks.clear();
        DownloadStateTracker.downloadedPaths.clear();
        DownloadStateTracker.versionCodes.clear();
        DownloadStateTracker.upgradablePackages.clear();
        DownloadStateTracker.pendingPaths.clear();
        // Drops the activity and dialog references held in static fields.
        ActivityHolder.setCurrentActivity(null);
        UiHelper.shareDialog = null;
        UiHelper.rechargeDialog = null;
        UiHelper.exitDialog = null;
        UiHelper.couponDialog = null;
        UiHelper.installDialog = null;
        UiHelper.subscribeDialog = null;
        UiHelper.resetDialog = null;
        UiHelper.loginDialog = null;

        // Unsaved video positions are stored as "id-position" pairs
        VideoSeekUtil videoSeekUtil = VideoSeekUtil.InstanceHolder.instance;
        // The dirty flag is read and cleared while holding the VideoSeekUtil lock, so the
        // positions are written once per change.
        synchronized (videoSeekUtil) {
            if (videoSeekUtil.seekDirty) {
                videoSeekUtil.seekDirty = false;
                Map<Long, Long> seekMap = videoSeekUtil.seekCache.snapshot();
                if (!seekMap.entrySet().isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    for (Map.Entry<Long, Long> entry : seekMap.entrySet()) {
                        builder.append(entry.getKey());
                        builder.append("-");
                        builder.append(entry.getValue());
                        builder.append(",");
                    }
                    // Removes the trailing comma, so ids 5 and 9 at positions 1200 and 300 are
                    // stored as "5-1200,9-300". Map order decides the sequence.
                    builder.deleteCharAt(builder.length() - 1);
                    PreferenceUtil.getInstance(instance).prefs.edit().putString("KEY_VIDEO_SEEK", builder.toString()).apply();
                }
            }
        }

        // Viewed news ids are saved when there are more than were stored before
        ViewedNewsTracker tracker = ViewedNewsTracker.getInstance(getApplicationContext());
        Collection<Long> viewedIds = tracker.viewedMap.keySet();
        // Ids are written only when more are held than viewedCount.
        if (viewedIds != null && viewedIds.size() > tracker.viewedCount) {
            StringBuilder builder = new StringBuilder();
            for (Long id : viewedIds) {
                builder.append(id);
                builder.append("|");
            }
            // Drops the trailing separator, so ids 3 and 8 are stored as "3|8".
            builder.deleteCharAt(builder.length() - 1);
            tracker.prefs.prefs.edit().putString("KEY_ORIGINAL_VIEWED_NEWS", builder.toString()).apply();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the runtime for a garbage collection when the system reports low memory.
        System.gc();
    }

    public BroadcastReceiver networkReceiver = null;
    public LocalBroadcastManager localBroadcastManager;

    /**
     * Local broadcasts stay inside this process. The add, remove and broadcast methods below pass
     * straight through to these three.
     */
    public void registerLocalReceiver(IntentFilter filter, BroadcastReceiver receiver) {
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    public void unregisterLocalReceiver(BroadcastReceiver receiver) {
        localBroadcastManager.unregisterReceiver(receiver);
    }

    public void sendLocalBroadcast(Intent intent) {
        localBroadcastManager.sendBroadcast(intent);
    }

    public void addReceiver(IntentFilter filter, BroadcastReceiver receiver) {
        registerLocalReceiver(filter, receiver);
    }

    public void removeReceiver(BroadcastReceiver receiver) {
        unregisterLocalReceiver(receiver);
    }

    public void broadcast(Intent intent) {
        sendLocalBroadcast(intent);
    }

    public static int spareInt;
    public static boolean spareFlag;

    public void setCurrentActivity(Activity activity) {
        // Clears the suspended flag, so the next saveStateAndRelease does its clean-up again.
        DiguaApp.isSuspended = false;
        ActivityHolder.setCurrentActivity(activity);
    }

    public void startDownloadService() {
        // Uses the same API-level split as the network receiver when starting the download
        // service.
        Intent it = new Intent(getApplicationContext(), DownloadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(it);
        } else {
            startService(it);
        }
    }

    // Other names the screens and widgets read for the same app-wide values; set in onCreate.
    public static DiguaApp app;
    public static DiguaApp INSTANCE;
    public static Context appContext;
    public static NetworkAccess networkAccess;
    public static NetworkAccess network;
    public static String currentVersionName;
    public static int screenWidth;
    public static int screenHeight;
    public static int portraitWidth;
    public static int landscapeWidth;
    public static int statusBarHeight;
    public static float density;
    public static int densityDpi;
    public static float scaledDensity;
    public static float xdpi;
    public static float scale;
    public static float screenScale;
    public static boolean isWideScreen;
    public static int pageSize = 20;

    private void initScreenFields(DisplayMetrics dm) {
        // Fills the other names from values onCreate has already computed, so screenWidth is the
        // short side and screenHeight the long side, whatever the orientation.
        app = INSTANCE = instance;
        appContext = getApplicationContext();
        portraitWidth = screenWidth = screenShortSide;
        landscapeWidth = screenHeight = screenLongSide;
        density = dm.density;
        densityDpi = dm.densityDpi;
        scaledDensity = dm.scaledDensity;
        xdpi = dm.xdpi;
        scale = uiScale;
        screenScale = widthScale;
        isWideScreen = isTablet;
        // The height comes from the platform's status_bar_height dimension and is 0 if that
        // resource is not found.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    public static DiguaApp getInstance() {
        return instance;
    }

    public static DiguaApp getApp() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

    public static void post(Runnable r) {
        getMainHandler().post(r);
    }

    public static void runOnUiThread(Runnable r) {
        getMainHandler().post(r);
    }

    public static void postToMainThread(Runnable r) {
        getMainHandler().post(r);
    }

    public static void postToUiThread(Runnable r) {
        getMainHandler().post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    public void postDelayedOnMain(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    /** Import/upgrade markers are kept per installed version, so a new version runs them again. */
    public String getStateKeySuffix() {
        // The version code as a decimal string. It is "0" before onCreate or when the version
        // could not be read.
        return String.valueOf(versionCode);
    }

    public static int dpToPx(Context context, float dp) {
        return dpToPxWithContext(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPxWithContext(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPxWithContext(context, dp);
    }

    public static int dpToPixel(Context context, float dp) {
        return dpToPxWithContext(context, dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /** Lists ask for one screenful and a half per page, at least 20 rows. */
    public static void initPaging() {
        // Example: long side 1920 with 72dp = 216 px gives 2880 / 216 = 13 rows, raised to the
        // minimum of 20. Long side 2560 at density 1 gives 3840 / 72 = 53. The inner max keeps the
        // divisor at least 1. Needs instance set, because dpToPx uses it.
        pageSize = Math.max(20, screenLongSide * 3 / 2 / Math.max(1, dpToPx(72)));
    }

    public static int getPageSize() {
        return pageSize;
    }

    /** Top padding of lists under the status bar. */
    public static int getTopOffset() {
        return statusBarHeight;
    }

    public static Activity getCurrentActivity() {
        return ActivityHolder.currentActivity;
    }

    public Activity getTopActivity() {
        return ActivityHolder.currentActivity;
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isLargeScreen() {
        return isTablet;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = UiHelper.getActiveNetworkInfo(this);
        // True only when there is an active network and it is connected.
        return info != null && info.isConnected();
    }

    private com.obmelin.image.ImageLoader imageLoader;

    /** The picture loader of the older views that keep their own load tasks. */
    public synchronized com.obmelin.image.ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new com.obmelin.image.ImageLoader(this);
        }
        return imageLoader;
    }

    /** The device parameters of the older list URLs (ApiRequests.buildDeviceParams) as an encoded query. */
    public String getDeviceParam() {
        android.net.Uri.Builder builder = new android.net.Uri.Builder();
        // Each device parameter becomes one query parameter, and getEncodedQuery returns them
        // percent-encoded and joined with "&".
        for (Map.Entry<String, String> param : com.obmelin.data.newmodel.ApiRequests.buildDeviceParams(this, false).entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().getEncodedQuery();
    }

    /** A download on mobile data asks first (DialogHelper.showConfirmDialog). */
    public boolean shouldConfirmDownload() {
        NetworkInfo info = UiHelper.getActiveNetworkInfo(this);
        // True only on a connected mobile network, so wifi and no connection both return false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isNetworkConnected() {
        return isNetworkAvailable();
    }
}
