package com.obmelin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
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

import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.EventTracker;
import app.ui.GestureNavigator;
import app.ui.callbacks.BaseActivityBackClickListener;
import app.ui.callbacks.BaseActivityTouchListener;
import app.ui.callbacks.CrashHandler;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;

/**
 * Base of the app's screens: registers the screen with ActivityHolder and the app, closes it on the
 * local "EXIT" broadcast, swipes back through the gesture detector on the root view, wires a
 * back button, and re-reads a status content URI that a subclass names when it changes.
 */
public class BaseActivity extends AppCompatActivity {

    public static final String SUPER_BACK = "super_back";

    public GestureDetector gestureDetector;
    public Handler handler = new Handler();
    private boolean hasDownloading = false;
    private boolean mDestroyed = false;

    private final StatusObserver statusObserver = new StatusObserver(handler);
    public final StatusObserver downloadingCntObserver = new StatusObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            onDownloadingCntChanged();
        }
    };

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DiguaApp.instance.saveStateAndRelease();
            finish();
        }
    };

    /** Subclasses name the content URI whose changes call onStatusChanged. */
    protected Uri getStatusUri() {
        return null;
    }

    protected void onStatusChanged() {
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public boolean hasDestroyed() {
        return mDestroyed;
    }

    protected boolean hasGoDownloadingBtn() {
        return hasDownloading;
    }

    public void setHasDownloading(boolean hasDownloading) {
        this.hasDownloading = hasDownloading;
    }

    public void onDownloadingCntChanged() {
        if (hasGoDownloadingBtn()) {
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHolder.register(this);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        DiguaApp.instance.registerLocalReceiver(new IntentFilter("EXIT"), exitReceiver);
        gestureDetector = new GestureDetector(this, new GestureNavigator(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindCommonViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindCommonViews();
    }

    /** The root view takes the swipe gestures, a view with id back closes the screen. */
    private void bindCommonViews() {
        View root = findViewById(R.id.root);
        if (root != null) {
            root.setOnTouchListener(new BaseActivityTouchListener(this));
        }
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new BaseActivityBackClickListener(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DiguaApp.instance.setCurrentActivity(this);
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(SUPER_BACK, false) || ActivityHolder.isOpened(MainActivity.class.getName())) {
            super.onBackPressed();
        } else {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            UiHelper.showSearch(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        if (hasGoDownloadingBtn()) {
            getContentResolver().registerContentObserver(AppUtils.downloadingCountUri(), true, downloadingCntObserver);
        }
        DiguaApp.instance.setCurrentActivity(this);
        Uri uri = getStatusUri();
        if (uri != null) {
            getContentResolver().registerContentObserver(uri, false, statusObserver);
            onStatusChanged();
        }
        EventTracker.logPageView(getClass().getName(), "");
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        if (getStatusUri() != null) {
            getContentResolver().unregisterContentObserver(statusObserver);
        }
        if (hasGoDownloadingBtn()) {
            getContentResolver().unregisterContentObserver(downloadingCntObserver);
        }
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        mDestroyed = true;
        DiguaApp.instance.unregisterLocalReceiver(exitReceiver);
        ActivityHolder.unregister(this);
        super.onDestroy();
    }

    public void setStatusBarColor(@ColorInt int color, boolean darkTheme) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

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
}
