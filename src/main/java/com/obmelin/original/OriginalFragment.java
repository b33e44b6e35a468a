/*
 * Shows an auto-advancing banner pager above a paged, pull-to-refresh article list. onCreateView
 * builds the drag layout once and reuses it. onActivityCreated then creates the banner ListLoader
 * and the article PagedLoader, binds each to its adapter and starts loading. Both loaders feed
 * onSuccess and onError, which show content only when both hold items and otherwise show the empty
 * or error view. bannerRunnable is posted on the app handler in onResume, re-posts itself every
 * 5000 ms, and is cancelled in onPause or re-timed after a touch.
 */
package com.obmelin.original;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.adapter.OriginalPagerAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.OriginalListTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ListLoader;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.BaseFragment;
import com.obmelin.ui.widget.ChildViewPager;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.ui.widget.Reloadable;
import com.obmelin.util.DialogUtils;
import com.obmelin.util.Navigator;
import app.ui.PreferenceUtil;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class OriginalFragment extends BaseFragment implements DataCallback<Object> {
    /**
     * Preference key for the load-image dialog flag; the flag counts as true when it has never
     * been stored.
     */
    private final String loadImageDialogKey = "showLoadImageDialog";
    ListLoader<OriginalTO> bannerData;
    PagedLoader<OriginalListTO, OriginalTO> listData;
    OriginalListAdapter listAdapter;
    OriginalTopLayout topLayout;
    OriginalPagerAdapter bannerAdapter;
    DragListLayout dragLayout;
    CustomDragListView listView;

    @Override
    public void onPause() {
        super.onPause();
        // The banner runnable keeps re-posting itself, so it has to be removed here or it would
        // keep running while the fragment is paused.
        DiguaApp.getHandler().removeCallbacks(bannerRunnable);
    }

    @Override
    protected Uri getStatusUri() {
        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Views and listeners are built only on the first call; later calls return the same
        // layout, so list state survives view recreation.
        if (dragLayout == null) {
            dragLayout = new DragListLayout(inflater.getContext());
            topLayout = new OriginalTopLayout(getActivity());
            listView = dragLayout.getListView();
            listView.addHeaderView(topLayout);
            listView.removeTopPadding();
            topLayout.viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // When the finger lifts, the pending advance is cancelled and re-posted 5000
                    // ms out, so auto-scroll does not jump right after a manual swipe. Returning
                    // false lets the pager still handle the event.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        DiguaApp.getHandler().removeCallbacks(bannerRunnable);
                        DiguaApp.postDelayed(bannerRunnable, 5000);
                    }
                    return false;
                }
            });
            topLayout.viewPager.setListener(new ChildViewPager.TapListener() {
                @Override
                public final void onTap() {
                    int currItem = topLayout.viewPager.getCurrentItem();
                    // The page index is checked against the loader count before getItem, so
                    // tapping a page with no loaded item does nothing.
                    if (currItem < bannerData.getCount()) {
                        OriginalTO to = bannerData.getItem(currItem);
                        if (to != null) {
                            Navigator.openOriginal(getActivity(), to);
                        }
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the banner header, which was added without a data object, so
                    // it yields null and is ignored.
                    OriginalTO to = (OriginalTO) adapterView.getItemAtPosition(i);
                    if (to != null) {
                        Navigator.openOriginal(getActivity(), to);
                    }
                }
            });
            long cacheTime = System.currentTimeMillis();
            // If no time has been stored yet, the current time is shown as the last refresh.
            long lastTime = PreferenceUtil.getInstance(mContext).getLong(lastRefreshKey(), cacheTime);
            listView.setRefreshTime(lastTime);
            listView.refreshListener = new Reloadable(){
                @Override
                public void reload(){
                    refreshData();
                }
            };
            dragLayout.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads both sources. Unlike pull-to-refresh, the list restarts
                    // through loadData rather than pullRefresh.
                    if (bannerData != null) {
                        bannerData.loadIfOnline();
                    }
                    if (listData != null) {
                        listData.loadData();
                    }
                }
            });
        }
        // A View can have only one parent, so the cached layout is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) dragLayout.getParent();
        if (parent != null) {
            parent.removeView(dragLayout);
        }
        return dragLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = ApiRequests.getNewsImageUrl();

        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", "2");
        params.put("name", "Android\u5ba2\u6237\u7aef\u63a8\u8350");
        bannerData = new ListLoader<OriginalTO>(mContext, url, params, OriginalTO.getTypeToken());
        bannerData.refresh();
        // Both outcomes refresh the pager and its indicator. On success, the result is forwarded
        // to this fragment's onSuccess only when the list already has items, so the combined view
        // state changes once both sources hold data.
        bannerData.addCallback(new DataCallback<Object>() {
            @Override
            public void onSuccess(final Object data) {
                bannerAdapter.notifyDataSetChanged();
                topLayout.indicator.updateIndicator();
                if (listData != null && listData.getCount() > 0) {
                    OriginalFragment.this.onSuccess(data);
                }
            }

            @Override
            public void onError(VolleyError error) {
                bannerAdapter.notifyDataSetChanged();
                topLayout.indicator.updateIndicator();
            }
        });
        // The pager adapter reads its pages from bannerData, so the notifyDataSetChanged calls
        // above pick up new banner items.
        bannerAdapter = new OriginalPagerAdapter(getChildFragmentManager(), bannerData);

        topLayout.viewPager.setAdapter(bannerAdapter);
        topLayout.indicator.setViewPager(topLayout.viewPager);

        String itemUrl = ApiRequests.getNewsArticleUrl();
        Map<String, String> itemParams = ApiRequests.buildFirstPageParams();
        // Starts from the first-page parameters, then adds ordering by hottime and the onlyshowdcn
        // flag.
        itemParams.put("orderby", "hottime");
        itemParams.put("onlyshowdcn", "1");
        listData = new PagedLoader<OriginalListTO, OriginalTO>(mContext, itemUrl, itemParams, OriginalListTO.class);
        // The loader pushes list state to the list view and load state to the drag layout
        // directly, without going through this fragment.
        listData.setListStateListener(listView);
        listData.setLoadStateListener(dragLayout);
        // TypeHidingListAdapter hides each row's type label.
        listAdapter = new TypeHidingListAdapter(this, getActivity(), listData);
        listView.setAdapter(listAdapter);
        // The adapter is wrapped together with the shared image loader so that image loading
        // follows scrolling.
        listView.setOnScrollListener(new com.obmelin.adapter.PauseOnScrollListener(listAdapter, ImageLoadUtils.getImageLoader(mContext)));
        dragLayout.setLoader(listData);
        // fetch starts the first page; this fragment then receives the results through onSuccess
        // and onError.
        listData.fetch();
        listData.addCallback(this);
    }

    /**
     * Used by pull-to-refresh and by network changes. The null checks cover calls made before
     * onActivityCreated has created the loaders.
     */
    private void refreshData() {
        if (bannerData != null) {
            bannerData.loadIfOnline();
        }
        if (listData != null) {
            listData.pullRefresh();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (topLayout != null) {
            topLayout.updateLayout();
        }
    }

    @Override
    public void onConnectChange() {
        // Refreshes only while this fragment is the visible page, so hidden pages don't reload on
        // every connectivity change.
        if (this.isMenuVisible()) {
            refreshData();
        }
    }

    @Override
    public final void onSuccess(Object data) {
        // Content counts as loaded only when both sources have at least one item. For example, 5
        // banners and 0 articles show the empty view and store no refresh time.
        if (bannerData != null && bannerData.getCount() > 0
                && listData != null && listData.getCount() > 0) {
            long cacheTime = System.currentTimeMillis();
            // onCreateView reads this time back the next time the layout is built.
            PreferenceUtil.getInstance(mContext).putLong(lastRefreshKey(), cacheTime);
            listView.setRefreshTime(cacheTime);
            dragLayout.showContent();
        } else {
            dragLayout.showEmpty();
        }
        // The adapter is notified in both branches, so the rows match the loader even when the
        // empty view is shown.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onError(VolleyError error) {
        // Data from an earlier load keeps the content visible after a failed reload; the error
        // view appears only when either source is empty.
        if (bannerData != null && bannerData.getCount() > 0
                && listData != null && listData.getCount() > 0) {
            dragLayout.showContent();
        } else {
            dragLayout.showError(error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DiguaApp.getHandler().removeCallbacks(bannerRunnable);
        // The first advance comes 3000 ms after resume; the runnable spaces later ones 5000 ms
        // apart.
        DiguaApp.postDelayed(bannerRunnable, 3000);

        FragmentActivity activity = getActivity();
        if (activity != null && NetworkUtil.isNetworkAvailable(activity)) {
            // The dialog shows only when a network is available and the stored flag is still true.
            if (PreferenceUtil.getInstance(activity).getBoolean(loadImageDialogKey, true)) {
                DialogUtils.showLoadImageDialog(getActivity(), loadImageDialogKey);
            }
        }
    }

    private static String lastRefreshKey() {
        // Class.toString() yields "class " followed by the qualified name, so the key becomes
        // "class com.obmelin.original.OriginalFragmentLastRefreshTimeKey".
        return (OriginalFragment.class.toString()).concat("LastRefreshTimeKey");
    }

    // Advances the banner pager every few seconds, wrapping back to the first page.
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            // If there is no activity or adapter yet, the page change is skipped but the runnable
            // still re-posts below.
            if (getActivity() != null
                    && topLayout.viewPager != null && topLayout.viewPager.getAdapter() != null) {
                ViewPager v = topLayout.viewPager;
                int count = v.getAdapter().getCount();
                int curr = v.getCurrentItem();
                // With 3 pages and current index 2, curr becomes 3, which is at least 3, so the
                // pager animates back to page 0.
                if (++curr >= count) {
                    v.setCurrentItem(0, true);
                } else {
                    v.setCurrentItem(curr, true);
                }
            }
            // Re-posting keeps the cycle alive until onPause or a touch removes the callback.
            DiguaApp.getHandler().postDelayed(bannerRunnable, 5000);
        }
    };

    @Override
    public void setScrollViewSelectToTop() {
        // Takes the list from the drag layout, then jumps it back to its first row.
        CustomDragListView listView = dragLayout.getListView();
        listView.setSelection(0);
    }
}
