/*
 * Shows one resource's detail page and lets the user download it, favorite it and browse its tabs.
 * handleIntent reads the extras and sends a detail request. The request's listener fills the
 * resource field and then calls bindResource. bindResource builds the header, the download button
 * and the tab pager, and it starts registerResource, which can go on to query the favorite state.
 * Later EventBus events, login results and download status changes update that same resource and
 * re-run AppUtils.bindDetailButton and updateDownloadState. For this reason most of the instance
 * methods assume that resource has already been loaded.
 */
package com.obmelin.ui;

import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.device.DeviceUtils;
import app.account.AccountManager;
import app.ui.list.TabPagerAdapter;
import app.download.action.TaskCallback;
import app.comment.GameCommentFragment;
import app.api.ApiUrls;
import app.api2.ApiContext;
import app.download.model.DownloadState;
import app.download.model.TaskType;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.download2.DownloadTaskManager;
import app.event.IdName;
import app.event.ListParams;
import app.event.TaskUpdateEvent;
import app.ui.fragment.GameForumFragment;
import app.ui.fragment.GameVideoFragment;
import app.ui.fragment.HuyaVideoFragment;
import app.main.fragment.NetGameDetailFragment;
import com.obmelin.fragment.ResDetailFragment;
import com.obmelin.adapter.ResourceDetailPagerAdapter;
import app.main.fragment.VideoTabFragment;
import app.pay.PayHelper;
import app.pay.PayOrder;
import app.ui.callbacks.CdnSourceDialogClickListener;
import app.ui.callbacks.ResDetailActionClickListener;
import app.ui.callbacks.ResDetailCallback;
import app.ui.callbacks.ResDetailCommentResponseListener;
import app.ui.callbacks.ResDetailHeightUpdater;
import app.ui.callbacks.ResDetailImageListener;
import app.ui.callbacks.ResDetailLoadCallback;
import app.ui.callbacks.ResDetailMenuClick;
import app.ui.callbacks.ResDetailOffsetListener;
import app.ui.callbacks.ResDetailPageChangeListener;
import app.ui.callbacks.ResDetailRequestListener;
import app.ui.callbacks.ResDetailRetryClick;
import app.ui.callbacks.ResDetailSearchAreaClickListener;
import app.ui.callbacks.ResDetailShowRunnable;
import app.ui.callbacks.ResDetailTabClickListener;
import app.ui.callbacks.ResDetailTopMarginUpdater;
import app.ui.callbacks.ResDetailTypeToken;
import app.ui.callbacks.ResDetailTypeToken2;
import app.ui.callbacks.ResDetailTypeToken3;
import app.geetest.UiHelper;
import app.ui.EventTracker;
import app.ui.AppUtils;
import app.ui.ToastHelper;
import app.ui.ToastManager;
import app.ui.UiUtils;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.CdnSourceTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.QQServerInfoTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceRegisterResultTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.VideoSource;
import com.obmelin.eventbus.event.ResShareFieldEvent;
import com.obmelin.eventbus.event.UpdateCountEvent;
import com.obmelin.ui.widget.CustomTabPageIndicator;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.ResDetailBottomLayout;
import com.obmelin.ui.widget.ResDetailTopLayout;
import com.obmelin.ui.widget.verticalslid.ThreeStatusSlidLayout;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.obmelin.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResDetailActivity extends BaseActivity implements CustomTabPageIndicator.OnTabReselectedListener{

    /**
     * Holds the share link and image per resource id, at most 20 entries, with the least recently
     * used dropped first. bindResource adds the entry and onDestroy removes it, so only pages that
     * are open or recently closed have one.
     */
    public static LruCache<Long, ResShareFieldEvent> shareEventCache = new LruCache<>(20);

    public UserTO user = null;
    public CollapsingToolbarLayout collapsingToolbar;
    public FrameLayout headerLayout;
    public AppCompatImageView favoriteIcon;
    public LoadingView loadingView;
    public ResDetailTopLayout topLayout;
    public ViewPager viewPager;
    public CustomTabPageIndicator tabIndicator;
    public FloatingActionButton downloadFab;
    public FloatingActionButton searchFab;
    /**
     * Both come from the extras in handleIntent and default to 0 when missing. A resType of 5
     * selects the net-game detail tab and the net-game register endpoint.
     */
    public long resType, resId;
    /**
     * The tab to select after binding. The value -3 means the comment tab, whatever index it ends
     * up at.
     */
    public int fragmentPosition;
    public Handler handler = new Handler();
    public ResourceDetailTO resource;
    public HashMap<String, String> statistic;

    public String statisticKey;
    /**
     * The pager indexes of the video, comment and forum tabs, as computed in bindResource.
     * UpdateCountEvent and setTabFlag address the tab badges through these.
     */
    public int gameVideoTab;
    public int commentTab;
    public int forumTab;

    /**
     * Set by a TaskUpdateEvent of type 1. A successful 2010 result consumes it and reloads or
     * re-registers, depending on resType.
     */
    public boolean needRefresh;
    public boolean videoPlaying;
    public TabPagerAdapter pagerAdapter;
    public boolean favorited;
    /**
     * True while a favorite toggle is waiting for login, so that the 2010 result repeats the
     * toggle instead of refreshing.
     */
    public boolean needLogin;
    /**
     * Whether any package can currently be fetched. updateDownloadState changes it and invalidates
     * the options menu only when the value flips.
     */
    public boolean hasDownloadablePackages;
    public boolean advResource;
    public Bitmap coverBitmap;
    public int fabBottomMargin;
    public int appBarOffset;

    public PopupWindow popupWindow;
    public PopupWindow menuPopup;
    /** The loading/error view, under the name the detail callbacks use. */
    public LoadingView stateView;
    /** Everything below the header; shown once the detail is bound. */
    public View contentLayout;
    public int tabPosition;
    /** Snapshot pager of the detail tab; ResDetailFragment links its indicator to it. */
    public ViewPager snapshotPager;
    /** Adapter of the snapshot pager; null while there is none. */
    public PagerAdapter snapshotAdapter;
    /** Bar under the detail tab that follows the detail tab's own pager. */
    public ResDetailBottomLayout bottomLayout;
    /** Header of the detail tab, set by ResDetailFragment. */
    public ResDetailTopLayout detailTopLayout;
    /** The detail tab that is told when the detail is loaded again. */
    public DetailChangeListener detailListener;
    /** Height of the detail tab's header, once it is laid out. */
    public int slidPosition;
    /** Slide layout that holds the snapshot pages; null while the page has none. */
    public ThreeStatusSlidLayout slidLayout;

    /**
     * Shared listener for the download source views. Each view carries its CdnSourceTO as the
     * default tag and its PackageTO under the R.string.app_name tag key.
     */
    public View.OnClickListener downloadClickListener = new DownloadHandler(this);

    /** Click on a download source of the detail page. */
    public static class DownloadHandler implements View.OnClickListener {
        /**
         * The page the clicked source belongs to. All download work goes through its resource and
         * resType.
         */
        public final ResDetailActivity activity;

        public DownloadHandler(ResDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View v) {
            // Views whose tag is not a CdnSourceTO are ignored. Otherwise the download waits until
            // AppUtils.checkCompatibility reports through the callback that the game suits this
            // device.
            if(v.getTag() instanceof CdnSourceTO){
                AppUtils.checkCompatibility(activity, activity.resource, new CdnTaskCallback(this, v));
            }
        }

        /** Runs once the game is known to suit this device. */
        public static class CdnTaskCallback implements TaskCallback {
            public final DownloadHandler owner;
            public final View v;

            public CdnTaskCallback(DownloadHandler owner, View v) {
                this.owner = owner;
                this.v = v;
            }

            @Override
            public void onComplete() {
                // Reads the tag again at completion time, so the source is whatever the view
                // carries once the check finishes.
                final CdnSourceTO cdnSourceTO = (CdnSourceTO) v.getTag();
                // Source type 100 is handed to the system as a plain URL with ACTION_VIEW and
                // creates no download task.
                if(cdnSourceTO.getSourceType() == 100){
                    Uri uri = Uri.parse(cdnSourceTO.getDownLoadUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    owner.activity.startActivity(intent);
                }else{
                    // On a mobile network the download waits for the dialog's listener, which
                    // receives this callback, the view and the source. Otherwise the task is
                    // created at once.
                    if (UiHelper.isMobileNetwork(owner.activity)) {
                        UiHelper.showPermissionDialog(new CdnSourceDialogClickListener(this, v, cdnSourceTO));
                    } else {
                        PackageTO packageTo = (PackageTO) v.getTag(R.string.app_name);
                        startDownload(owner.activity, cdnSourceTO, packageTo);
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        }
    }

    /**
     * Fills the page with the loaded resource detail: header video or background,
     * title, download button and the tabs.
     */
    public static void bindResource(ResDetailActivity activity) {
        ResourceDetailTO resource = activity.resource;
        if (resource != null) {
            GameVideoTo topGameVideo = resource.getTopGameVideo();
            if (topGameVideo != null) {
                activity.findViewById(R.id.res_detail_header_space).setVisibility(View.GONE);
                activity.videoPlaying = true;
                // The video duration arrives in seconds and the player takes milliseconds. For
                // example, 90 becomes 90000, and a duration of 0 or less stays 0.
                long duration = topGameVideo.getDuration();
                long totalDuration = 0L;
                if (duration > 0L) {
                    totalDuration = 1000L * topGameVideo.getDuration();
                }
                ResDetailTopLayout topLayout = activity.topLayout;
                String id = topGameVideo.getId();
                String title = topGameVideo.getTitle();
                String url = topGameVideo.getUrl();
                String snapshot = topGameVideo.getSnapshot();
                VideoSource videoSource = topGameVideo.getVideoSource();
                // A non-numeric id falls back to 0 through parseIntOrDefault.
                topLayout.videoPlayer.setVideoId(AppUtils.parseIntOrDefault(id, 0));
                topLayout.videoPlayer.setVisibility(View.VISIBLE);
                // A structured VideoSource takes priority, and the plain URL is used only when the
                // source is absent.
                if (videoSource == null) {
                    topLayout.videoPlayer.setVideoUrl(title, url);
                } else {
                    topLayout.videoPlayer.setVideoSource(title, videoSource);
                }
                topLayout.videoPlayer.setTotalDuration(totalDuration);
                topLayout.videoPlayer.setThumbImage(snapshot);
                topLayout.videoPlayer.startVideo(true);
                // The header margin or height is adjusted in a posted runnable so that the header
                // has been laid out before it is measured.
                activity.headerLayout.post(new ResDetailTopMarginUpdater(activity));
            } else {
                activity.headerLayout.setBackground(activity.getResources().getDrawable(R.color.topic_like_callback_like_view_text_color));
                activity.headerLayout.post(new ResDetailHeightUpdater(activity));
            }
            // Needs resource to be non-null, which this branch guarantees. It fetches the booking
            // and favorite state in the background while binding continues.
            activity.registerResource();
            ResourceTO loaded = activity.resource;
            if (!TextUtils.isEmpty(loaded.getName())) {
                activity.setTitle(loaded.getName());
            }
            activity.setSubTitle(loaded.getEnName());
            // Only a resource with at least one snapshot gets the cover bitmap request and a
            // snapshot adapter, and only then does the slide layout become visible.
            if (activity.resource.getSnapshots() != null && activity.resource.getSnapshots().size() > 0) {
                Glide.with(activity).load(activity.resource.getSnapshots().get(0)).asBitmap()
                        .listener(new ResDetailImageListener(activity))
                        .into(720, 450);
                // The detail tab (ResDetailFragment) sets it on the snapshot pager.
                activity.snapshotAdapter = new ResourceDetailPagerAdapter(activity.getSupportFragmentManager(), activity.resource);
                activity.slidLayout.setVisibility(View.VISIBLE);
            }
            activity.topLayout.setTopView(activity.resource);
            // bindDetailButton configures the button and returns the download state, which
            // updateDownloadState turns into hasDownloadablePackages.
            activity.updateDownloadState(AppUtils.bindDetailButton(activity, activity.resource, activity.topLayout.getDownloadBtn()));
            activity.loadingView.setVisibility(View.GONE);
            activity.updateFavoriteIcon(true);
            activity.pagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager(), activity);
            Bundle bundle = new Bundle();
            bundle.putParcelable("to", activity.resource);
            // The detail tab always sits at index 0. Net games (type 5) use their own fragment,
            // which is told to start at position 0.
            if (activity.resType == 5L) {
                bundle.putInt("fragmentPosition", 0);
                activity.pagerAdapter.addTab(activity.getString(R.string.res_detail_tab_detail), NetGameDetailFragment.class.getName(), bundle);
            } else {
                activity.pagerAdapter.addTab(activity.getString(R.string.res_detail_tab_detail), ResDetailFragment.class.getName(), bundle);
            }
            int commentPosition;
            // A video tab exists when there are new game videos or the resource has the getHasHy
            // flag, and it shifts the comment tab from 1 to 2. For example, a count of 0 with the
            // flag false gives comment 1 and forum 2, and gameVideoTab keeps its earlier value.
            if (activity.resource.getNewGameVideoCnt() <= 0 && !activity.resource.getHasHy()) {
                commentPosition = 1;
            } else {
                activity.gameVideoTab = 1;
                commentPosition = 2;
            }
            // The video tab fragment depends on the two flags. A positive count without the flag
            // uses GameVideoFragment. A positive count with the flag uses VideoTabFragment. The
            // flag alone uses HuyaVideoFragment with isGame set.
            if (activity.resource.getNewGameVideoCnt() > 0) {
                if (!activity.resource.getHasHy()) {
                    activity.pagerAdapter.addTab(activity.getString(R.string.res_detail_tab_video), GameVideoFragment.class.getName(),
                            GameVideoFragment.buildArguments(activity.resource.getId(), activity.resource.getResourceType()));
                } else {
                    Bundle videoArgs = new Bundle();
                    videoArgs.putLong("resId", activity.resource.getId());
                    videoArgs.putInt("resType", activity.resource.getResourceType().intValue());
                    activity.pagerAdapter.addTab(activity.getString(R.string.res_detail_tab_video), VideoTabFragment.class.getName(), videoArgs);
                }
            } else if (activity.resource.getHasHy()) {
                Bundle videoArgs = new Bundle();
                videoArgs.putLong("resId", activity.resource.getId());
                videoArgs.putInt("resType", activity.resource.getResourceType().intValue());
                videoArgs.putBoolean("isGame", true);
                activity.pagerAdapter.addTab(activity.getString(R.string.res_detail_tab_video), HuyaVideoFragment.class.getName(), videoArgs);
            }
            Bundle commentArgs = new Bundle();
            commentArgs.putParcelable("to", activity.resource);
            activity.pagerAdapter.addTab(activity.getString(R.string.comment_tab), GameCommentFragment.class.getName(), commentArgs);
            activity.commentTab = commentPosition;
            Bundle forumArgs = new Bundle();
            forumArgs.putParcelable("to", activity.resource);
            activity.pagerAdapter.addTab(activity.getString(R.string.res_detail_tab_forum), GameForumFragment.class.getName(), forumArgs);
            activity.forumTab = commentPosition + 1;
            // The adapter is attached only after all tabs are added, and the indicator is linked
            // only after the adapter is attached, so the indicator sees the final tab count.
            activity.viewPager.setAdapter(activity.pagerAdapter);
            activity.tabIndicator.setViewPager(activity.viewPager);
            activity.tabIndicator.setOnTabReselectedListener(activity);
            activity.viewPager.addOnPageChangeListener(new ResDetailPageChangeListener(activity));
            activity.tabIndicator.setVisibility(View.VISIBLE);
            activity.viewPager.setVisibility(View.VISIBLE);
            // The video badge is set only when there are new videos and the video tab index is
            // above 0, so a tab that exists only for the flag shows no count.
            if (activity.resource.getNewGameVideoCnt() > 0) {
                int gameVideoTab = activity.gameVideoTab;
                if (gameVideoTab > 0) {
                    activity.pagerAdapter.setTabFlag(gameVideoTab, activity.resource.getNewGameVideoCnt());
                }
            }
            activity.pagerAdapter.setTabFlag(activity.commentTab, activity.resource.getNewComNum());
            activity.pagerAdapter.setTabFlag(activity.forumTab, activity.resource.getPostNum());
            // Redraws the indicator so that the three badges set above appear.
            activity.tabIndicator.notifyDataSetChanged();
            int fragmentPosition = activity.fragmentPosition;
            if (fragmentPosition == -3) {
                activity.viewPager.setCurrentItem(activity.commentTab);
            } else {
                activity.viewPager.setCurrentItem(fragmentPosition);
            }
            // When the flag is 1, the search button is shown by a runnable 800 ms later on the app
            // handler. Any other value hides it immediately.
            if (activity.resource.getHasSearchArea() == 1) {
                DiguaApp.instance.getHandler().postDelayed(new ResDetailShowRunnable(activity), 800L);
            } else {
                activity.searchFab.setVisibility(View.GONE);
            }
            // Caches the share fields under this resource id so that other screens can find them
            // by id while the page is alive.
            shareEventCache.put(activity.resource.getId(), new ResShareFieldEvent(activity.resource.getWapUrl(), activity.resource.getShareImage()));
            UiHelper.preloadImage(activity, activity.resource.getShareImage());
            UiHelper.preloadImage(activity, activity.resource.getIconUrl());
        } else {
            // A failed or empty load shows the error state and a toast instead of the tabs.
            activity.showLoadError();
        }
        // Tabs kept from an earlier load show the new detail too.
        if (activity.resource != null) {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DetailChangeListener) {
                    ((DetailChangeListener) fragment).onDetailChanged();
                }
            }
        }
    }

    /** A tab that shows parts of the loaded detail and redraws when it is loaded again. */
    public interface DetailChangeListener {
        void onDetailChanged();
    }

    /**
     * Creates the APK task from the chosen source's URL and the package's HTTPS and backup URLs,
     * then logs one download event for this page. The package name is passed twice, in two
     * parameter positions.
     */
    public static void startDownload(ResDetailActivity activity, CdnSourceTO cdnSourceTO, PackageTO packageTo) {
        DownloadTaskManager.getInstance(DiguaApp.instance.getApplicationContext()).createApkTask(cdnSourceTO.getDownLoadUrl(),
                packageTo.getHttpsDownloadUrl(),
                activity.resType,
                activity.resource.getId(),
                packageTo.getId(),
                activity.resource.getName(),
                activity.resource.getIconUrl(),
                packageTo.getPackageName(),
                packageTo.getVersionName(),
                packageTo.getVersionCode(),
                packageTo.getPackageName(),
                false,
                packageTo.getExtension(),
                packageTo.getFileSize(),
                packageTo.getDownloadBackupUrl(),
                packageTo.getHttpsBackupDownloadUrl());
        EventTracker.track("download", "gameDetail", "", "0", activity.resource.getId(), activity.resType, activity.advResource);
    }

    /**
     * Changes the drawable only when the state actually changes, so repeated calls with the same
     * value do nothing.
     */
    public static void setFavoriteState(ResDetailActivity activity, boolean isFavorite) {
        if (isFavorite != activity.favorited) {
            activity.favorited = isFavorite;
            activity.favoriteIcon.setImageDrawable(activity.getResources().getDrawable(
                    activity.favorited ? R.drawable.ic_detail_favorited : R.drawable.ic_detail_favorite));
        }
    }

    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    @Override
    public void onTabReselected(int position) {
        // A second tap on the tab shown scrolls that tab's content back to the top. Tabs whose
        // fragment is not created are skipped.
        if (pagerAdapter != null && pagerAdapter.getFragment(position) != null) {
            pagerAdapter.getFragment(position).setScrollViewSelectToTop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful 2010 result, the login request, changes page state here. A pending
        // favorite wins over a pending refresh.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2010:
                    if (needLogin) {
                        toggleFavorite();
                        return; // the star's own login, not a tab's
                    } else if (needRefresh && resType == 5L) {
                        reloadWithNormalData();
                    } else if (needRefresh && resType == 1L) {
                        registerResource();
                    }
                    break;
                default:
                    break;
            }
        }
        // A tab starts its screens through this activity (the comment tab's editor, 1022; the forum
        // tab's login, 2010), so their results go on to the tab shown.
        if (pagerAdapter != null && pagerAdapter.getFragment(viewPager.getCurrentItem()) != null) {
            pagerAdapter.getFragment(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById below. handleIntent runs last
        // because it uses loadingView.
        setContentView(R.layout.activity_res_detail);

        // Registration makes the onEventMainThread methods receive events. onDestroy undoes it.
        EventBus.getDefault().register(this);

        if (AccountManager.loggedIn) {
            user = AccountManager.currentUser;
        }

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        headerLayout = (FrameLayout) findViewById(R.id.header_layout);
        favoriteIcon = (AppCompatImageView) findViewById(R.id.res_detail_favorite_icon);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // stateView and loadingView refer to the same view. The callbacks use one name and this
        // class uses the other.
        stateView = loadingView;
        contentLayout = findViewById(R.id.content_layout);
        loadingView.setBtnOnClick(new ResDetailRetryClick(this));
        topLayout = (ResDetailTopLayout) findViewById(R.id.top_layout);
        snapshotPager = (ViewPager) findViewById(R.id.snapshot_pager);
        slidLayout = (ThreeStatusSlidLayout) findViewById(R.id.snapshot_slid_layout);
        bottomLayout = (ResDetailBottomLayout) findViewById(R.id.detail_bottom_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabIndicator = (CustomTabPageIndicator) findViewById(R.id.tab_indicator);
        searchFab = (FloatingActionButton) findViewById(R.id.fab_search);
        downloadFab = (FloatingActionButton) findViewById(R.id.fab_download);
        downloadFab.setOnClickListener(new ResDetailTabClickListener(this));
        searchFab.setOnClickListener(new ResDetailSearchAreaClickListener(this));
        FrameLayout.LayoutParams fabParams = (FrameLayout.LayoutParams) searchFab.getLayoutParams();
        // Keeps the search button's layout margin from the XML as the base value for later
        // position changes.
        fabBottomMargin = fabParams.bottomMargin;

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new ResDetailOffsetListener(this));
        mToolbar.setVisibility(View.GONE);
        // Pads the header by the status bar height so that its content starts below the bar.
        headerLayout.setPadding(0, UiUtils.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.res_detail_favorite_layout).setOnClickListener(new ResDetailActionClickListener(this));
        findViewById(R.id.res_detail_favorite_icon).setOnClickListener(new ResDetailActionClickListener(this));
        findViewById(R.id.ic_share_menu).setOnClickListener(new ResDetailMenuClick(this));
        headerLayout.setElevation(15f);

        handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        // Every step, super.onDestroy included, is inside the try. Any exception is printed and
        // not rethrown.
        try {
            IJKPlayer.syncMuteState();
            if (resource != null && resource.getId() != null) {
                // Drops this page's share entry so that the cache keeps only entries of pages
                // still in use.
                shareEventCache.remove(resource.getId());
            }
            // Drops pending posts on this activity's handler. Posts made on the app handler, such
            // as the search-button runnable, are not covered.
            handler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(ListParams lp) {
        int offsetY = lp.offsetY;
        // The && is evaluated before the ||, so this matches an offsetY of 256 together with an
        // offsetX of 512, or an offsetY of 257 with any offsetX.
        if (offsetY == 256 && lp.offsetX == 512 || offsetY == 257) {
            // Only a resource that requires payment is re-fetched. The request is the same one
            // reloadWithNormalData sends, but needRefresh is left as it is.
            if (resource != null && resource.isNeedPay()) {
                final HashMap<String, String> params = new HashMap<>();
                params.put("resourceType", String.valueOf(resType));
                params.put("id", String.valueOf(resId));
                params.put("advResource", String.valueOf(advResource));

                String url = ApiUrls.getResDetailUrl();
                if (statistic != null && !statistic.isEmpty()) {
                    url = ApiUrls.buildResDetailUrl(statistic);
                }
                Type type = new ResDetailTypeToken3(ResDetailActivity.this).getType();
                final BaseRequest<DGBaseTO<ResourceDetailTO>> request = new TypedRequest<>(getApplicationContext(), url,
                        params, type);
                request.addListener(new ResDetailLoadCallback(ResDetailActivity.this, getApplicationContext()));
                request.reload();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A second start of this single page reads the new extras and loads the resource they
        // name.
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops header and floating playback while the page is not in the foreground.
        topLayout.hideSmallPlayer();
        IJKPlayer.pauseAll();
    }

    /**
     * Toggles the favorite state of the resource
     */
    public final void toggleFavorite() {
        if (resource == null) {
            return;
        }

        // Refreshes the user each time, because login may have happened on another screen since
        // onCreate.
        if (AccountManager.loggedIn) {
            user = AccountManager.currentUser;
        }

        if (user == null || 0 == user.getMid()) {// 未登录
            needLogin = true;

            // Login returns through onActivityResult with code 2010. needLogin makes that result
            // call this method again.
            UiUtils.requireLogin(ResDetailActivity.this, 2010);
            return;
        } else {
            needLogin = false;
        }

        Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
        // The current state picks the endpoint: a favorited resource is removed, anything else is
        // added.
        String url = favorited ? ApiUrls.getRemoveFavoriteUrl() : ApiUrls.getAddFavoriteUrl();
        params.put("token", user.getToken());
        // The device info is 3DES-encrypted with the API context's sign key before it is sent.
        params.put("imsi", UiHelper.encrypt3DES(ApiContext.getInstance(this).signKey, DatabaseUtil.getDeviceInfo(this)));
        params.put("resourceType", Long.toString(resource.getResourceType().longValue()));
        params.put("resourceId", Long.toString(resource.getId().longValue()));
        params.put("resourceName", resource.getName());
        params.put("mid", Long.toString(user.getMid()));

        BaseRequest<DGBaseTO> request = new TypedRequest<>(getApplicationContext(), url, params, DGBaseTO.class);

        request.addListener(new ResponseHandler<DGBaseTO>(getApplicationContext()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                DeviceUtils.showShortToast(ResDetailActivity.this.getApplicationContext(), ResDetailActivity.this.getResources().getString(R.string.favorite_remove_failed));
            }

            @Override
            public void onResponse(DGBaseTO response) {
                super.onResponse(response);
                // The response is dropped when the page was destroyed in the meantime or the body
                // is null.
                if (ResDetailActivity.this.hasDestroyed() || response == null) {
                    return;
                }
                // 403 asks for login. 500 and 501 report a state already in place, and the toast
                // is chosen by the local flag. Only 200 flips the local state, with the toast
                // chosen by the state before the flip. Any other code shows the server's message.
                if (response.getCode() == 403) {
                    UiUtils.showLoginPrompt(ResDetailActivity.this, true);
                } else if (response.getCode() == 500 || response.getCode() == 501) {
                    if (ResDetailActivity.this.favorited) {
                        DeviceUtils.showShortToast(ResDetailActivity.this.getApplicationContext(), ResDetailActivity.this.getResources().getString(R.string.favorite_not_in));
                    } else {
                        DeviceUtils.showShortToast(ResDetailActivity.this.getApplicationContext(), ResDetailActivity.this.getResources().getString(R.string.favorite_already_in));
                    }
                } else if (response.getCode() == 200) {
                    if (favorited) {
                        DeviceUtils.showShortToast(ResDetailActivity.this.getApplicationContext(), ResDetailActivity.this.getResources().getString(R.string.collect_cancelled));
                    } else {
                        DeviceUtils.showShortToast(ResDetailActivity.this.getApplicationContext(), ResDetailActivity.this.getResources().getString(R.string.collect_done));
                        // Only an add reports the favorite task action. A removal does not.
                        ToastManager.getInstance(ResDetailActivity.this.getApplicationContext()).postAction(TaskType.FAVARITE.toString());
                    }
                    setFavoriteState(ResDetailActivity.this, !favorited);
                } else {
                    DeviceUtils.showShortToast(ResDetailActivity.this.getApplicationContext(), response.getMsg());
                }
            }
        });
        request.reload();
    }

    @Override
    public void onStatusChanged() {
        // Rebinds the download button whenever download status changes, once the resource is
        // loaded.
        if (resource != null) {
            updateDownloadState(AppUtils.bindDetailButton(this, resource, topLayout.getDownloadBtn()));
        }
    }

    public final void updateFavoriteIcon(boolean enabled) {
        // The view is looked up by the layout id, not the icon id, and cast to an image view. true
        // sets ic_favorite_off and false sets ic_favorite_on.
        AppCompatImageView favoriteIcon = (AppCompatImageView) findViewById(R.id.res_detail_favorite_layout);
        if (enabled) {
            favoriteIcon.setImageResource(R.drawable.ic_favorite_off);
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_favorite_on);
        }
    }

    /**
     * @return a key built from the class name and the current time, created once
     */
    public final String getStatisticKey() {
        // Built once per activity from the class name and the creation time in milliseconds, then
        // reused for every later call.
        if (TextUtils.isEmpty(statisticKey)) {
            statisticKey = String.format("%s_%s", ResDetailActivity.class.getName(), System.currentTimeMillis());
        }
        return statisticKey;
    }

    private void reloadWithNormalData() {
        // Cleared before sending, so a second result does not trigger a second reload while this
        // one is in flight.
        needRefresh = false;
        HashMap<String, String> params = new HashMap<>();
        params.put("resourceType", String.valueOf(resType));
        params.put("id", String.valueOf(resId));
        params.put("advResource", String.valueOf(advResource));
        String url = ApiUrls.getResDetailUrl();
        // A non-empty statistic map switches to the URL built from it, and the id, type and
        // advResource params are still sent.
        if (statistic != null && !statistic.isEmpty()) {
            url = ApiUrls.buildResDetailUrl(statistic);
        }
        Type type = new ResDetailTypeToken3(ResDetailActivity.this).getType();
        final BaseRequest<DGBaseTO<ResourceDetailTO>> request = new TypedRequest<>(getApplicationContext(), url, params,
                type);
        request.addListener(new ResDetailLoadCallback(ResDetailActivity.this, getApplicationContext()));
        request.reload();
    }

    //接口获取游戏中心注册信息
    public final void registerResource() {
        // Nothing is fetched for logged-out users. The resource must already be loaded, because
        // its type selects the endpoint.
        if (!AccountManager.loggedIn) {
            return;
        }
        HashMap<String, String> params = new HashMap();
        params.put("id", String.valueOf(resId));
        Type type = new TypeToken<DGBaseTO<ResourceRegisterResultTO>>() {
        }.getType();
        BaseRequest request;
        // The net-game endpoint gets only the id. Other types also send the user's mid.
        if (resource.getResourceType().longValue() == 5L) {
            request = new TypedRequest<>(getApplicationContext(), app.util.StringUtils.appendPath(app.api2.ApiUrls.GAME_NET_REGISTER_INFO, app.api2.ApiUrls.apiUri), params, type);
        } else {
            params.put("mid", AccountManager.getUserMidString());
            request = new TypedRequest<>(getApplicationContext(), app.util.StringUtils.appendPath(app.api2.ApiUrls.GAME_REGISTER_INFO, app.api2.ApiUrls.apiUri), params, type);
        }
        request.addListener(new ResponseHandler<DGBaseTO<ResourceRegisterResultTO>>(getApplicationContext()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onResponse(DGBaseTO<ResourceRegisterResultTO> response) {
                super.onResponse(response);
                if (null != response && !ResDetailActivity.this.hasDestroyed()) {
                    // 请求收藏状态
                    if (response.getData() != null && user != null
                            && 0 != user.getMid())
                    {
                        Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
                        params.put("token", user.getToken());
                        params.put("resourceType", Long.toString(resource.getResourceType().longValue()));
                        params.put("resourceId", Long.toString(resource.getId().longValue()));
                        params.put("mid", Long.toString(user.getMid()));
                        BaseRequest<DGRespTO> request = new TypedRequest<>(ResDetailActivity.this.getApplicationContext(), ApiUrls.getQueryFavoriteUrl(),
                                params, DGRespTO.class);
                        request.addListener(new ResDetailCommentResponseListener(ResDetailActivity.this, ResDetailActivity.this.getApplicationContext()));
                        request.reload();

                    }

                    // A result of 1 marks the resource as booked. If there is no package, or the
                    // first package has no download URL, UiHelper.addSubscription is also called
                    // with the resource id and type.
                    if (response.getData() != null && response.getData().getResult() == 1) {
                        resource.setBookStatus(1);
                        AppUtils.bindDetailButton(ResDetailActivity.this, resource, topLayout.getDownloadBtn());
                        List<PackageTO> packages = resource.getPackages();
                        if (packages == null || packages.isEmpty() || packages.get(0).getDownloadUrl() == null) {
                            UiHelper.addSubscription(resource.getId(), resource.getResourceType());
                        }
                    } else {
                        // Any other result, including missing data, clears the booked status
                        // before the button is rebound.
                        resource.setBookStatus(0);
                        AppUtils.bindDetailButton(ResDetailActivity.this, resource, topLayout.getDownloadBtn());
                    }
                }
            }
        });
        request.reload();
    }

    public ViewPager getSnapshotPager() {
        return snapshotPager;
    }

    /**
     * Returns the same adapter as getSnapshotAdapter.
     */
    public PagerAdapter getAdapter() {
        return snapshotAdapter;
    }

    public PagerAdapter getSnapshotAdapter() {
        return snapshotAdapter;
    }

    public ResDetailBottomLayout getBottomLayout() {
        return bottomLayout;
    }

    /** The detail tab's header once it is set, else the page's own header. */
    public ResDetailTopLayout getTopLayout() {
        // ResDetailFragment may set its own header, and callers then receive that one instead of
        // the activity's.
        return detailTopLayout != null ? detailTopLayout : topLayout;
    }

    public void setTopLayout(ResDetailTopLayout layout) {
        detailTopLayout = layout;
    }

    public void setListener(DetailChangeListener listener) {
        detailListener = listener;
    }

    public void setSlidPosition(int position) {
        slidPosition = position;
        // The value is stored even when there is no slide layout yet, so it stays readable through
        // slidPosition.
        if (slidLayout != null) {
            slidLayout.setAboveTopViewHeight(position);
        }
    }

    public ThreeStatusSlidLayout getSlidLayout() {
        return slidLayout;
    }

    /** Starts the header video of the loaded detail, when it has one. */
    public void playVideo() {
        // The player is made visible only in bindResource when a header video exists, so this does
        // nothing for resources without one.
        if (topLayout.videoPlayer.getVisibility() == View.VISIBLE) {
            topLayout.videoPlayer.startVideo(true);
        }
    }

    public final void loadData(Intent intent) {
        handleIntent(intent);
    }

    public final void showContent(boolean show) {
        contentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void showLoadError() {
        // Shows the no-download toast and the loading view's state 17, and switches the favorite
        // icon to its other image.
        ToastHelper.getInstance(this).showToast(R.string.res_detail_no_download, 0);
        loadingView.showState(17);
        loadingView.setVisibility(View.VISIBLE);
        updateFavoriteIcon(false);
    }

    public final void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // An intent without extras changes nothing and sends no request.
        if (null != bundle) {
            String pkgnames[] = bundle.getStringArray("pkgnames");
            resType = bundle.getLong("resourceType", 0);
            resId = bundle.getLong("id", 0);
            // A missing fragmentPosition reads as 0, the detail tab.
            fragmentPosition = bundle.getInt("fragmentPosition");
            advResource = bundle.getBoolean("advResource");
            statistic = (HashMap<String, String>) bundle.getSerializable("statistic");

            // With package names, the detail is looked up by package instead of by id. The names
            // are joined with commas, so ["a", "b"] becomes "a,b".
            if (null != pkgnames) {
                StringBuilder strPkg = new StringBuilder();
                for (int i = 0; i < pkgnames.length; i++) {
                    strPkg.append(pkgnames[i]);
                    if (i != pkgnames.length - 1) {
                        strPkg.append(",");
                    }
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("pkgnames", strPkg.toString());
                params.put("advResource", String.valueOf(advResource));
                Type type = new ResDetailTypeToken(ResDetailActivity.this).getType();
                BaseRequest<DGBaseTO<com.obmelin.data.api.to.ResourceDetailListTO>> request = new TypedRequest<>(getApplicationContext(), app.util.StringUtils.appendPath(app.api2.ApiUrls.PKG_DETAIL, app.api2.ApiUrls.apiUri),
                        params, type);
                request.addListener(new ResDetailCallback(ResDetailActivity.this, getApplicationContext()));
                request.reload();
                // The loading view stays visible until the request's listener binds the result or
                // shows the error.
                loadingView.setVisibility(View.VISIBLE);
            } else {
                long resType = this.resType;
                long resid = resId;
                HashMap<String, String> params = new HashMap<>();
                params.put("resourceType", String.valueOf(resType));
                params.put("id", String.valueOf(resid));
                params.put("advResource", String.valueOf(advResource));

                String url = ApiUrls.getResDetailUrl();
                if (statistic != null && !statistic.isEmpty()) {
                    url = ApiUrls.buildResDetailUrl(statistic);
                }
                Type type = new ResDetailTypeToken2(ResDetailActivity.this).getType();
                BaseRequest<DGBaseTO<ResourceDetailTO>> request = new TypedRequest<>(getApplicationContext(), url,
                        params, type);
                request.addListener(new ResDetailRequestListener(ResDetailActivity.this, getApplicationContext()));
                request.reload();
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void updateDownloadState(DownloadState state) {
        // Requires a loaded resource. The UPGRADABLE branch also requires at least one package,
        // because it reads the first package's name.
        List<PackageTO> packages = resource.getPackages();
        boolean hasDownloadable = false;

        if (state == DownloadState.UPGRADABLE) {
            // Keeps only the packages newer than the installed one with that name, and stores them
            // back on the resource.
            packages = AppUtils.getNewerPackages(this, resource, packages.get(0).getPackageName());
            resource.setPackages(packages);
        }

        // Only the not-downloaded and upgradable states can turn this on. With no packages, or any
        // other state before the UNPUBLISH check, the value stays false.
        if (packages != null && (state == DownloadState.UNDOWNLOADED || state == DownloadState.UPGRADABLE)) {
            int packSize = packages.size();

            if (packSize == 1) {// 单包情况
                PackageTO packageTO = packages.get(0);

                // A single package without CDN sources and without the getBaiduDownloadUrl link is
                // downloadable only when the first entry of getSecondDownQQs has a non-empty
                // getQqNum.
                if (packageTO.getCdnSourceTOs().size() <= 0 && TextUtils.isEmpty(packageTO.getBaiduDownloadUrl())) {
                    QQServerInfoTO qqServer = null;
                    List<QQServerInfoTO> downQQs = resource.getSecondDownQQs();
                    if (downQQs != null && downQQs.size() > 0) {
                        qqServer = downQQs.get(0);
                    }

                    boolean hasQQ = qqServer != null && !TextUtils.isEmpty(qqServer.getQqNum());
                    hasDownloadable = (hasQQ);
                } else {
                    hasDownloadable = true;
                }

            } else if (packSize > 1) {// 多包情况下，默认就可以下载
                hasDownloadable = true;
            }
        }
        // For an unpublished resource, only the first package's getBaiduDownloadUrl link decides.
        if (packages != null && state == DownloadState.UNPUBLISH) {//特殊处理百度网盘地址
            if (packages.size() > 0) {
                hasDownloadable = !TextUtils.isEmpty(packages.get(0).getBaiduDownloadUrl());
            }
        }
        if (hasDownloadablePackages != hasDownloadable) {
            hasDownloadablePackages = hasDownloadable;

            // Rebuilds the options menu only when the flag changes.
            invalidateOptionsMenu();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(title);
    }

    @Override
    public void setSubTitle(String enSubTitle) {
        // An empty subtitle hides the view. A non-empty one only sets the text and leaves the
        // visibility as it is.
        if (!TextUtils.isEmpty(enSubTitle)) {
            TextView titleView = (TextView) findViewById(R.id.toolbar_subtitle);
            titleView.setText(enSubTitle);
        } else {
            findViewById(R.id.toolbar_subtitle).setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(IdName event) {
        if (null == event) {
            return;
        }

        // The event names the resource by its id as a string. Code 2 clears the booked status and
        // code 1 sets it. Any other code keeps the status but still rebinds the button.
        if (null != resource && TextUtils.equals(event.name, String.valueOf(resource.getId()))) {
            if (event.code == 2) {
                resource.setBookStatus(0);
            } else if (event.code == 1) {
                resource.setBookStatus(1);
            }
            AppUtils.bindDetailButton(ResDetailActivity.this, resource, topLayout.getDownloadBtn());
        }
    }

    public void onEventMainThread(PayOrder order) {
        // Only code 2000 is handled, and the button and state are refreshed only when PayHelper
        // reports that it applied the order to this resource.
        if (order.code == 2000) {
            if (PayHelper.applyOrderResult(order, resource)) {
                updateDownloadState(AppUtils.bindDetailButton(ResDetailActivity.this, resource, topLayout.getDownloadBtn()));
            }
        }
    }

    public void onEventMainThread(TaskUpdateEvent event) {
        // Type 1 only marks the page as stale. The reload waits for the next successful 2010
        // result.
        if (event.type == 1) {
            needRefresh = true;
        }
    }

    public void onEventMainThread(UpdateCountEvent event) {
        // Each event counts one more on the loaded resource, overriding whatever the event carried.
        if (event != null && resource != null && event.extendResourceId == resource.getId().longValue()) {
            int position = -1;
            if (event.fragmentType == UpdateCountEvent.FRAGMENT_COMMENT) {
                position = commentTab;
                resource.setNewComNum(resource.getNewComNum() + 1);
                event.count = resource.getNewComNum();
            } else if (event.fragmentType == UpdateCountEvent.FRAGMENT_FORUM) {
                position = forumTab;
                resource.setPostNum(resource.getPostNum() + 1);
                event.count = resource.getPostNum();
            }

            // Other fragment types keep position -1 and change nothing. The badge is updated only
            // after the tabs were built.
            if (-1 < position) {
                if(event.count > 0) {
                    if (pagerAdapter != null) {
                        pagerAdapter.setTabFlag(position, event.count);
                        tabIndicator.notifyDataSetChanged();
                    }
                }
            }
        }
    }




}
