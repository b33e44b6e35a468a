/*
 * Shows the home video screen: a custom toolbar plus one swipeable page per video category fetched
 * from the server. onCreateView builds the view once and keeps it, and onActivityCreated starts
 * the category request, guarded by hasCreated. The response is sorted by the saved tag order and
 * then fills pagerAdapter. The category dialog can reorder the tabs, after which rebuildPagers
 * swaps in a new adapter and saves the new order. EventBus events, registered in onCreate and
 * removed in onDestroy, update the avatar, search hint and scroll position.
 */
package com.obmelin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.viewpager.widget.ViewPager;

import app.account.AccountManager;
import app.ui.list.TabPagerAdapter;
import app.ui.list.TagAdapter;
import app.event.BitmapHolder;
import app.event.ListParams;
import app.ui.fragment.BaseStatusFragment;
import app.ui.fragment.CategoryOrderComparator;
import app.ui.fragment.ChannelHomeFragment;
import app.ui.fragment.HomeVideoListCallback;
import app.ui.fragment.SetPageRunnable;
import app.ui.fragment.StringListTypeToken;
import app.ui.fragment.VideoListFragment;
import app.ui.fragment.VideoListFragment2;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.ui.callbacks.RedDotListener;
import app.ui.detail.VideoCategoryDialog;
import app.geetest.UiHelper;
import app.ui.DragItemCallback;
import app.ui.EventTracker;
import app.ui.PreferenceUtil;
import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.VideoCategoryTo;
import com.obmelin.eventbus.event.KeyWordEvent;
import com.obmelin.ui.CaptureActivity;
import com.obmelin.ui.MainActivity;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.widget.CustomTabPageIndicator;
import com.obmelin.ui.widget.IJKPlayer;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Keep
public class HomeVideoListFragment extends BaseStatusFragment
        implements View.OnClickListener, MainActivity.TopScrollable, RedDotListener {

    /**
     * Toolbar views are looked up again in customToolBar on every onCreateView, so these
     * references always point at the current header layout.
     */
    private Toolbar mToolbar;
    private AppBarLayout mAppBarLayout;
    public ViewPager mViewPager;
    /**
     * Replaced by a new instance in rebuildPagers, so the listeners in onCreateView read this
     * field when they run rather than keeping the first adapter.
     */
    private TabPagerAdapter pagerAdapter;
    public CustomTabPageIndicator mIndicator;
    private TextView mAdText;
    private ImageView mAvatar;
    private ImageView mDownloadIcon;
    private ImageView dot;
    private View rootView;
    /**
     * Remembered so a red dot requested before the toolbar exists is applied once customToolBar
     * inflates it.
     */
    private boolean showDot;
    private Handler mHandler = new Handler();

    /**
     * Stops the categories from being requested twice. It is reset to false only when a request
     * fails before any tab exists.
     */
    public boolean hasCreated;
    /**
     * Holds the server categories after sorting, with the extra id-0 entry at index 0. It is null
     * until the first successful response.
     */
    public List<VideoCategoryTo> categoryTos;

    /**
     * Every category page gets its id as a string under "id". "推荐" uses VideoListFragment2 and all
     * other names use VideoListFragment, except "虎牙", which is added straight to tabs with
     * ChannelHomeFragment and an extra int.
     */
    private void addPager(VideoCategoryTo videoCategoryTo) {
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(videoCategoryTo.getId()));

        String fragClsName = VideoListFragment.class.getName();
        switch (videoCategoryTo.getName()) {
            case "推荐":
                fragClsName = VideoListFragment2.class.getName();
                break;
            case "虎牙":
                String fragName = ChannelHomeFragment.class.getName();
                // the extra flag is set only the first time the Huya tab appears
                pagerAdapter.tabs.add(new TabPagerAdapter.TabInfo(videoCategoryTo.getName(), fragName, showHuya() ? -100 : 0, bundle));
                return;
        }

        pagerAdapter.addTab(videoCategoryTo.getName(), fragClsName, bundle);

    }


    /**
     * The "huya" preference defaults to false. The first call writes true and returns true, and
     * every later call returns false, so this is true at most once per install.
     */
    private boolean showHuya() {
        boolean huya = PreferenceUtil.getInstance(mContext).preferences.getBoolean("huya", false);
        if (!huya) {
            StringUtils.putBoolean(PreferenceUtil.getInstance(mContext).prefs, "huya", true);
        }
        return !huya;
    }

    /**
     * 自定义toolbar
     * */
    private void customToolBar() {
        // Clears views from any earlier inflation, because this runs on each onCreateView with a
        // reused toolbar.
        mToolbar.removeAllViews();
        if (getActivity() != null) {
            View toolbarView = getActivity().getLayoutInflater().inflate(R.layout.layout_index_fragment_header, mToolbar);
            mAdText = toolbarView.findViewById(R.id.ad_text);
            mAvatar = toolbarView.findViewById(R.id.avatar);
            mDownloadIcon = toolbarView.findViewById(R.id.download);
            dot = toolbarView.findViewById(R.id.dot);
            // Applies a red dot state that redDot may have stored before these views existed.
            dot.setVisibility(showDot ? View.VISIBLE : View.GONE);
            mAdText.setOnClickListener(this);
            mAvatar.setOnClickListener(this);
            mDownloadIcon.setOnClickListener(this);
            toolbarView.findViewById(R.id.scan).setOnClickListener(this);

            setAvatar();
            // The search hint text comes from the "KEY_ADV_TEXT" preference, which is empty when
            // never set. KeyWordEvent can replace it later.
            String keyword = PreferenceUtil.getInstance(DiguaApp.appContext)
                    .preferences.getString("KEY_ADV_TEXT", "");
            setAdText(keyword);
        }
    }

    /**
     * A logged-in user gets the icon from AccountManager loaded into the avatar. Anyone else gets
     * the bundled default image.
     */
    private void setAvatar() {
        getActivity();
        if (AccountManager.loggedIn) {
            UiHelper.loadAvatar(getActivity(), mAvatar, AccountManager.getUserIcon());
        } else {
            mAvatar.setImageResource(R.drawable.ic_home_default_icon);
        }
    }

    public void setAdText(String keyword) {
        mAdText.setText(keyword);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept in rootView and reused, so adapters and listeners are set up
        // only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.video_list_function, container, false);
            mToolbar = rootView.findViewById(R.id.toolbar);
            mAppBarLayout = rootView.findViewById(R.id.app_bar_layout);
            // Runs on every offset callback while the bar is scrolled up at all (offset below
            // zero), so a CollapseListener page may get onCollapsed many times during one
            // collapse.
            mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
                if (verticalOffset < 0) {
                    BaseStatusFragment fragment = pagerAdapter.getFragment(mViewPager.getCurrentItem());
                    if (fragment instanceof CollapseListener) {
                        ((CollapseListener) fragment).onCollapsed();
                    }
                }
            });
            mIndicator = rootView.findViewById(R.id.activity_cat_detail_mode_tabs);
            mIndicator.setHideBottomLine(true);
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity());
            mViewPager = rootView.findViewById(R.id.pager);
            mViewPager.setAdapter(pagerAdapter);
            mIndicator.setViewPager(mViewPager);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Every page change stops all players through releaseAllVideos.
                    IJKPlayer.releaseAllVideos();

                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

            // Adds 20dp of end padding to the indicator's first child and raises the total width
            // by the same 20dp, so the two stay in step.
            mIndicator.getChildAt(0).setPadding(0, 0, DiguaApp.dpToPx(20), 0);
            mIndicator.setTotalWidth(mIndicator.getTotalWidth() + DiguaApp.dpToPx(20));
            rootView.findViewById(R.id.btn_open).setOnClickListener(this);
        }
        // A reused rootView may still be attached to the container from an earlier view, and it
        // must be detached before it can be returned again.
        ViewGroup mParent = (ViewGroup) rootView.getParent();
        if (mParent != null) {
            mParent.removeView(rootView);
        }
        customToolBar();
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The starting download count comes from the fragment arguments, with 0 when it is
            // missing, which shows the plain download icon.
            int downloadingCnt = bundle.getInt("KEY_DOWNLOAD_CTN", 0);
            onDownloadingCntChanged(downloadingCnt);
        }
    }

    @Override
    public void redDot(boolean show) {
        showDot = show;
        // dot is null until customToolBar runs, and showDot keeps the value until then.
        if (dot != null)
            dot.setVisibility(showDot ? View.VISIBLE : View.GONE);
    }

    public void onDownloadingCntChanged(int cnt) {
        if (mDownloadIcon != null) {
            // A positive count shows a badge drawable with the number. Zero or a negative count
            // goes back to the plain download icon.
            if (cnt > 0) {
                mDownloadIcon.setImageDrawable(UiHelper.createBadgeDrawable(DiguaApp.appContext, cnt));
            } else {
                mDownloadIcon.setImageResource(R.drawable.ic_index_fragment_header_download);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard keeps a re-created activity from requesting the categories again once they
        // have been loaded or requested.
        if (!hasCreated) {
            hasCreated = true;
            getCategory();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A category request that failed is sent again when the tab is shown again.
        if (!hidden && !hasCreated) {
            hasCreated = true;
            getCategory();
        }
    }

    private void getCategory() {
        // An anonymous TypeToken subclass keeps the full generic type so the response can be
        // parsed as DGBaseTO wrapping a list of categories.
        Type type = new TypeToken<DGBaseTO<List<VideoCategoryTo>>>() {
        }.getType();
        String url = Uri.withAppendedPath(ApiUrls.encryptedApiUri, "video/videoCategory").toString();
        BaseRequest<DGBaseTO<List<VideoCategoryTo>>> req = new TypedRequest<>(getActivity(), url, new HashMap<>(), type);
        req.addListener(new ResponseCallback<DGBaseTO<List<VideoCategoryTo>>>() {
            @Override
            public void onResponse(DGBaseTO<List<VideoCategoryTo>> response) {
                // The response is dropped when the fragment is no longer attached, because
                // getResources and getActivity below need an attached fragment.
                if (response == null || !isAdded()) return;

                categoryTos = response.getData();

                if (categoryTos == null) return;

                String videoTag = PreferenceUtil.getInstance(getActivity()).preferences.getString("KEY_VIDEO_TAG", "");
                // The saved tag order is the JSON list of titles that rebuildPagers writes.
                // Without it, the server order is kept.
                if (!videoTag.equals("")) {
                    Type typeList = new StringListTypeToken(HomeVideoListFragment.this).getType();
                    ArrayList<String> tags = new Gson().fromJson(videoTag, typeList);
                    Collections.sort(categoryTos, new CategoryOrderComparator(HomeVideoListFragment.this, tags));
                }

                // Prepends a local category with id 0 and the title from R.string.f2, so it is
                // always the first tab and is not sorted.
                VideoCategoryTo c = new VideoCategoryTo();
                c.setId(0);
                c.setName(getResources().getString(R.string.f2));
                categoryTos.add(0, c);
                for (VideoCategoryTo categoryTo : categoryTos) {
                    addPager(categoryTo);
                }


                // The adapter and the tab indicator are refreshed separately, so both calls are
                // needed for new tabs to appear.
                pagerAdapter.notifyDataSetChanged();
                mIndicator.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // With no tab shown yet, the next showing of the tab asks again.
                if (pagerAdapter.getCount() == 0)
                    hasCreated = false;
            }
        });
        req.reload();
    }

    public void rebuildPagers() {
        // The current tab is tracked by its title, not its index, because the categories may have
        // been reordered.
        String current = pagerAdapter.tabs.get(mViewPager.getCurrentItem()).title;

        List<String> titles = new ArrayList<>();

        int currentPage = 0;
        Iterator<VideoCategoryTo> index = categoryTos.iterator();
        // Counts the entries before the first one whose name matches the current title. For titles
        // A, B, C with B current, this gives 1. When no name matches, the count ends equal to the
        // list size.
        while (index.hasNext() && !current.equals(index.next().getName())) {
            currentPage++;
        }

        // A fresh adapter is needed because addPager only appends tabs. Rebuilding on the old one
        // would duplicate every tab.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity());

        for (VideoCategoryTo videoCategoryTo : categoryTos) {
            addPager(videoCategoryTo);
            titles.add(videoCategoryTo.getName());
        }

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(currentPage);
        mIndicator.notifyDataSetChanged();

        // The titles are stored as JSON in the order of categoryTos, including the first entry,
        // and the next getCategory sorts by them.
        String result = (new Gson()).toJson(titles);
        StringUtils.putString(PreferenceUtil.getInstance(getActivity()).prefs, "KEY_VIDEO_TAG", result);
    }

    public void onDialogConfirm(VideoCategoryDialog dialog, int position) {
        // The page is changed through the main-thread handler 100 ms after the confirm, while the
        // dialog is dismissed straight away.
        mHandler.postDelayed(new SetPageRunnable(this, position), 100);
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download:
                Intent intent = new Intent(getActivity(), ManageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                EventTracker.logEvent("view", "top_down_button", "", "");
                break;
            case R.id.ad_text:
                UiHelper.openSearch(getActivity());
                EventTracker.logEvent("view", "top_search_button", "", "");
                break;
            case R.id.avatar:
                UiHelper.openMySpace(getActivity());
                EventTracker.logEvent("view", "top_myspace_button", "", "");
                break;
            case R.id.scan:
                startActivity(new Intent(mContext, CaptureActivity.class));
                EventTracker.logEvent("view", "top_scan_button", "", "");
                break;
            case R.id.btn_open:
                // No tabs means the categories have not loaded yet, and the dialog would have no
                // list to show.
                if (pagerAdapter.getCount() <= 0)
                    return;

                // rebuildPagers is passed as the dialog's callback, so the tabs are rebuilt from
                // categoryTos when it fires.
                VideoCategoryDialog dialog = new VideoCategoryDialog(getActivity(), this::rebuildPagers);

                //注入数据
                dialog.categories = categoryTos;
                dialog.adapter = new TagAdapter(categoryTos);
                dialog.recyclerView.setAdapter(dialog.adapter);
                // Makes the tag list in the dialog reorderable by dragging, through
                // DragItemCallback.
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragItemCallback(dialog.adapter));
                itemTouchHelper.attachToRecyclerView(dialog.recyclerView);
                dialog.adapter.listener = new HomeVideoListCallback(this, dialog);

                dialog.show();
                break;
        }
    }


    /**
     * EventBus delivers these onEventMainThread methods on the main thread, so they may touch
     * views directly.
     */
    public void onEventMainThread(BitmapHolder bitmapHolder) {
        if (bitmapHolder == null)
            return;

        getActivity();
        if (AccountManager.loggedIn) {
            mAvatar.setImageBitmap(bitmapHolder.bitmap);
        } else {
            mAvatar.setImageResource(R.drawable.ic_home_default_icon);
        }
    }

    public void onEventMainThread(KeyWordEvent event) {
        if (event != null)
            setAdText(event.getKeyword());
    }

    public void onEventMainThread(ListParams params) {
        // Because && binds tighter than ||, this is true when offsetY is 256 and marginEnd is 512,
        // or when offsetY is 257 alone.
        if (params.offsetY == 256
                && params.marginEnd == 512
                || params.offsetY == 257) {
            setAvatar();
            // Only the first page is scrolled to the top, and only once tabs exist.
            if (pagerAdapter.getCount() != 0 && mViewPager.getCurrentItem() == 0)
                pagerAdapter.getFragment(mViewPager.getCurrentItem()).setScrollViewSelectToTop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void toTop(int position) {
        // Does nothing before the categories load. Otherwise it scrolls the fragment of the
        // current page to the top.
        if (pagerAdapter.getCount() == 0)
            return;
        pagerAdapter.getFragment(mViewPager.getCurrentItem()).setScrollViewSelectToTop();
    }

    /**
     * Page fragments implement this to be told when the app bar scrolls up.
     */
    public interface CollapseListener {
        void onCollapsed();
    }
}
