/*
 * Drives the app's home screen: a pull-to-refresh module list under a collapsing app bar, a header
 * with an auto-advancing banner pager and quick-entry row, a custom toolbar, and a floating menu
 * that slides away while scrolling. The root view is inflated and wired once, then reused whenever
 * the view is recreated. onActivityCreated then creates the adapter and starts four network
 * requests (banner, modules, activities, auto-pop ad), and their responses fill the header, list,
 * floating menu and a popup dialog. EventBus events delivered on the main thread update the
 * avatar, search hint, topic counters and list loaders. The banner timer runs from onResume until
 * onPause or onStop.
 */
package com.obmelin.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import app.util.StringUtils;
import app.account.AccountManager;
import app.ui.list.BannerPagerAdapter2;
import app.ui.list.HomeAdapter;
import app.ui.list.TopicListAdapter;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.event.BitmapHolder;
import app.event.BoolHolder;
import app.event.ListParams;
import app.event.Point2;
import app.event.Tag2;
import app.ui.fragment.BaseStatusFragment;
import app.ui.fragment.PromptHideTask;
import app.ui.callbacks.RedDotListener;
import app.ui.detail.ImagePopupDialog;
import app.geetest.UiHelper;
import app.ui.AdvBannerClickListener;
import app.ui.DebugFlags;
import app.ui.EventTracker;
import app.ui.PreferenceUtil;
import app.ui.ScreenConfig;

import app.ui.AppUtils;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.ActivitiesInfoTO;
import com.obmelin.data.api.to.AdvAutoPopInfoTO;
import com.obmelin.data.api.to.AdvAutoPopTO;
import com.obmelin.data.api.to.AdvBannerTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.IndexBannerTO;
import com.obmelin.data.api.to.IndexCombinationTO;
import com.obmelin.data.api.to.IndexFastEnterTO;
import com.obmelin.data.api.to.IndexModuleListTO;
import com.obmelin.data.api.to.IndexModuleTO;
import com.obmelin.data.api.to.IndexTopTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.TopicItemTo;
import com.obmelin.design.DesignRefreshListLayout;
import com.obmelin.eventbus.event.KeyWordEvent;
import com.obmelin.ui.CaptureActivity;
import com.obmelin.ui.MainActivity;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.widget.FloatMenu;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.ui.widget.ReCommendTopLayout;
import com.obmelin.ui.widget.item.ListProgressBtn;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class IndexAdvFragment extends BaseStatusFragment implements MainActivity.TopScrollable, View.OnClickListener, RedDotListener {

    private ImageView mDownloadIcon;
    private ImageView mAvatar;
    private TextView mAdText;
    private View mRootView;
    private ImageView dot;
    /**
     * Remembers the last requested red-dot state so that customToolBar can apply it if redDot was
     * called before the toolbar view existed.
     */
    private boolean showDot;
    private Toolbar mToolbar;
    public TextView mPromptText;
    private FloatMenu mFloatMenu;
    /**
     * Extra distance added to the floating menu's height when it is hidden; it stays 0 until the
     * activities response sets it from a dimension.
     */
    private int mWindowOffSet;
    /**
     * hasHide tracks whether the floating menu is currently slid off screen; hasCreated makes
     * onActivityCreated's setup and first loads run only once per fragment instance.
     */
    private boolean hasHide, hasCreated;
    private BannerPagerAdapter2 mBannerAdapter;
    private ReCommendTopLayout mHeader;
    private HomeAdapter mModuleAdapter;
    private AppBarLayout mAppBarLayout;
    /**
     * Set by pull-to-refresh and read by refreshPromptAnim; PromptCallback clears it when the
     * prompt animation ends.
     */
    private boolean hasRefresh;
    private ActivitiesInfoTO mActivities;
    private DesignRefreshListLayout mRefreshListLayout;
    /**
     * Created lazily by loadIndexBanner; while it is non-null, later loadIndexBanner calls issue
     * no request.
     */
    private TypedRequest<DGBaseTO<IndexTopTO>> mBannerLoader;
    /**
     * Created lazily by loadModules; the ListParams handler sets it back to null so that a fresh
     * loader is built and attached.
     */
    private PagedRequest<DGPageableTO<IndexModuleListTO, IndexModuleTO>, IndexModuleTO> mModuleLoader;

    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the transition to hidden triggers IJKPlayer.releaseVideoPlayer; becoming visible
        // again starts nothing here.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            IJKPlayer.releaseVideoPlayer();
        }
    }

    @Override
    public void toTop(int location) {
        // The location argument is ignored; every call takes the same scroll-or-refresh path.
        setScrollViewSelectToTop();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // The view tree and all its listeners are built only on the first call, so recreating the
        // view never attaches listeners twice.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.index_adv, container, false);
            mAppBarLayout = mRootView.findViewById(R.id.app_bar);
            mToolbar = mRootView.findViewById(R.id.toolbar);
            mRefreshListLayout = mRootView.findViewById(R.id.refreshLayout);
            mRefreshListLayout.setDividerHeight(
                    mContext.getResources().getDimensionPixelSize(R.dimen.list_divider_height));
            mPromptText = (TextView) mRootView.findViewById(R.id.prompt);
            mFloatMenu = (FloatMenu) mRootView.findViewById(R.id.floating_menu_bar);
            mHeader = new ReCommendTopLayout(getActivity());
            mRefreshListLayout.addHeaderView(mHeader);

            mHeader.setGalleryOnTouch(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    // On finger up, the pending banner advance is cancelled and rescheduled 5 s
                    // out, so the pager does not jump right after a manual swipe. Returning false
                    // lets the pager still handle the touch.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        DiguaApp.instance.getMainHandler().removeCallbacks(galleryRunnable);
                        DiguaApp.instance.postDelayed2(galleryRunnable, 5 * 1000);
                    }
                    return false;
                }
            });
            // Accumulates vertical scroll distance until its tip has been shown; it lives only as
            // long as these listeners.
            final ScreenConfig screenConfig = new ScreenConfig(getActivity());

            mRefreshListLayout.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    // The net distance is summed signed: scrolling 300 px down and then 100 px up
                    // leaves pageIndex at 200.
                    if (!screenConfig.tipShown) {
                        screenConfig.pageIndex = screenConfig.pageIndex + dy;
                    }
                    super.onScrolled(recyclerView, dx, dy);
                    // A dead band of ±10 px per callback ignores small jitters. A larger move down
                    // hides the floating menu and a larger move up brings it back.
                    if (10 < dy) {
                        hideFloatMenu(true);
                    } else if (dy < -10) {
                        hideFloatMenu(false);
                    }
                }

                @Override
                public void onScrollStateChanged(final RecyclerView view, final int newState) {
                    super.onScrollStateChanged(view, newState);
                    final boolean movingStopped = (newState == RecyclerView.SCROLL_STATE_IDLE);
                    final boolean tipsShow = screenConfig.tipShown;
                    // The threshold is checked only once scrolling stops. The event is posted
                    // once, tipShown is set so counting stops, and true is stored in preferences
                    // under ScreenConfig.TAG.
                    if (!tipsShow && movingStopped) {
                        final String key = ScreenConfig.TAG;
                        final String pageIndex = String.valueOf(screenConfig.pageIndex);
                        DebugFlags.log(key, pageIndex);
                        if (screenConfig.pageIndex >= screenConfig.maxHeight) {
                            ScreenConfig.ScreenConfigExtras event = new ScreenConfig.ScreenConfigExtras();
                            EventBus.getDefault().post(event);
                            screenConfig.tipShown = true;
                            PreferenceUtil.getInstance(screenConfig.context).putBoolean(key, true);
                        }
                    }
                    // Runs on every scroll-state change, whether or not the tip logic applied.
                    IJKPlayer.autoPlayCenteredItem(view, newState, R.id.content_holder, 5, 0);
                }
            });
            IJKPlayer.watchDetachedPlayer(mRefreshListLayout.getRecyclerView(), R.id.content_holder,
                    getActivity());
            mRefreshListLayout.setOnRefreshListener(() -> {
                // Set before reloading so that the module response plays the refresh prompt; the
                // retry path below leaves it unset, so a retry shows no prompt.
                hasRefresh = true;
                reLoadData();
                EventTracker.logEvent("page_view", "refresh_homepage", "", "");
            });
            mRefreshListLayout.setOnRetryClickListener(view -> reLoadData());
            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                    // Any collapse of the app bar (negative offset) hides the prompt immediately.
                    if (mPromptText.isShown() && verticalOffset < 0) {
                        mPromptText.setVisibility(View.GONE);
                    }
                }
            });
            customToolBar();
        }
        // Because mRootView is reused, it must be detached from its previous parent before it is
        // returned; otherwise adding it again throws IllegalStateException for a child that
        // already has a parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        // Registered on every onCreateView and paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return mRootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // attachLoader comes after loadModules because mModuleLoader is only assigned inside that
        // method.
        if (!hasCreated) {
            hasCreated = true;
            mModuleAdapter = new HomeAdapter(getActivity());
            mRefreshListLayout.setAdapter(mModuleAdapter);
            loadIndexBanner();
            loadModules();
            loadActivities();
            loadAdvAutoPopData();
            mModuleAdapter.attachLoader(mModuleLoader, new PageableParams<DGPageableTO<IndexModuleListTO, IndexModuleTO>, IndexModuleTO>());
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Rebuilds the toolbar contents from actionbar_main after clearing the old children. It does
     * nothing without an attached activity, in which case the toolbar views stay null.
     */
    private void customToolBar() {
        mToolbar.removeAllViews();
        if (getActivity() != null) {
            View mToolBarView = getActivity().getLayoutInflater().inflate(R.layout.actionbar_main, mToolbar);
            mAdText = mToolBarView.findViewById(R.id.search_text);
            mAvatar = mToolBarView.findViewById(R.id.my_space_By_user);
            mDownloadIcon = mToolBarView.findViewById(R.id.download_icon);
            dot = mToolBarView.findViewById(R.id.dot);
            // Applies any red-dot state recorded by redDot before this view existed.
            dot.setVisibility(showDot ? View.VISIBLE : View.GONE);
            mAdText.setOnClickListener(this);
            mAvatar.setOnClickListener(this);
            mDownloadIcon.setOnClickListener(this);
            View qrCode = mToolBarView.findViewById(R.id.qr_code);
            qrCode.setOnClickListener(this);
            setAvatar();
            PreferenceUtil mInstance = PreferenceUtil.getInstance(DiguaApp.instance);
            // The search hint is restored from the KEY_ADV_TEXT preference, with an empty default.
            String keyWord = mInstance.prefs.getString("KEY_ADV_TEXT", "");
            setAdText(keyWord);
        }
    }

    /**
     * Animates only on a real state change. It returns early while the menu is GONE or already in
     * the requested state, so a stream of scroll callbacks starts at most one animation per
     * change.
     */
    private void hideFloatMenu(boolean hide) {
        if (mFloatMenu.getVisibility() == View.GONE) {
            return;
        }
        if (hide && hasHide) {
            return;
        }
        if (!hide && !hasHide) {
            return;
        }
        hasHide = hide;
        AccelerateInterpolator interpolator = new AccelerateInterpolator(1.5f);
        // When hidden, the menu is pushed down by its height plus the offset: a 120 px menu with a
        // 40 px offset ends at translationY 160; showing it returns to 0.
        int translationY = hide ? mFloatMenu.getHeight() + mWindowOffSet : 0;
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mFloatMenu, "translationY", translationY);
        animator2.setInterpolator(interpolator);
        animator2.start();
    }

    /**
     * Requires customToolBar to have run with an activity, since mAdText is only assigned there.
     */
    public void setAdText(String adText) {
        mAdText.setText(adText);
    }

    public void onEventMainThread(final ListParams listParams) {
        // On a matching event, the avatar is refreshed, the module loader is discarded so
        // loadModules builds and starts a new one, and that new loader is attached to the adapter.
        // loadIndexBanner sends a request only if mBannerLoader is still null.
        if ((listParams.offsetY == 256 && listParams.marginEnd == 512) || listParams.offsetY == 257) {
            setAvatar();
            mModuleLoader = null;
            loadModules();
            if (mModuleAdapter != null) {
                mModuleAdapter.attachLoader(mModuleLoader, new PageableParams<DGPageableTO<IndexModuleListTO, IndexModuleTO>, IndexModuleTO>());
            }
            loadIndexBanner();
        }
    }

    /**
     * 我的页面 设置头像等
     */
    private void setAvatar() {
        // Shows the account icon through UiHelper when logged in, or the default avatar drawable
        // otherwise.
        getActivity();
        if (AccountManager.loggedIn) {
            UiHelper.loadAvatar(getActivity(), mAvatar, AccountManager.getUserIcon());
        } else {
            mAvatar.setImageResource(R.drawable.icon_def_avatar);
        }
    }

    public void onEventMainThread(final BitmapHolder bitmapHolder) {
        // The delivered bitmap is used only while logged in; otherwise the default avatar is set.
        if (bitmapHolder != null) {
            getActivity();
            if (AccountManager.loggedIn) {
                mAvatar.setImageBitmap(bitmapHolder.bitmap);
            } else {
                mAvatar.setImageResource(R.drawable.icon_def_avatar);
            }
        }
    }

    public void onDownloadingCntChanged(final int count) {
        // The null check covers calls made before the toolbar has been built. A positive count
        // shows a badge drawable, e.g. 3 shows a badge with 3; zero or a negative count restores
        // the plain icon.
        if (mDownloadIcon != null) {
            if (count > 0) {
                Drawable d = UiHelper.createBadgeDrawable(DiguaApp.instance, count);
                mDownloadIcon.setImageDrawable(d);
            } else {
                mDownloadIcon.setImageResource(R.drawable.icon_download_new);
            }
        }
    }

    @Override
    public void redDot(boolean showDot) {
        // The value is stored first so that a later customToolBar can apply it when the dot view
        // does not exist yet.
        this.showDot = showDot;
        if (dot != null) {
            dot.setVisibility(showDot ? View.VISIBLE : View.GONE);
        }
    }

    public void onEventMainThread(final KeyWordEvent keyWordTO) {
        if (keyWordTO != null) {
            setAdText(keyWordTO.getKeyword());
        }
    }

    /**
     * Reposts itself every 5 s on the app's main handler. The chain stops only when the callback
     * is removed, which happens in onPause, on banner touch (before rescheduling), and in onStop.
     */
    private Runnable galleryRunnable = new Runnable() {
        @Override
        public void run() {
            setGalleryChange();
            DiguaApp.instance.getMainHandler().postDelayed(galleryRunnable, 5 * 1000);
        }
    };

    /**
     * Advances the banner by one page and wraps around. With 4 pages, page 1 moves to 2 with
     * animation, while page 3 jumps to 0 without animation. An empty adapter (size 0) also
     * resolves to setCurrentItem(0).
     */
    public void setGalleryChange() {
        if (mHeader == null || getActivity() == null) {
            return;
        }
        ViewPager pager = mHeader.getChildViewPager();
        if (pager != null && pager.getAdapter() != null) {
            int size = pager.getAdapter().getCount();
            int nex = pager.getCurrentItem() + 1;
            if (nex >= size) {
                pager.setCurrentItem(0, false);
            } else {
                pager.setCurrentItem(nex, true);
            }
        }
    }

    /**
     * Scans every topic of every topic adapter for one whose id equals event.x, applies the change
     * selected by event.y, and notifies that single row. A match in several adapters updates each
     * of them.
     */
    public void onEventMainThread(final Point2 event) {
        HomeAdapter adapter = mModuleAdapter;
        for (int ii = 0; ii < adapter.topicAdapters.size(); ii++) {
            TopicListAdapter topicAdapter = adapter.topicAdapters.valueAt(ii);
            if (topicAdapter != null) {
                int index = 0;
                for (TopicItemTo topic : topicAdapter.topics) {
                    if (topic.getId() == event.x) {
                        switch (event.y) {
                            // y = 0 marks participation as 1 and adds one to the pros count and
                            // the participant count.
                            case 0:
                                topic.setIsParticipate(1);
                                topic.setProsCount(topic.getProsCount() + 1);
                                topic.setParticipants(topic.getParticipants() + 1);
                                break;
                            // y = 1 marks participation as 2 and adds one to the cons count and
                            // the participant count.
                            case 1:
                                topic.setIsParticipate(2);
                                topic.setConsCount(topic.getConsCount() + 1);
                                topic.setParticipants(topic.getParticipants() + 1);
                                break;
                            case 2:
                                // This return leaves the whole handler, not just the switch, so a
                                // type 1 topic stops the scan with nothing changed or notified.
                                if (topic.getType() == 1) {
                                    return;
                                }
                                topic.setIsParticipate(0);
                                topic.setParticipants(topic.getParticipants() + 1);
                                topic.setIsPostedComment(1);
                                break;
                        }
                        // index counts topics in iteration order, so it is the row position within
                        // this topic adapter.
                        topicAdapter.notifyItemRangeChanged(index, 1);
                    }
                    index++;
                }
            }
        }
    }

    public void onEventMainThread(Tag2 event) {
        // Delegates to the adapter; the event carries nothing that is used here.
        mModuleAdapter.incrementLikeCount();
    }


    @Override
    public void onClick(final View v) {
        // Each toolbar control opens its screen and then logs a view event named after the button.
        switch (v.getId()) {
            case R.id.search_text:
                UiHelper.openSearch(getActivity());
                EventTracker.logEvent("view", "top_search_button", "", "");
                break;
            case R.id.my_space_By_user:
                UiHelper.openMySpace(getActivity());
                EventTracker.logEvent("view", "top_myspace_button", "", "");
                break;
            case R.id.download_icon:
                Intent intent = new Intent(getActivity(), ManageActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing ManageActivity instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                EventTracker.logEvent("view", "top_down_button", "", "");
                break;
            case R.id.qr_code:
                startActivity(new Intent(mContext, CaptureActivity.class));
                EventTracker.logEvent("view", "top_scan_button", "", "");
                break;
        }
    }

    @Override
    public void onStatusChanged() {
        // Rebinds the download button of visible rows only, then clears the recycler's cache so
        // off-screen rows rebind when they scroll back in.
        super.onStatusChanged();
        if (mModuleAdapter != null) {
            RecyclerView mRecyclerView = mRefreshListLayout.getRecyclerView();
            LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int firstPosition = manager.findFirstVisibleItemPosition();
            int lastPosition = manager.findLastVisibleItemPosition();
            // Both ends are inclusive: visible positions 2 to 5 give four rows.
            for (int ii = firstPosition; ii <= lastPosition; ii++) {
                View view = manager.findViewByPosition(ii);
                if (view != null) {
                    ListProgressBtn btn = (ListProgressBtn) view.findViewById(R.id.capture);
                    if (btn != null) {
                        if (mModuleAdapter.items.size() != 0) {
                            IndexModuleTO exteraTO = (IndexModuleTO) mModuleAdapter.getItem(ii);
                            if (exteraTO != null) {
                                int layout = mModuleAdapter.getItemViewType(ii);
                                // Only view types 4 and 5 carry a combination card. The card is
                                // the one at randomIndex, and it is skipped when that index is
                                // past the end of the list.
                                switch (layout) {
                                    case 4:
                                    case 5:
                                        List<IndexCombinationTO> cardTOs = exteraTO.combinationList;
                                        if (cardTOs != null && exteraTO.randomIndex < cardTOs.size()) {
                                            IndexCombinationTO card = cardTOs.get(exteraTO.randomIndex);
                                            AppUtils.bindButtonAsync(DiguaApp.instance, card.getResourceTO(), btn);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }
            try {
                // Drop the views cached by the RecyclerView so that rebound items pick up the new status
                Field field = RecyclerView.class.getDeclaredField("mRecycler");
                field.setAccessible(true);
                RecyclerView.Recycler recycler = (RecyclerView.Recycler) field.get(mRecyclerView);
                recycler.clear();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner timer while the fragment is not in front.
        DiguaApp.instance.getMainHandler().removeCallbacks(galleryRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any pending post is removed first so that a resume never starts a second chain. The
        // first advance comes after 3 s and later ones every 5 s.
        DiguaApp.instance.getMainHandler().removeCallbacks(galleryRunnable);
        DiguaApp.instance.postDelayed2(galleryRunnable, 3 * 1000);
    }

    @Override
    public void onStop() {
        // Clears every pending callback and message on the shared main handler, not only
        // galleryRunnable.
        DiguaApp.instance.getMainHandler().removeCallbacksAndMessages(null);
        super.onStop();
    }

    public void onEventMainThread(final BoolHolder holder) {
        int delay = IJKPlayer.autoPlayDelay;
    }

    @Override
    public void setScrollViewSelectToTop() {
        // Already at the top, the gesture becomes a refresh. Otherwise the app bar is expanded and
        // the jump to the first item is posted 200 ms after that request.
        if (mRefreshListLayout.isAtTop()) {
            mRefreshListLayout.startRefresh();
        } else {
            mAppBarLayout.setExpanded(true);
            mRefreshListLayout.postDelayed(() -> mRefreshListLayout.setSelection(0), 200);
        }
    }

    private void loadIndexBanner() {
        // The response and error handlers are attached once, to the single banner loader.
        if (null == mBannerLoader) {
            Type type = new TypeToken<DGBaseTO<IndexTopTO>>() {
            }.getType();
            Uri uri = Uri.withAppendedPath(ApiUrls.encryptedApiUri, "ad/index/banner");
            mBannerLoader = new TypedRequest<DGBaseTO<IndexTopTO>>(DiguaApp.instance, uri.toString(), null, type);
            mBannerLoader.addListener(new ResponseHandler<DGBaseTO<IndexTopTO>>(DiguaApp.instance) {
                @Override
                public void onResponse(final DGBaseTO<IndexTopTO> baseTO) {
                    super.onResponse(baseTO);
                    // A response without data leaves the header untouched.
                    if (null != mHeader && null != baseTO.getData()) {
                        List<IndexFastEnterTO> fastEnters = baseTO.getData().fastEnters;
                        List<IndexBannerTO> banners = baseTO.getData().banners;
                        mHeader.setFastEnterData(fastEnters);
                        // The first response creates the pager adapter. Later ones swap the banner
                        // list in place, notify the adapter and refresh the indicator so its page
                        // count matches.
                        if (null == mBannerAdapter) {
                            mBannerAdapter = new BannerPagerAdapter2(mContext, banners);
                            mHeader.setAdapter(mBannerAdapter);
                        } else {
                            mBannerAdapter.setBanners(banners);
                            mBannerAdapter.notifyDataSetChanged();
                            mHeader.mBannerIndicator.refresh();
                        }
                    }
                }

                @Override
                public void onErrorResponse(final VolleyError error) {
                    super.onErrorResponse(error);
                    if (getActivity() == null) {
                        return;
                    }
                    if (mHeader != null) {
                        // An error clears the quick-entry row, passing null, as long as the
                        // fragment is still attached.
                        mHeader.setFastEnterData(null);
                    }
                }
            });
            mBannerLoader.reload();
        }
    }


    private void loadModules() {
        if (null == mModuleLoader) {
            Type type = new TypeToken<DGPageableTO<IndexModuleListTO, IndexModuleTO>>() {
            }.getType();
            Map<String, String> params = new HashMap<>();
            // The first request asks for page 1 with 15 items per page.
            params.put("pn", String.valueOf(1));
            params.put("ps", String.valueOf(15));
            Uri uri = Uri.withAppendedPath(ApiUrls.encryptedApiUri, "indexModule/modules");

            mModuleLoader = new PagedRequest<DGPageableTO<IndexModuleListTO, IndexModuleTO>, IndexModuleTO>(mContext,
                    uri.toString(), params, type);
            mModuleLoader.addListener(new ResponseHandler<DGPageableTO<IndexModuleListTO, IndexModuleTO>>(mContext) {

                @Override
                public void onResponse(final DGPageableTO<IndexModuleListTO, IndexModuleTO> moduleListTO) {
                    super.onResponse(moduleListTO);
                    // Responses that arrive after detach, with no body, or before the adapter
                    // exists are dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    if (moduleListTO == null) {
                        return;
                    }
                    if (mModuleAdapter == null) {
                        return;
                    }
                    // The prompt plays only if a pull-to-refresh set hasRefresh.
                    refreshPromptAnim();
                    mModuleAdapter.randomMode++;
                    // Page 1 replaces the list, so a refresh does not append duplicates; later
                    // pages leave the existing items in place.
                    if (moduleListTO.getCurrentPage() == 1) {
                        mModuleAdapter.clear();
                    }
                    List<IndexModuleTO> moduleTOs = moduleListTO.getList();
                    if (moduleTOs == null || moduleTOs.isEmpty()) {
                        System.out.println("jsh--index modules = " + moduleTOs);
                        // The loading view is set to state 0 only when the response list is null
                        // or empty and the adapter shows nothing at all.
                        if (mModuleAdapter.getItemCount() <= 0) {
                            mRefreshListLayout.loadingView.setState(0);
                        }
                    }
                }

                @Override
                public void onErrorResponse(final VolleyError error) {
                    super.onErrorResponse(error);
                    if (getActivity() == null) {
                        return;
                    }
                    mRefreshListLayout.onError(error);
                }
            });
            mModuleLoader.reload();
        }
    }


    private void reLoadData() {
        // Each loader that already exists is re-run with ignoreCacheExpired cleared; a loader not
        // created yet is skipped.
        if (mBannerLoader != null) {
            mBannerLoader.ignoreCacheExpired = false;
            mBannerLoader.load();
        }
        if (mModuleLoader != null) {
            mModuleLoader.ignoreCacheExpired = false;
            mModuleLoader.load();
        }
    }

    /**
     * Unlike the banner and module loaders, a new request is built on every call.
     */
    private void loadActivities() {
        Uri uri = ApiUrls.encryptedApiUri;
        String url = StringUtils.buildUrl(ApiUrls.newYearActivityUri, uri);
        Type type = new TypeToken<DGBaseTO<ActivitiesInfoTO>>() {
        }.getType();
        final BaseRequest<DGBaseTO<ActivitiesInfoTO>>
                activitiesReq = new TypedRequest<DGBaseTO<ActivitiesInfoTO>>(mContext, url, null, type);
        activitiesReq.addListener(new ResponseHandler<DGBaseTO<ActivitiesInfoTO>>(mContext) {
            @Override
            public void onResponse(final DGBaseTO<ActivitiesInfoTO> response) {
                super.onResponse(response);
                if (getActivity() == null) {
                    return;
                }
                if (response == null) {
                    return;
                }
                mActivities = response.getData();
                // The floating menu offset is set here, so a hide that happens before this
                // response moves the menu by its height only.
                mWindowOffSet = mContext.getResources().getDimensionPixelOffset(R.dimen.text_item_h);
                mFloatMenu.setActivitiesData(mActivities);
            }

            @Override
            public void onErrorResponse(final VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        activitiesReq.reload();
    }


    private void refreshPromptAnim() {
        // Only a pull-to-refresh shows the prompt; first loads and retries do not.
        if (!hasRefresh) {
            return;
        }
        mPromptText.setVisibility(View.VISIBLE);
        // Slides the prompt down to just below the app bar over 300 ms. Where 8 dp is 24 px and
        // the app bar is 168 px, it ends at 192 px.
        float height = DiguaApp.dp2px(8.0F) + mAppBarLayout.getMeasuredHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(mPromptText, "translationY", 0, height);
        animator.setDuration(300);
        animator.addListener(new PromptCallback(this));
        animator.start();
    }

    /**
     * Fetches the auto-popup ad and shows at most one popup per response.
     */
    private void loadAdvAutoPopData() {
        Uri uri = ApiUrls.encryptedApiUri;
        String url = StringUtils.buildUrl(ApiUrls.autoPopAdvUri, uri);
        Type type = new TypeToken<DGBaseTO<AdvAutoPopInfoTO>>() {
        }.getType();

        final BaseRequest<DGBaseTO<AdvAutoPopInfoTO>>
                advReq = new TypedRequest<DGBaseTO<AdvAutoPopInfoTO>>(mContext, url, null, type);
        advReq.addListener(new ResponseHandler<DGBaseTO<AdvAutoPopInfoTO>>(mContext) {
            @Override
            public void onResponse(final DGBaseTO<AdvAutoPopInfoTO> response) {
                super.onResponse(response);
                if (getActivity() == null) {
                    return;
                }
                if (response == null) {
                    return;
                }
                AdvAutoPopInfoTO advInfo = response.getData();
                if (advInfo != null) {
                    // 显示 广告图片
                    AdvAutoPopTO newUserAdv = advInfo.getNewUserAdv();
                    // The new-user ad takes precedence. If it differs from the copy stored under
                    // key_new_user_adv, it is stored as JSON and shown, and the return skips the
                    // general ad.
                    if (newUserAdv != null) {
                        AdvAutoPopTO oldUserAdv = PreferenceUtil
                                .getInstance(mContext).getObject("key_new_user_adv", AdvAutoPopTO.class);
                        if (!newUserAdv.equals(oldUserAdv)) {
                            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mContext);
                            String json = new Gson().toJson(newUserAdv);
                            preferenceUtil.prefs.edit().putString("key_new_user_adv", json).apply();
                            showAdvPopup(newUserAdv);
                            return;
                        }
                    }
                    // The general ad is compared with the object stored by its class, and it is
                    // stored and shown only when it differs.
                    AdvAutoPopTO advAutoPopTO = advInfo.getAdv();
                    if (advAutoPopTO != null) {
                        AdvAutoPopTO oldAdvAutoPopTO = (AdvAutoPopTO) PreferenceUtil
                                .getInstance(mContext).getObjectByClass(AdvAutoPopTO.class);
                        if (!advAutoPopTO.equals(oldAdvAutoPopTO)) {
                            // The ad is stored before showAdvPopup checks its time window and
                            // network, so an ad stored outside its window does not pop up later
                            // unless its value changes.
                            PreferenceUtil.getInstance(mContext).putObject(advAutoPopTO);
                            showAdvPopup(advAutoPopTO);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(final VolleyError error) {
                super.onErrorResponse(error);
            }

            // Shows the popup only strictly between startTime and endTime, compared with
            // System.currentTimeMillis().
            private void showAdvPopup(AdvAutoPopTO popTO) {
                FragmentActivity activity = getActivity();
                long currentTime = System.currentTimeMillis();
                long startTime = popTO.getStartTime();
                long endTime = popTO.getEndTime();
                if (currentTime > startTime && currentTime < endTime) {
                    AdvBannerTO bannerTO = new AdvBannerTO();
                    bannerTO.setIcon(popTO.getIcon());
                    bannerTO.setForwardUrl(popTO.getUrl());
                    bannerTO.setIsDownload(popTO.getAutoDownload());
                    bannerTO.setResourceId(popTO.getResId());
                    bannerTO.setResourceName(popTO.getResName());
                    bannerTO.setResourceType(popTO.getResType());
                    ResourceTO resourceTO = new ResourceTO();
                    resourceTO.setId(popTO.getResId());
                    resourceTO.setName(popTO.getResName());
                    resourceTO.setResourceType((long) popTO.getResType());
                    resourceTO.setIconUrl(popTO.getResIcon());
                    // The package list holds at most one entry and stays empty when the ad has no
                    // package.
                    List<PackageTO> packageTOs = new ArrayList<>();
                    if (popTO.getPackageTO() != null) {
                        packageTOs.add(popTO.getPackageTO());
                    }
                    resourceTO.setPackages(packageTOs);
                    bannerTO.setResourceTO(resourceTO);

                    // The ad title is passed on as the click listener's last argument.
                    String type = popTO.getTitle();
                    final NetworkInfo ni = UiHelper.getActiveNetworkInfo(activity);
                    // Any non-null active network counts as connected; with none, nothing is
                    // shown.
                    final boolean connected = ni != null;
                    if (connected) {
                        ImagePopupDialog dialog = new ImagePopupDialog(activity, bannerTO.getIcon());
                        // The dialog shows the icon and forwards confirm clicks to an
                        // AdvBannerClickListener built from the assembled banner.
                        dialog.clearCacheOnFail = true;
                        dialog.confirmListener = new AdvBannerClickListener(bannerTO, activity, true, type);
                        dialog.show();
                    }
                }
            }
        });
        advReq.reload();
    }


    /** When the refresh prompt has slid in, it is hidden again 1.5 s later. */
    public static final class PromptCallback extends AnimatorListenerAdapter {
        /**
         * Holds the fragment explicitly because this is a static nested class.
         */
        public final IndexAdvFragment fragment;

        public PromptCallback(IndexAdvFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Clearing the flag means only the first module response after a pull shows the
            // prompt.
            fragment.hasRefresh = false;
            // The hide is handed to PromptHideTask, which receives this callback.
            fragment.mPromptText.postDelayed(new PromptHideTask(this), 1500);
        }
    }
}
