package com.obmelin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.EventTracker;
import app.ui.GestureNavigator;
import app.ui.callbacks.BaseActivityBackClickListener;
import app.ui.callbacks.BaseActivityTouchListener;
import app.ui.callbacks.ErrorCrashHandler;
import app.ui.AppUtils;
import app.ui.DownloadHelper;

import com.obmelin.DiguaApp;
import com.obmelin.R;

/**
 * Base of the app's screens: registers the screen with ActivityHolder and the app, closes it on the
 * local "EXIT" broadcast, swipes back through the gesture detector on the root view, wires a
 * back button, and re-reads a status content URI that a subclass names when it changes.
 */
public class BaseActivity extends AppCompatActivity {

    public static final String SUPER_BACK = "super_back";

    /** The title bar above every screen's own layout. */
    public Toolbar mToolbar;
    /** The back button of a custom title view, when the screen has one. */
    public ImageView mBackImg;
    /** True while one of the app's screens is in front. */
    public static boolean isForeground;
    /** True between onResume and onPause. */
    public boolean isResume;
    private boolean gray;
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

    /** Tells the user when the connection drops while the screen is open. */
    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast() && intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            }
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
        return getProviderUri();
    }

    protected void onStatusChanged() {
        refreshAdapter();
    }

    /** The older screens' names for getStatusUri and onStatusChanged. */
    protected Uri getProviderUri() {
        return null;
    }

    protected void refreshAdapter() {
    }

    protected boolean isBackEnabled() {
        return true;
    }

    /** Screens whose tabs sit right under the action bar draw it without a shadow. */
    protected boolean hasTabs() {
        return false;
    }

    /** Screens that draw their own title (a view with id title) keep the action bar title off. */
    protected boolean isCustomized() {
        return false;
    }

    protected boolean isNavigationEnabled() {
        return isBackEnabled();
    }

    /** Screens that work offline (local transfers) do not report lost connections. */
    protected boolean shouldRegisterNetChangedReceiver() {
        return true;
    }

    /** A screen's own title bar content (tabs, a custom back button …), or null for the plain title. */
    public View makeTitleView() {
        return null;
    }

    public void setTitleText(String title) {
        View titleView = findViewById(R.id.title);
        if (isCustomized() && titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        } else {
            setTitle(title);
        }
    }

    /** The title of list screens whose header shows it. */
    public void setHeaderTitle(String title) {
        setTitleText(title);
    }

    public void setSubTitle(String subTitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subTitle);
        }
    }

    /** The title bar lies over the content (with no background of its own) instead of above it. */
    public void setToolbarOverLayMode() {
        ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
        if (mToolbar == null || content == null || mToolbar.getParent() == content) {
            return;
        }
        ((ViewGroup) mToolbar.getParent()).removeView(mToolbar);
        content.addView(mToolbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
    }

    public boolean isGray() {
        return gray;
    }

    /** Mourning days: the whole screen is drawn without colour. */
    public void setGray(boolean gray) {
        this.gray = gray;
        View decor = getWindow().getDecorView();
        if (gray) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            decor.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            decor.setLayerType(View.LAYER_TYPE_NONE, null);
        }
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

    public void registerDownloadingCntObserver() {
        getContentResolver().registerContentObserver(AppUtils.downloadingCountUri(), true, downloadingCntObserver);
    }

    public void unregisterDownloadingCntObserver() {
        getContentResolver().unregisterContentObserver(downloadingCntObserver);
    }

    public void onDownloadingCntChanged() {
        if (hasGoDownloadingBtn()) {
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar = new Toolbar(this);
        ActivityHolder.register(this);
        Thread.setDefaultUncaughtExceptionHandler(new ErrorCrashHandler(this));
        DiguaApp.instance.registerLocalReceiver(new IntentFilter("EXIT"), exitReceiver);
        gestureDetector = new GestureDetector(this, new GestureNavigator(this));
        if (DownloadHelper.isGrayPage(getClass().getSimpleName())) {
            setGray(true);
        }
        if (shouldRegisterNetChangedReceiver()) {
            registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onStart() {
        // A screen that sets no layout of its own adds its fragment to R.id.content: it gets the
        // title bar and the base frame under that id before its fragments are laid out.
        if (findViewById(R.id.base_content) == null && findViewById(R.id.content) == null) {
            setBaseContentView().setId(R.id.content);
        }
        super.onStart();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isNavigationEnabled());
            actionBar.setDisplayShowTitleEnabled(!isCustomized());
            if (hasTabs()) {
                actionBar.setElevation(0);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {
        ViewGroup content = setBaseContentView();
        getLayoutInflater().inflate(layoutResID, content, true);
        bindCommonViews();
    }

    @Override
    public void setContentView(View view) {
        ViewGroup content = setBaseContentView();
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bindCommonViews();
    }

    /** Puts the title bar above the content frame and returns the frame. */
    private ViewGroup setBaseContentView() {
        int toolbarVisibility = mToolbar == null ? View.VISIBLE : mToolbar.getVisibility();
        super.setContentView(R.layout.activity_base);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setVisibility(toolbarVisibility);
        if (getSupportActionBar() == null) {
            setSupportActionBar(mToolbar);
        } else {
            // The theme brings its own action bar; that one stays the title bar.
            mToolbar.setVisibility(View.GONE);
        }
        View titleView = makeTitleView();
        if (titleView != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            if (mToolbar.getVisibility() == View.VISIBLE) {
                mToolbar.addView(titleView);
            } else {
                getSupportActionBar().setCustomView(titleView);
                getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
        }
        return (ViewGroup) findViewById(R.id.base_content);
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
        isForeground = true;
        isResume = true;
        if (hasGoDownloadingBtn()) {
            registerDownloadingCntObserver();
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
        isForeground = false;
        isResume = false;
        if (getStatusUri() != null) {
            getContentResolver().unregisterContentObserver(statusObserver);
        }
        if (hasGoDownloadingBtn()) {
            unregisterDownloadingCntObserver();
        }
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        mDestroyed = true;
        if (shouldRegisterNetChangedReceiver()) {
            unregisterReceiver(netReceiver);
        }
        DiguaApp.instance.unregisterLocalReceiver(exitReceiver);
        ActivityHolder.unregister(this);
        super.onDestroy();
    }

    public void setStatusBarColor(@ColorInt int color) {
        setStatusBarColor(color, false);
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
