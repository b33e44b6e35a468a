/*
 * Hosts the app's four bottom tabs, shows one lazily created fragment per tab, and wires up the
 * video player, push service, event bus and startup work. Tab changes go through selectTab, which
 * swaps the icons, hides the old fragment, shows or adds the new one, and then checks the matching
 * RadioButton through checkTabButton. Tab-switch intents, saved state and back presses all enter
 * through handleTurnToIntent, selectTab or checkTabButton. Event-bus handlers react to
 * subscription, message, marker and screen-config events. Subscribed resources are turned into
 * download tasks over Wi-Fi, and a resource or URL carried by the launch intent is opened on the
 * next onResume.
 */
package com.obmelin.ui;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import de.greenrobot.event.EventBus;
import androidx.fragment.app.FragmentTransaction;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.util.StringUtils;
import app.ui.AppUtils;
import app.ui.IntentRouter;
import app.account.AccountManager;
import app.analytics.AnalyticsThread;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.api2.ApiUrls;
import app.event.ListParams;
import app.event.Marker;
import app.data.DownloadDao;
import app.download2.CheckPointType;
import app.download2.DownloadTaskManager;
import app.download2.NetCheckCallback;
import app.download2.NetworkProbe;
import app.download.DownloadExitHelper;
import app.ui.fragment.TabbedPagerFragment;
import app.ui.fragment.VideoListFragment;
import app.ui.callbacks.CityListTypeToken;
import app.ui.callbacks.CityPreferenceCallback;
import app.ui.callbacks.MainActivityStartupTask;
import app.ui.callbacks.MainTabCheckedListener;
import app.ui.callbacks.RedDotListener;
import app.ui.callbacks.StartupTask;
import app.ui.detail.GuidePopup;
import app.geetest.UiHelper;
import app.ui.PreferenceUtil;
import app.ui.DownloadHelper;
import app.ui.EventTracker;
import app.ui.ScreenConfig;
import app.core.util.StartupWorker;
import app.ui.UiUtils;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.CityPreferenceTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceSubscribeListTO;
import com.obmelin.data.api.to.ResourceSubscribeTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import com.obmelin.fragment.CategoryAndRankFragment;
import com.obmelin.fragment.GamesModuleFragment;
import com.obmelin.fragment.HomeVideoListFragment;
import com.obmelin.fragment.IndexAdvFragment;
import com.obmelin.ui.widget.IJKPlayer;
import com.dorrevik.sharesdk.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Main activity
 *
 */
public class MainActivity extends BaseActivity {

    /**
     * Time of the back press that showed the "press again" toast; onBackPressed confirms exit only
     * when the next press comes within 5000 ms of it.
     */
    public long lastBackPressTime = 0;
    /**
     * Set once the exit confirmation has run, so a third quick press shows the toast again and
     * restarts the window instead of confirming twice.
     */
    public boolean exitHintShown = false;
    // 0 : 精选  1: 福利 2: 分类 3: 视频
    public int currentPosition = -1;

    /**
     * Icons are stored in pairs per tab position p: index 2p is the unchecked icon and 2p+1 the
     * checked one, in the same tab order as tabIdByPosition.
     */
    public int[] tabIconsDefault = {
            R.drawable.tab_home,
            R.drawable.tab_home_checked,
            R.drawable.tab_games,
            R.drawable.tab_games_checked,
            R.drawable.tab_category,
            R.drawable.tab_category_checked,
            R.drawable.tab_video,
            R.drawable.tab_video_checked
    };

    /**
     * Same pair layout as tabIconsDefault; setTabIcon picks this array while legacyIconMode is
     * true.
     */
    public int[] tabIconsLegacy = {
            R.drawable.tab_legacy_home,
            R.drawable.tab_legacy_home_checked,
            R.drawable.tab_legacy_games,
            R.drawable.tab_legacy_games_checked,
            R.drawable.tab_legacy_category,
            R.drawable.tab_legacy_category_checked,
            R.drawable.tab_legacy_video,
            R.drawable.tab_legacy_video_checked
    };

    /**
     * Chosen once in onCreate by comparing the current clock with a fixed epoch-millisecond
     * cutoff.
     */
    public boolean legacyIconMode;

    /**
     * The fragment last shown by selectTab; it is hidden on the next switch and receives activity
     * results, red-dot updates and double-tap scroll requests.
     */
    public Fragment currentFragment;
    public IndexAdvFragment indexFragment;
    public GamesModuleFragment gamesFragment;
    public CategoryAndRankFragment categoryFragment;
    public HomeVideoListFragment videoFragment;
    public RadioGroup tabGroup;
    /**
     * Number of game downloads read from DownloadDao; it is passed to new fragments in their
     * arguments and pushed to existing ones in onDownloadingCntChanged.
     */
    public int downloadingCount;
    public boolean hasNewMessage;
    /**
     * Resource id and type from the launch intent, plus a forward URL; onResume opens the resource
     * first, or else the URL, and then clears it so it opens only once.
     */
    public long pendingResourceId;
    public long pendingResourceType;
    public String pendingForwardUrl;
    /**
     * True until the window first gains focus, so the startup tasks are posted exactly once per
     * activity instance.
     */
    public boolean firstFocus;

    /**
     * Maps a tab position 0–3 to its RadioButton view id; SparseIntArray.get returns 0 for any
     * other position.
     */
    public static SparseIntArray tabIdByPosition = new SparseIntArray();

    static {
        tabIdByPosition.put(0, R.id.tab0);
        tabIdByPosition.put(1, R.id.tab1);
        tabIdByPosition.put(2, R.id.tab2);
        tabIdByPosition.put(3, R.id.tab3);
    }


    /**
     * Sends subscribed resources to the server and turns the reply into downloads. With both ids
     * positive, only that one resource is sent, and only if it is still in the subscription list.
     * Otherwise the whole list is sent, as with subscribeResources(0, 0) from onCreate.
     */
    public final void subscribeResources(long resourceId, long resourceType) {
        Gson gson = new Gson();
        //订阅本地存储更新
        String localSubscription = PreferenceUtil.getInstance(DiguaApp.instance).prefs.getString("KEY_SUBSCRIBE_RESOURCE", "");
        // One-time migration: a JSON list kept under the old preference key is copied entry by
        // entry through AppUtils.saveSubscription, then the key is removed so this runs only once.
        if (!TextUtils.isEmpty(localSubscription)) {
            List<ResourceSubscribeTO> localList = gson.fromJson(localSubscription, new TypeToken<List<ResourceSubscribeTO>>() {
            }.getType());
            for (ResourceSubscribeTO item : localList) {
                AppUtils.saveSubscription(this, item.resource_id, item.resource_type);
            }
            PreferenceUtil.getInstance(DiguaApp.instance).prefs.edit().remove("KEY_SUBSCRIBE_RESOURCE").apply();
        }

        Context context = getApplicationContext();
        Map<String, String> paramsMap = app.api.ApiUrls.getOptionalPagedParams(false);
        String json = null;

        // Example: resourceId 12 and resourceType 1 that are no longer subscribed leave json null,
        // so the check before the request returns without contacting the server.
        if (0 < resourceId && 0 < resourceType) {
            ResourceSubscribeTO res = new ResourceSubscribeTO();
            res.resource_id = resourceId;
            res.resource_type = resourceType;
            if (UiHelper.getSubscriptions().contains(res)) {
                List<ResourceSubscribeTO> resList = new ArrayList<ResourceSubscribeTO>();
                resList.add(res);
                json = gson.toJson(resList);
            }
        } else {
            json = gson.toJson(UiHelper.getSubscriptions());
        }

        //如果已经被取消订阅，则不请求
        if (TextUtils.isEmpty(json) || UiHelper.getSubscriptions().isEmpty()) return;

        // Reached only with non-empty JSON and a non-empty subscription list, so unsubscribed
        // resources never trigger a request.
        paramsMap.put("resourceTO", json);
        Type type = new TypeToken<DGBaseTO<ResourceSubscribeListTO>>() {
        }.getType();
        BaseRequest request = new TypedRequest<DGBaseTO<ResourceSubscribeListTO>>(context, StringUtils.appendPath(ApiUrls.SUBSCRIBE_RESOURCE, ApiUrls.encryptedApiUri), paramsMap, type);
        request.addListener(new ResponseHandler<DGBaseTO<ResourceSubscribeListTO>>(context) {

            // Errors are dropped; the subscriptions stay stored and are sent again on a later
            // call.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(DGBaseTO<ResourceSubscribeListTO> response) {
                super.onResponse(response);
                // A null body, missing data or a failure flag leaves the local subscriptions
                // unchanged.
                if (response == null || response.getData() == null || !response.isSuccess()) return;
                updateResourceSubscribe(response.getData());
            }
        });
        request.reload();

    }

    /**
     * Handles the server reply. Each valid resource with a package gets an APK download task and
     * is unsubscribed once the task exists. Resources the server reports as invalid are
     * unsubscribed without downloading.
     */
    private void updateResourceSubscribe(ResourceSubscribeListTO listTO) {
        List<ResourceTO> resList = listTO.getResList();
        List<ResourceSubscribeTO> invalidResList = listTO.getInvalidResList();
        if (resList != null && !resList.isEmpty()) {
            for (ResourceTO item : resList) {
                // New-game resources and resources without packages keep their subscription and
                // get no download.
                if (item.isGameNewGame()) continue;
                List<PackageTO> packageList = item.getPackages();
                if (packageList == null || packageList.isEmpty()) continue;
                PackageTO pkg = packageList.get(0);

                // Only the first package is used; an empty primary URL or extension falls back to
                // the alternate field.
                String apkUrl = TextUtils.isEmpty(pkg.getDownloadUrl()) ? pkg.getBaiduDownloadUrl() : pkg.getDownloadUrl();
                String apkExt = TextUtils.isEmpty(pkg.getExtension()) ? pkg.getOtherExtension() : pkg.getExtension();

                // The auto-retry flag passed to the task is true when the device is on a mobile
                // network.
                boolean autoRetry = UiHelper.isMobileNetwork(DiguaApp.instance);
                Object apkTask = DownloadTaskManager.getInstance(DiguaApp.instance)
                        .createApkTask(apkUrl, pkg.getHttpsDownloadUrl(),
                                item.getResourceType(), item.getId(),
                                pkg.getId(), item.getName(),
                                item.getIconUrl(), pkg.getPackageName(),
                                pkg.getVersionName(), pkg.getVersionCode(),
                                null, autoRetry, apkExt,
                                pkg.getFileSize(),
                                pkg.getDownloadBackupUrl(),
                                pkg.getHttpsBackupDownloadUrl());
                // A null task means nothing was queued, so the subscription is kept for the next
                // attempt.
                if (apkTask != null) {
                    //获取订阅成功并且添加下载成功
                    UiHelper.removeSubscription(item.getId());
                }
            }
        }

        if (invalidResList != null && !invalidResList.isEmpty()) {
            for (ResourceSubscribeTO item : invalidResList) {
                UiHelper.removeSubscription(item.getResource_id());
            }
        }
    }

    /**
     * Reads the tab position, and for non-home tabs the inner pager position, from the intent;
     * missing extras select tab 0.
     */
    public final void handleTurnToIntent(Intent intent) {
        if (intent == null) return;

        int intExtra = intent.getIntExtra("TURN_TO_PRIMARY_POSITION", 0);
        // Example: primary 0 with secondary 2 still yields pager 0, because only non-zero tabs
        // honour the secondary position.
        int pagerPosition = intExtra != 0
                ? intent.getIntExtra("TURN_TO_SECONDARY_POSITION", 0) : 0;
        selectTab(intExtra, pagerPosition);
    }

    /**
     * Position -1 stands for no tab selected yet, as in currentPosition's initial value, so there
     * is no icon to change.
     */
    public final void setTabIcon(int position, boolean checked) {
        if (position == -1) return;
        // Example: position 2 checked gives index 5, the checked category icon; position 3
        // unchecked gives index 6.
        int iconIndex = position * 2 + (checked ? 1 : 0);
        UiUtils.applyCompoundDrawables(
                (RadioButton) tabGroup.getChildAt(position),
                0,
                legacyIconMode ? tabIconsLegacy[iconIndex] : tabIconsDefault[iconIndex],
                1);
    }

    /**
     * Switches tabs in one transaction: it updates the icons, pauses video, hides the old
     * fragment, then shows the target fragment or adds it on first use. Any position other than 1,
     * 2 or 3 falls to the home tab, while currentPosition keeps the raw value passed in.
     */
    public void selectTab(int primaryPosition, int pagerPosition) {
        setTabIcon(currentPosition, false);
        setTabIcon(primaryPosition, true);
        currentPosition = primaryPosition;

        // Releases every player before the visible fragment changes, so no video keeps playing
        // from a hidden tab.
        IJKPlayer.releaseAll();

        // These arguments reach only a fragment created in this call; for fragments that already
        // exist, the pager position is applied through the ViewPager below.
        Bundle args = new Bundle();
        args.putInt("TURN_TO_PAGER_POSITION", pagerPosition);
        args.putInt("KEY_DOWNLOAD_CTN", downloadingCount);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The outgoing fragment is marked invisible and any guide popup it shows is cancelled
        // before it is hidden.
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(false);
            transaction.hide(currentFragment);
            if (currentFragment instanceof GuidePopup.CancelCallback) {
                ((GuidePopup.CancelCallback) currentFragment).cancelPop();
            }
        }
        switch (primaryPosition) {
            case 1:
                if (gamesFragment == null) {
                    gamesFragment = new GamesModuleFragment();
                    gamesFragment.setArguments(args);
                }
                // A fragment that is already added is just shown. Otherwise any fragment left
                // under the same tag, for example one restored by the FragmentManager, is removed
                // first so two copies never share the container.
                if (gamesFragment.isAdded()) {
                    transaction.show(gamesFragment);
                } else {
                    final String tag = GamesModuleFragment.class.getSimpleName();
                    final Fragment fragment = fm.findFragmentByTag(tag);
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                    transaction.add(
                            R.id.fragment_container, gamesFragment, tag);
                }
                currentFragment = gamesFragment;
                break;
            case 2:
                if (categoryFragment == null) {
                    categoryFragment = new CategoryAndRankFragment();
                    categoryFragment.setArguments(args);
                }
                if (categoryFragment.isAdded()) {
                    transaction.show(categoryFragment);
                } else {
                    final String tag = CategoryAndRankFragment.class.getSimpleName();
                    final Fragment fragment = fm.findFragmentByTag(tag);
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                    transaction.add(
                            R.id.fragment_container, categoryFragment, tag);
                }
                currentFragment = categoryFragment;
                break;
            case 3:
                if (videoFragment == null) {
                    videoFragment = new HomeVideoListFragment();
                    videoFragment.setArguments(args);
                }
                if (videoFragment.isAdded()) {
                    transaction.show(videoFragment);
                } else {
                    // The video tab is tagged with VideoListFragment's simple name, not
                    // HomeVideoListFragment's, and the stale-tag lookup uses that same name.
                    final String tag = VideoListFragment.class.getSimpleName();
                    final Fragment fragment = fm.findFragmentByTag(tag);
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                    transaction
                            .add(
                                    R.id.fragment_container, videoFragment, tag);
                }
                currentFragment = videoFragment;
                break;
            case 0:
            default:
                if (indexFragment == null) {
                    indexFragment = new IndexAdvFragment();
                    indexFragment.setArguments(args);
                }
                if (indexFragment.isAdded()) {
                    transaction.show(indexFragment);
                } else {
                    final String tag = IndexAdvFragment.class.getSimpleName();
                    final Fragment fragment = fm.findFragmentByTag(tag);
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                    transaction.add(
                            R.id.fragment_container, indexFragment, tag);
                }
                currentFragment = indexFragment;
                break;
        }
        // Executing the transaction at once attaches a newly added fragment right away, so its
        // viewPager field can be read below.
        transaction.commit();
        fm.executePendingTransactions();
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(true);
            ViewPager viewPager = null;
            if (currentFragment instanceof TabbedPagerFragment) {
                viewPager = ((TabbedPagerFragment) currentFragment).viewPager;
            }
            // A pager position of -1 leaves the current page unchanged; fragments without a pager
            // ignore it.
            if (pagerPosition != -1 && viewPager != null) {
                viewPager.setCurrentItem(pagerPosition);
            }
        }
        // Keeps the RadioGroup in step when selectTab is called from an intent rather than from a
        // tap.
        checkTabButton(primaryPosition);
        // The new fragment gets the red-dot state from the last message event straight away.
        if (currentFragment != null && currentFragment instanceof RedDotListener) {
            ((RedDotListener) currentFragment).redDot(hasNewMessage);
        }
    }

    /**
     * Checks the RadioButton for a tab position and returns true only if that changed its state;
     * false means it was already checked. The lookup runs under the activity's lock.
     */
    public final boolean checkTabButton(int position) {
        RadioButton toBeChecked;
        synchronized (this) {
            // Unknown positions map to id 0 here, and when no child matches the loop ends with i
            // equal to childCount, so the first child is used.
            int targetId = tabIdByPosition.get(position);
            final int childCount = tabGroup.getChildCount();
            int i = 0;
            for (; i < childCount; i++) {
                View child = tabGroup.getChildAt(i);
                if (child.getId() == targetId) {
                    break;
                }
            }
            final int childIndex = i == childCount ? 0 : i;
            toBeChecked = (RadioButton) tabGroup.getChildAt(childIndex);
        }
        if (!toBeChecked.isChecked()) {
            toBeChecked.setChecked(true);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the fragment currently shown.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        /*用于记录用户第一次开启wifi下自动下载订阅资源的状态*/
        boolean flag = PreferenceUtil.getInstance(getApplicationContext()).prefs.getBoolean("KEY_FIRST_WISDOM_TRAFFIC_TOAST", true);
        // The flag defaults to true, so this block runs on the first attach, then stores false and
        // never runs again.
        if (flag) {
            // Turns on the Wi-Fi auto-download setting, logs it as a saveTraffic analytics event,
            // and tells the user with a toast.
            StringUtils.saveBoolean(DownloadHelper.getSettings().prefs, "KEY_FIRST_WISDOM_TRAFFIC_VALLUE", true);

            Map<String, String> map = EventTracker.PAGE_NAMES;
            HashMap<String, String> props = new HashMap<String, String>();
            props.put("result", String.valueOf(true));
            //记录wifi下自动下载订阅资源的状态
            AnalyticsThread analyticsThread = DiguaApp.instance.getWorkerThread();
            analyticsThread.addCategoryLog("saveTraffic", "", "", "", props);

            ToastUtil.getInstance(getApplicationContext()).makeText(getResources().getString(R.string.subscribed_auto_download_wifi));
            StringUtils.saveBoolean(PreferenceUtil.getInstance(getApplicationContext()).prefs, "KEY_FIRST_WISDOM_TRAFFIC_TOAST", false);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBackPressed() {
        int autoPlayDelay = IJKPlayer.autoPlayDelay;
        // Leaving full-screen video consumes the back press first.
        if (GSYVideoManager.backFromWindowFull(this))
            return;

        // Next, the category tab may handle back itself. After that, back from a non-home tab
        // switches to home. Only when home is already showing, or the home button is already
        // checked, does the double-press exit logic run.
        if (currentFragment == categoryFragment &&
                categoryFragment.onBackPressed()) {
            return;
        } else if (currentPosition == 0 || !checkTabButton(0)) {
            long now = System.currentTimeMillis();
            // Example: presses 2 s apart call confirmExit; 6 s apart they show the toast again and
            // reset the timer.
            if (now - lastBackPressTime < 5000 && !exitHintShown) {
                exitHintShown = true;
                DownloadExitHelper.confirmExit(getApplicationContext());
            } else {
                lastBackPressTime = now;
                exitHintShown = false;
                // A failure while showing the toast is ignored so the back press does not crash
                // the activity.
                try {
                    Toast.makeText(this, getString(R.string.main_press_back_again), Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                    //ignore.
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the tab bar, restores or picks the tab, starts background work, configures the
        // video player, push service and event bus, and stores any resource or URL from the intent
        // until onResume.
        super.onCreate(savedInstanceState);
        firstFocus = true;
        setContentView(R.layout.activity_main);

        // Chooses the icon set before the loop below draws the unchecked tab icons.
        legacyIconMode = System.currentTimeMillis() < 1582992000000L;
        int color = getResources().getColor(R.color.main_status_bar);
        setStatusBarColor(color, false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        tabGroup = (RadioGroup) findViewById(R.id.bottom_tab_group);
        tabGroup.setOnCheckedChangeListener(new MainTabCheckedListener(this));
        int tabCount = tabGroup.getChildCount();
        for (int k = 0; k < tabCount; k++) {
            View tabView = tabGroup.getChildAt(k);
            // Each tab gets its own listener instance, so double-tap timing is tracked per tab.
            tabView.setOnClickListener(new DoubleClickListener());
            setTabIcon(k, false);
        }

        Intent intent = getIntent();
        int primaryPosition = -1;
        // A saved tab position is written back into the intent so handleTurnToIntent restores it;
        // -1 means nothing was saved and the intent is left as is.
        if (savedInstanceState != null) {
            primaryPosition = savedInstanceState
                    .getInt("TURN_TO_PRIMARY_POSITION", -1);
        }
        if (primaryPosition >= 0) {
            intent.putExtra("TURN_TO_PRIMARY_POSITION", primaryPosition);
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // Fragments restored by the FragmentManager are all hidden first; selectTab then shows
        // only the selected one.
        if (fragments != null && !fragments.isEmpty()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment staleFragment : fragments) {
                if (staleFragment != null) {
                    ft.hide(staleFragment);
                }
            }
            ft.commitAllowingStateLoss();
        }

        // Fragment selection must come before routing, which may open another screen from the
        // intent.
        handleTurnToIntent(intent);
        // A dlapp:// link or a detail extra handed on by FirstActivity opens its screen.
        new IntentRouter(this).routeIntent();
        BroadcastReceiver emptyReceiver = UiUtils.emptyReceiver;
        // StartupWorker is shared app-wide, so its task field persists across activity
        // recreations.
        StartupWorker startupWorker = StartupWorker.getInstance(getApplicationContext());
        // start the background task only once
        if (startupWorker.task == null) {
            startupWorker.task = startupWorker.new Task();
            startupWorker.task.execute(new Void[0]);
        }
        int userVisibleHintDelay = IJKPlayer.autoPlayDelay;
        // Global player setup: default screen type, error-only IJK logging, the IJK backend, and
        // accurate seeking turned on.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        PlayerFactory.setPlayManager(IjkPlayerManager.class);

        VideoOptionModel videoOption = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ArrayList<VideoOptionModel> options = new ArrayList<VideoOptionModel>();
        options.add(videoOption);
        GSYVideoManager.instance().setOptionModelList(options);
        // Registering as sticky delivers any pending sticky events to the onEventMainThread
        // handlers right away; onDestroy unregisters.
        EventBus.getDefault().registerSticky(this);

        PushManager.getInstance().preInit(this);
        PushManager.getInstance().initialize(this);

        // A push manifest check failure is ignored and startup continues.
        try {
            PushManager.getInstance().checkManifest(this);
        } catch (GetuiPushException e) {
            //ignore.
        }

        // Fetches system messages for a logged-in user; the reply feeds the PullSystemMessageTO
        // handler and the red dot.
        if (AccountManager.loggedIn) {
            AppUtils.requestSystemMsgByType(AccountManager.getUserMid(), AccountManager.getUserToken(),
                    false);
        }

        // Missing extras give resource id 0, which onResume treats as no resource, and type 5.
        pendingResourceId = this.getIntent().getLongExtra("resourceId", 0L);
        pendingResourceType = this.getIntent().getLongExtra("resourceType", 5L);
        pendingForwardUrl = this.getIntent().getStringExtra("forwardUrl");

        //获取城市地址数据
        PreferenceUtil appSettings = PreferenceUtil.getInstance(DiguaApp.instance);
        String cityAddress = CityPreferenceTO.class.getName();
        // City data is requested only when no value is stored under the CityPreferenceTO class
        // name; the callback handles the reply.
        if (!appSettings.prefs.contains(cityAddress)) {
            Context context = this;
            String requestUrl = StringUtils.appendPath(ApiUrls.areaInfoUri, ApiUrls.encryptedApiUri);
            Map<String, String> param = app.api.ApiUrls.getOptionalPagedParams(false);
            Type listType = new CityListTypeToken(this).getType();
            BaseRequest request = new TypedRequest<List<CityPreferenceTO>>(context, requestUrl, param, listType);
            request.addListener(new CityPreferenceCallback(this));
            request.reload();
        }

        // Subscribed downloads are sent only on Wi-Fi; the 0, 0 arguments request the whole
        // subscription list.
        if (UiHelper.isWifi(DiguaApp.instance)) {
            subscribeResources(0, 0);
        }
        downloadingCount = DownloadDao.countGameDownloads(getApplicationContext());

        DiguaApp.spareFlag = true;
    }

    @Override
    public boolean hasGoDownloadingBtn() {
        return false;
    }


    @Override
    public void onDestroy() {
        // Unregistering from the event bus balances the registerSticky call in onCreate.
        IJKPlayer.syncMuteState();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDownloadingCntChanged() {
        // Recounts game downloads and pushes the number to every tab fragment created so far,
        // shown or hidden.
        downloadingCount = DownloadDao.countGameDownloads(getApplicationContext());
        if (indexFragment != null) {
            indexFragment.onDownloadingCntChanged(downloadingCount);
        }
        if (gamesFragment != null) {
            gamesFragment.onDownloadingCntChanged(downloadingCount);
        }
        if (categoryFragment != null) {
            categoryFragment.onDownloadingCntChanged(downloadingCount);
        }
        if (videoFragment != null) {
            videoFragment.onDownloadingCntChanged(downloadingCount);
        }
    }

    /**
     * Shows a guide popup just above the first tab and dismisses it after four seconds.
     */
    public void onEventMainThread(ScreenConfig.ScreenConfigExtras e) {
        final GuidePopup myPopup = new GuidePopup(MainActivity.this);
        View anchorVew = findViewById(R.id.tab0);
        int[] location = new int[2];
        anchorVew.getLocationInWindow(location);
        int anchorX = location[0];
        int anchorY = location[1];
        // Horizontal offset is the tab's centre minus 20 dp; vertical is one tab height above the
        // tab's top edge in the window.
        anchorX = anchorX + anchorVew.getMeasuredWidth() / 2 - DiguaApp.dpToPx(20.0F);
        anchorY = anchorY - anchorVew.getMeasuredHeight();
        myPopup.inflateContent(anchorVew.getContext(), R.layout.popup_main_tab_tip);
        myPopup.showAtLocation(anchorVew, Gravity.TOP | Gravity.LEFT, anchorX, anchorY);
        anchorVew.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        myPopup.dismiss();
                    }
                }
                , 4000);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents without a tab extra leave the current tab unchanged.
        if (intent != null && intent.getIntExtra("TURN_TO_PRIMARY_POSITION", -1) != -1) {
            handleTurnToIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Video pauses and the download observer is removed here; onResume restores both.
        IJKPlayer.pauseAll();

        unregisterDownloadingCntObserver();
    }

    @Override
    public void onResume() {
        super.onResume();

        IJKPlayer.resumeAll();

        // Refreshes the count before the observer is registered again, so changes made while
        // paused still reach the fragments.
        onDownloadingCntChanged();

        registerDownloadingCntObserver();

        // A pending resource takes priority over a forward URL; each is cleared after use so it
        // opens only once.
        if (0 < pendingResourceId) {
            UiHelper.openResource(this, pendingResourceType, pendingResourceId);
            pendingResourceId = 0;
        } else if (!TextUtils.isEmpty(pendingForwardUrl)) {
            UiHelper.openUrl(this, "", pendingForwardUrl);
            pendingForwardUrl = null;
        }
        supportInvalidateOptionsMenu();

        if (AccountManager.loggedIn) {
            AppUtils.requestSystemMsgByType(AccountManager.getUserMid(), AccountManager.getUserToken(),
                    false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the tab position that onCreate reads back under the same key.
        outState.putInt("TURN_TO_PRIMARY_POSITION", currentPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A sticky ListParams with these exact two values shows the login prompt once; the event
        // is then removed so it does not show again.
        ListParams paramsObj = EventBus.getDefault().getStickyEvent(ListParams.class);
        if (paramsObj != null
                && paramsObj.marginEnd == 513
                && paramsObj.offsetY == 258) {
            UiUtils.showLoginPrompt(this, true);
            EventBus.getDefault().removeStickyEvent(ListParams.class);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Posted to the main handler so the startup tasks run after the first frame has focus.
        if (firstFocus && hasFocus) {
            firstFocus = false;
            DiguaApp.instance.getMainHandler().post(
                    StartupTask.INSTANCE);
            DiguaApp.instance.getMainHandler()
                    .post(new MainActivityStartupTask(MainActivity.this));

        }
    }

    public void onEventMainThread(Marker sourceMarker) {
        // Double-checked lazy creation of the shared NetworkProbe.
        if (NetworkProbe.instance == null) {
            synchronized (NetworkProbe.class) {
                if (NetworkProbe.instance == null) {
                    NetworkProbe.instance = new NetworkProbe(this);
                }
            }
        }
        NetworkProbe service = NetworkProbe.instance;
        long lastCheckTime = PreferenceUtil.getInstance(service.context).prefs.getLong("key_last_net_check_time", 0L);
        long now = System.currentTimeMillis();
        // check at most every two hours
        if (7200000L < now - lastCheckTime) {
            // The time is stored before the request is sent, so a failed check still waits the
            // full interval.
            StringUtils.saveLong(PreferenceUtil.getInstance(service.context).prefs, "key_last_net_check_time", now);
            String requestUrl = StringUtils.appendPath(ApiUrls.netCheckUri, ApiUrls.encryptedApiUri);
            Type type = new CheckPointType(service).getType();
            BaseRequest request = new TypedRequest<>(service.context, requestUrl, null, type);
            request.addListener(new NetCheckCallback(service, service.context));
            request.reload();
        }
    }

    public void onEventMainThread(ResourceSubscribeTO resItem) {
        // Subscription events trigger a request only on Wi-Fi; otherwise they are dropped here.
        if (resItem != null) {
            if (UiHelper.isWifi(DiguaApp.instance))
                //Wifi状态
                subscribeResources(resItem.resource_id, resItem.resource_type);
        }
    }

    public void onEventMainThread(PullSystemMessageTO msgTO) {
        // The red dot turns on only for a logged-in user with a total-count reply that newMsg
        // reports as new; any other event clears it.
        if (msgTO != null && msgTO.isTotoalCount() && AccountManager.loggedIn) {
            hasNewMessage = msgTO.newMsg(this);
        } else {
            hasNewMessage = false;
        }
        if (currentFragment != null && currentFragment instanceof RedDotListener) {
            ((RedDotListener) currentFragment).redDot(hasNewMessage);
        }
    }

    /**
     * Implemented by tab fragments that can scroll back to the top when their tab is
     * double-tapped; the argument is the current tab position.
     */
    public interface TopScrollable {
        public void toTop(int position);
    }

    /**
     * Calls toTop on the current fragment when two taps come within 500 ms. Every tap resets the
     * timer, so three quick taps call toTop twice.
     */
    public class DoubleClickListener implements View.OnClickListener {

        public long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            if (System.currentTimeMillis() - lastClickTime < 500L) {
                if (currentFragment instanceof TopScrollable) {
                    ((TopScrollable) currentFragment).toTop(currentPosition);
                }
            }
            lastClickTime = System.currentTimeMillis();
        }
    }

}
