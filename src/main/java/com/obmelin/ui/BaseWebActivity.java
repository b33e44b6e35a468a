/*
 * Provides a base activity that registers itself with ActivityHolder, installs a process-wide
 * crash handler, closes on a local "EXIT" broadcast after saving app state, and attaches a
 * GestureDetector and touch listener to the root view. Content observers follow the visible
 * lifecycle. onResume registers the status observer when a subclass supplies getStatusUri, and
 * registers the downloading-count observer when hasDownloading is set. onPause unregisters both.
 * Observer callbacks run on the app's main handler and forward to onStatusChanged and
 * onDownloadingCntChanged. Back navigation goes to MainActivity when it isn't open, unless the
 * SUPER_BACK extra asks for default handling.
 */
package com.obmelin.ui;


import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import emulator.paths.ImportConstants;
import app.ui.ActivityHolder;
import app.ui.EventTracker;
import app.ui.GestureNavigator;
import app.download2.NetworkAccess;
import app.ui.callbacks.CrashHandler;
import app.ui.callbacks.GestureTouchListener;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;

import java.lang.ref.WeakReference;

@SuppressWarnings("deprecation")
public class BaseWebActivity extends AppCompatActivity implements
        ImportConstants {

    /**
     * Intent boolean extra. When true, onBackPressed goes straight to the default back handling
     * and never reopens MainActivity.
     */
    public static final String SUPER_BACK = "super_back";

    /** 用于手势处理 */
    public GestureDetector gestureDetector;
    /** 包含正在下载 */
    private boolean hasDownloading = false;
    /** Activity是否被销毁 */
    private boolean mDestroyed = false;

    /**
     * Built during field initialisation, so DiguaApp.instance must already exist when any subclass
     * is constructed. Its onChange callbacks are posted to the main handler.
     */
    private StatusObserver statusObserver = new StatusObserver(DiguaApp.instance.getMainHandler());
    public DownloadingCountObserver downloadingCntObserver = new DownloadingCountObserver();

    static {
        // 触发 appcompat 委托类的静态初始化，并设置其兼容标志
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * 全局捕获异常
     */
    private void holdFC() {
        // Replaces the default handler for every thread in the process. Each activity's onCreate
        // installs a new handler bound to that activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    /**
     * Saves app state before finishing, so every activity that receives the "EXIT" broadcast
     * closes with state already stored.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DiguaApp.instance.saveStateAndRelease();
            finish();
        }
    };

    /**
     * Registers only when a subclass returns a URI. notifyForDescendants is false, so only changes
     * to that exact URI trigger onStatusChanged.
     */
    private void registerStatusObserver() {
        Uri uri = getStatusUri();
        if (uri != null) {
            getContentResolver().registerContentObserver(uri, false, statusObserver);
        }
    }

    private void registerSystemReceiver() {
        /** 注册接受本地广播的信息 **/
        IntentFilter exitFilter = new IntentFilter("EXIT");
        DiguaApp.instance.registerLocalReceiver(exitFilter, exitReceiver);
    }

    /**
     * Calls getStatusUri again instead of remembering whether registration happened, so a subclass
     * must return the same value in onResume and onPause.
     */
    private void unregisterStatusObserver() {
        Uri uri = getStatusUri();
        if (uri != null) {
            getContentResolver().unregisterContentObserver(statusObserver);
        }
    }

    private void unregisterSystemReceiver() {
        DiguaApp.instance.unregisterLocalReceiver(exitReceiver);
    }

    // 子类实现
    public Uri getStatusUri() {
        return null;
    }

    // 子类实现
    public void onStatusChanged() {

    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public boolean hasDestroyed() {
        return mDestroyed;
    }

    /**
     * Gates both the downloading-count observer and the menu refresh. It stays false until
     * setHasDownloading(true) is called.
     */
    public boolean hasGoDownloadingBtn() {
        return hasDownloading;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks this activity as current again, since receiving a result means it is back in
        // front.
        DiguaApp.instance.setCurrentActivity(this);
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(SUPER_BACK, false)) {
            super.onBackPressed();
        } else {
            // When MainActivity isn't in the holder's list, back starts it with
            // CLEAR_TOP|SINGLE_TOP and finishes this screen. The user lands on the main screen
            // instead of leaving the app.
            if (!ActivityHolder.isOpened(MainActivity.class.getName())) {
                Intent i = new Intent();
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.setClass(this, MainActivity.class);
                startActivity(i);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHolder.register(this);
        holdFC();
        // 注记一些广播
        registerSystemReceiver();
        gestureDetector = new GestureDetector(this, new GestureNavigator(this));
        // The touch listener is attached only if a view with id root already exists when this
        // runs.
        View root = findViewById(R.id.root);
        if (root != null) {
            root.setOnTouchListener(new GestureTouchListener(this));
        }
        setStatusBarColor(getResources().getColor(R.color.red_f), true);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        try {
            // Set first, so hasDestroyed reports true even if unregistering throws below.
            mDestroyed = true;
            unregisterSystemReceiver();
            ActivityHolder.unregister(this);
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDownloadingCntChanged() {
        // Menu invalidation only matters for screens that show a downloading button.
        if (hasGoDownloadingBtn()) {
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware search key opens the app's search UI, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {// 监听按下搜索键
            UiHelper.showSearch(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        unregisterStatusObserver();
        if (hasGoDownloadingBtn()) {
            unregisterDownloadingCntObserver();
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the observer is active only while the activity
        // is resumed.
        if (hasGoDownloadingBtn()) {
            registerDownloadingCntObserver();
        }

        long current = System.currentTimeMillis();
        NetworkAccess iCfg = DiguaApp.appConfig;
        DiguaApp.instance.setCurrentActivity(this);
        registerStatusObserver();
        // Refreshes immediately, because changes made while paused arrived with no observer
        // registered.
        if (getStatusUri() != null) {
            onStatusChanged();
        }

        // Records a page view keyed by the concrete subclass name, with an empty second argument.
        EventTracker.logPageView(getClass().getName(),"" );
    }

    public void registerDownloadingCntObserver() {
        ContentResolver resolver = getContentResolver();
        // notifyForDescendants is true, so changes to URIs beneath the downloading-count URI also
        // trigger onDownloadingCntChanged.
        resolver.registerContentObserver(AppUtils.downloadingCountUri(), true, downloadingCntObserver);
    }

    @SuppressWarnings("unused")
    public void setHasDownloading(boolean hasDownloading) {
        this.hasDownloading = hasDownloading;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(@ColorInt int color, boolean darkTheme) {
        Window window = getWindow();
        // The window needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS before setStatusBarColor has any
        // visible effect. Both calls exist only from Lollipop, which the annotation marks.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public void unregisterDownloadingCntObserver() {
        getContentResolver().unregisterContentObserver(downloadingCntObserver);
    }

    /**
     * Non-static inner class, so it keeps the activity reachable for as long as it stays
     * registered.
     */
    public class StatusObserver extends ContentObserver {

        public StatusObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onStatusChanged();
        }
    }

    public class DownloadingCountObserver extends ContentObserver {

        public DownloadingCountObserver() {
            // Takes the main handler from DiguaApp, so counting callbacks run on the UI thread and
            // can touch the menu.
            super(DiguaApp.instance.getMainHandler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onDownloadingCntChanged();
        }
    }
}
