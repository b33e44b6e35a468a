/*
 * Builds the gift home screen: a pull-to-refresh list whose header holds an advertisement pager, a
 * search box and three gift bars, above a paged list of gifts. onCreateView builds the views once
 * and returns the same tree on later calls. onActivityCreated creates the loaders, wires their
 * callbacks to the header and list, and starts each fetch. refresh re-pulls every loader and the
 * top-gift request, and is reached from pull-down, the retry button and connectivity changes. A
 * banner auto-scroll task runs on the app-wide handler from onResume until onPause, and the
 * adapter's receiver is registered in onActivityCreated and unregistered in onDestroy.
 */
package com.obmelin.gift;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.AdvPagerAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.gift.GiftAdvListTO;
import com.obmelin.data.api.to.gift.GiftAdvTO;
import com.obmelin.data.api.to.gift.GiftListLoader;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.LoadStateListener;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.BaseFragment;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.widget.ChildViewPager;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.ui.widget.GiftBar;
import com.obmelin.ui.widget.GiftReCommendTopLayout;
import com.obmelin.ui.widget.Reloadable;
import com.obmelin.ui.widget.SearchEdit;
import com.obmelin.util.Navigator;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GiftFragment extends BaseFragment {    
    /**
     * View fields persist across onCreateView calls; a non-null dragLayout means the tree was
     * already built.
     */
    DragListLayout dragLayout;
    CustomDragListView listView;
    ChildViewPager viewPager;
    GiftReCommendTopLayout topLayout;
    
    /**
     * Replaced by a new adapter on each successful advertisement fetch.
     */
    private AdvPagerAdapter adapter;
    /**
     * Each loader stays null until onActivityCreated, which is why refresh checks them for null.
     */
    PagedLoader<GiftAdvListTO, GiftAdvTO> advRequest;
    private PagedLoader<GiftListTO, GiftTO> listRequest;
    PagedLoader<GiftListTO, GiftTO> serverRequest;
    PagedLoader<GiftListTO, GiftTO> testRequest;
    
    private GiftAdapter giftAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (dragLayout == null) {
            dragLayout = new DragListLayout(mContext);
            listView = dragLayout.getListView();
            // Reads the last successful list load time saved by listRequest's success callback,
            // and defaults to now when nothing is stored yet.
            long lastRefreshTime = PreferenceUtil.getInstance(mContext).getLong(
                    getLastRefreshKey(), System.currentTimeMillis());
            listView.setRefreshTime(lastRefreshTime);
            listView.refreshListener = new Reloadable() {
                @Override
                public final void reload() {
                    refresh();
                }
            };
            dragLayout.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads only when a network is available; the list is then hidden and
                    // the loading indicator shown while the refresh runs.
                    if (NetworkUtil.isNetworkAvailable(mContext)) {
                        refresh();
                        listView.setVisibility(View.GONE);
                        dragLayout.showLoading();
                    }else{
                        ToastHelper.getInstance(mContext).show(R.string.no_data_connection);
                    }
                }
            });
            
            topLayout = new GiftReCommendTopLayout(mContext);
            viewPager = topLayout.getViewPager();
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each finger lift cancels the pending auto-scroll and restarts the
                    // five-second wait, so the banner does not advance right after a manual swipe.
                    // Returning false leaves the touch to the pager's own handling.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        DiguaApp.getHandler().removeCallbacks(autoScrollTask);

                        DiguaApp.postDelayed(autoScrollTask, 5000);
                    }
                    return false;
                }
            });
            viewPager.setListener(new ChildViewPager.TapListener() {
                
                @Override
                public void onTap() {
                    // The index is checked against the advertisement loader's count, so a tap on a
                    // page with no matching entry opens nothing.
                    int index = viewPager.getCurrentItem();
                    if (index < advRequest.getCount()) {
                        GiftAdvTO gadv = advRequest.getItem(index);
                        Navigator.openGiftDetail(mContext, gadv.getId());
                    }
                }
            });
            topLayout.getSearchEdit().setSubmitListener(new SearchEdit.SearchSubmitListener() {
                
                @Override
                public void onSubmit(String word) {
                    // Empty input shows a hint and stays on this screen; otherwise the word is
                    // passed under the key "key" to GiftSearchFragment.
                    if(TextUtils.isEmpty(word)){
                        Toast.makeText(mContext, R.string.input_null_hint, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("key", word);
                    Navigator.openFragment(mContext, getResources().getString(R.string.gift_search_label),
                            GiftSearchFragment.class.getName(), bundle);
                }
            });
            listView.addHeaderView(topLayout);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // The header added above has no data item, so getItemAtPosition returns null
                    // for it and the null check keeps header taps from opening anything.
                    final GiftTO gift = (GiftTO) parent.getItemAtPosition(position);
                    if (gift != null) {
                        Navigator.openGiftDetail(mContext, gift.getId());
                    }
                }
            });
        }
        // A view can have only one parent, so a reused dragLayout is detached from the container
        // it was last returned to before it is returned again.
        ViewGroup parent = (ViewGroup) dragLayout.getParent();
        if (parent != null) {
            parent.removeView(dragLayout);
        }
        return dragLayout;
    }
    
    /**
     * Loaders are null before onActivityCreated, and a pull-down or retry can reach here earlier.
     * loadTopGifts builds its request on each call, so it needs no check.
     */
    final void refresh(){
        if(advRequest!=null){
            advRequest.pullRefresh();
        }
        if(listRequest!=null){
            listRequest.pullRefresh();
        }
        if(testRequest!=null){
            testRequest.pullRefresh();
        }
        if(serverRequest!=null){
            serverRequest.pullRefresh();
        }
        loadTopGifts();
    }
    
    @Override
    public void onConnectChange() {
        // A connectivity change triggers a full refresh only while isMenuVisible returns false.
        if (!isMenuVisible()) {
            refresh();
        }
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Advertisement loader, sent with null params. On success it replaces the pager adapter
        // and hides the pager when the response has no entries.
        advRequest = new PagedLoader<GiftAdvListTO, GiftAdvTO>(mContext,
                ApiRequests.getBadgeUrl(), null, GiftAdvListTO.class);
        advRequest.addCallback(new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                GiftAdvListTO data = (GiftAdvListTO) result;
                // Results that arrive after the fragment is detached, or after advRequest is
                // cleared, are dropped.
                if (!isAdded() || advRequest==null) {
                    return;
                }
                adapter = new AdvPagerAdapter<>(getChildFragmentManager(), data.getResList());
                topLayout.setPagerAdapter(adapter);
                topLayout.setViewPagerVisible(adapter.getCount() > 0);
            }

            @Override
            public void onError(VolleyError error) {
                // ignored
            }
        });

        advRequest.fetch();
        
        // The two bar loaders send the same params apart from type: 1 fills the second bar and 2
        // fills the third. Each requests page 1 with the app page size.
        Map<String, String> para = ApiRequests.buildLoginParams();
        para.put("pn", "1");
        para.put("ps", String.valueOf(DiguaApp.getPageSize()));
        para.put("type", "1");
        para.put("distinctRefId","true");
        para.put("saleStatus","1");
        
        testRequest = new PagedLoader<GiftListTO, GiftTO>(mContext, ApiRequests.getPointsRuleUrl(),
                para, GiftListTO.class);
        testRequest.addCallback(new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                GiftListTO data = (GiftListTO) result;
                if (!isAdded()) {
                    return;
                }
                GiftBar gb = topLayout.getGiftBar2();
                gb.setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        Navigator.openFragment(mContext, getString(R.string.gift_open_test),GiftByTypeFragment.class.getName(), bundle);
                    }
                });

                List<GiftTO> gifts = data.getData();
                gb.setTitle(getString(R.string.gift_open_test));
                // The more link appears only for more than three gifts: four gifts show it, while
                // three or a null list hide it.
                gb.setMoreVisible(gifts != null && gifts.size() > 3);
                gb.setGifts(gifts);
                gb.setTitleIcon(R.drawable.gift_icon_test_group);
                // All three slots share itemClickListener, which reads the gift from the tapped
                // view's tag.
                gb.setGift1ClickListener(itemClickListener);
                gb.setGift2ClickListener(itemClickListener);
                gb.setGift3ClickListener(itemClickListener);
            }

            @Override
            public void onError(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                // On failure the bar is emptied only when the loader holds no items, so gifts from
                // an earlier success stay after a failed refresh.
                if (testRequest != null && testRequest.getCount() == 0) {
                    GiftBar gb = topLayout.getGiftBar2();
                    gb.setGifts(Collections.<GiftTO>emptyList());
                }
            }
        });
        testRequest.fetch();
        
        para = ApiRequests.buildLoginParams();
        para.put("pn", "1");
        para.put("ps", String.valueOf(DiguaApp.getPageSize()));
        para.put("type", "2");
        para.put("distinctRefId","true");
        para.put("saleStatus","1");
        serverRequest = new PagedLoader<GiftListTO, GiftTO>(mContext, ApiRequests.getPointsRuleUrl(),
                para, GiftListTO.class);
        serverRequest.addCallback(new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                GiftListTO data = (GiftListTO) result;
              if (!isAdded()) {
                    return;
                }
                GiftBar gb = topLayout.getGiftBar3();
                gb.setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 2);
                        Navigator.openFragment(mContext, getString(R.string.gift_open_server), GiftByTypeFragment.class.getName(), bundle);
                    }
                });

                List<GiftTO> gifts = data.getData();
                gb.setTitle(getString(R.string.gift_open_server));
                gb.setMoreVisible(gifts != null && gifts.size() > 3);
                gb.setGifts(gifts);
                gb.setTitleIcon(R.drawable.gift_icon_server_group);
                gb.setGift1ClickListener(itemClickListener);
                gb.setGift2ClickListener(itemClickListener);
                gb.setGift3ClickListener(itemClickListener);
            }

            @Override
            public void onError(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                if (serverRequest != null && serverRequest.getCount() == 0) {
                    GiftBar gb = topLayout.getGiftBar3();
                    gb.setGifts(Collections.<GiftTO>emptyList());
                }
            }
        });
        serverRequest.fetch();
        
        loadTopGifts();
        
        // Main list loader; it also drives the refresh-time stamp, the list and layout state
        // listeners, and dragLayout's loader.
        Map<String, String> params = ApiRequests.buildSaleListParams();
        listRequest = new PagedLoader<GiftListTO, GiftTO>(mContext, ApiRequests.getPointsUrl(),
                params, GiftListTO.class);
        listRequest.addCallback(new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!isAdded()) {
                    return;
                }
                // Stores the time of this successful load under getLastRefreshKey so the next
                // onCreateView can show it.
                long lastRefreshTime = System.currentTimeMillis();
                PreferenceUtil.getInstance(mContext).putLong(getLastRefreshKey(), lastRefreshTime);
                giftAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                // A failure with nothing loaded switches to the error screen; if items are already
                // shown, the content stays.
                if (listRequest != null && listRequest.getCount() == 0) {
                    dragLayout.showError(error);
                } else {
                    dragLayout.showContent();
                }
            }
        });
        listRequest.setListStateListener(listView);
        listRequest.setLoadStateListener((LoadStateListener) dragLayout);
        dragLayout.setLoader(listRequest);
        // The adapter is created and its receiver registered before the first fetch, so the
        // success callback's notifyDataSetChanged finds it in place. Registering with mContext
        // matches the context passed to unregister in onDestroy.
        giftAdapter = new GiftAdapter(getActivity(), listRequest);
        giftAdapter.register(mContext);
        listView.setAdapter(giftAdapter);
        listView.setOnScrollListener(new com.obmelin.adapter.PauseOnScrollListener(giftAdapter, ImageLoadUtils.getImageLoader(mContext)));
        listRequest.fetch();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in onActivityCreated; the adapter's registered flag makes a repeated
        // call do nothing.
        giftAdapter.unregister(mContext);
    }
    
    private void loadTopGifts() {
        // Builds a new request on every call, so each refresh re-fetches the first bar; errors
        // leave the bar as it was.
        GiftListLoader.loadGifts(mContext, true, 1, true, new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                GiftListTO data = (GiftListTO) result;
                if (!isAdded()) {
                    return;
                }
                GiftBar gb = topLayout.getGiftBar1();
                gb.setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openFragment(mContext, getString(R.string.gift_recommend),GiftListFragment.class.getName(), new Bundle());
                    }
                });

                List<GiftTO> gifts = data.getData();
                gb.setTitle(getString(R.string.gift_recommend));
                gb.setMoreVisible(gifts != null && gifts.size() > 3);
                gb.setGifts(gifts);
                gb.setTitleIcon(R.drawable.gift_icon_fav_group);
                gb.setGift1ClickListener(itemClickListener);
                gb.setGift2ClickListener(itemClickListener);
                gb.setGift3ClickListener(itemClickListener);
            }

            @Override
            public void onError(VolleyError error) {
                // ignored
            }
        });
    }
    
    /**
     * Shared by all three gift bars; the cast requires each slot view's tag to hold a GiftTO.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GiftTO gift = (GiftTO) v.getTag();
            Navigator.openGiftDetail(mContext, gift.getId());
        }
    };
    
    @Override
    public void onResume() {
        super.onResume();
        // Cancels any pending run before posting, so only one scroll chain is queued. The first
        // scroll comes three seconds after resume, and later ones every five seconds.
        DiguaApp.getHandler().removeCallbacks(autoScrollTask);

        DiguaApp.postDelayed(autoScrollTask, 3000);
        if (topLayout != null) {
            topLayout.updateLayoutParams();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removal here goes through the app-wide handler, which onResume, touch and run() all
        // post on.
        DiguaApp.getHandler().removeCallbacks(autoScrollTask);
    }

    /**
     * Each run reposts itself, so the chain continues until onPause removes it; a touch only
     * restarts the delay.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollBanner();

            DiguaApp.postDelayed(autoScrollTask, 5000);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the header layout after a configuration change, as onResume does.
        if (topLayout != null) {
            topLayout.updateLayoutParams();
        }
    }
    
    /**
     * Advances one page and wraps to the first. With 4 pages and current 3, 3 + 1 >= 4 selects
     * page 0; with 0 pages it also selects 0. A missing pager, adapter or activity skips the step,
     * and any exception is printed so the posted chain keeps running.
     */
    protected final void scrollBanner() {
        try {
            if (viewPager == null || getActivity()==null || viewPager.getAdapter()==null) {
                return;
            }
            int total = viewPager.getAdapter().getCount();
            int current = viewPager.getCurrentItem();
            if (current + 1 >= total) {
                viewPager.setCurrentItem(0, true);
            } else {
                viewPager.setCurrentItem(current + 1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected Uri getStatusUri() {
        return StatusUris.getMgmtListStatusUri();
    }
    
    /**
     * Rebinds list rows when the status behind getStatusUri changes; the null check covers a
     * change that arrives before onActivityCreated creates the adapter.
     */
    @Override
    protected void onStatusChanged() {
        super.onStatusChanged();
        if (giftAdapter != null) {
            giftAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Class.toString adds a "class " prefix, so the key is "class com.obmelin.gift.GiftFragment"
     * followed by LastRefreshTimeKey. The same key is used for both reading and writing the time.
     */
    private static String getLastRefreshKey() {
        return GiftFragment.class.toString() + "LastRefreshTimeKey";
    }
}
