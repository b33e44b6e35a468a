/*
 * Shows a pull-to-refresh list of resources beneath a header with an auto-scrolling ad pager and
 * three rotating text switchers. onCreateView builds the view tree once, reuses it on later calls
 * and detaches it from any old parent first. onActivityCreated then creates five PagedLoaders that
 * share one page-1 parameter map and starts their fetches. Ad results rebuild the pager adapter,
 * resource results set the list's empty, content or error state, and the news, gift and strategy
 * loaders report to this fragment's onSuccess. A self-reposting Runnable on the app handler moves
 * the ad pager forward while the fragment is resumed.
 */
package com.obmelin.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.AdvPagerAdapter;
import com.obmelin.adapter.ModelListAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.adapter.image.ResourceItemBinder;
import com.obmelin.data.api.to.CommendGiftListTO;
import com.obmelin.data.api.to.CommendGiftTO;
import com.obmelin.data.api.to.CommendStrategyListTO;
import com.obmelin.data.api.to.CommendStrategyTO;
import com.obmelin.data.api.to.NewsListTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.data.api.to.RecommendAdvListTO;
import com.obmelin.data.api.to.RecommendAdvTO;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.LoadStateListener;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.gift.GiftActivity;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.NgOpenActivity;
import com.obmelin.ui.widget.ChildViewPager;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.ui.widget.NgReCommendTopLayout;
import com.obmelin.ui.widget.Reloadable;
import com.obmelin.ui.widget.ViewSwitcher;
import com.obmelin.util.Navigator;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class RecommendFragment extends BaseFragment implements DataCallback {

    CustomDragListView listView;

    private ResourceAdapter resourceAdapter;

    private AdvPagerAdapter advAdapter;

    private NgReCommendTopLayout topLayout;

    ChildViewPager advPager;

    ViewSwitcher newsSwitcher;

    ViewSwitcher giftSwitcher;

    ViewSwitcher strategySwitcher;

    DragListLayout dragLayout;

    /**
     * All five loaders are null until onActivityCreated runs. The switcher listeners and
     * cancelRequests check for null, so they can be called before then.
     */
    PagedLoader<RecommendAdvListTO, RecommendAdvTO> advModel;

    private PagedLoader<ResourceListTO, ResourceTO> resourceModel;

    PagedLoader<NewsListTO, NewsTO> newsModel;

    PagedLoader<CommendGiftListTO, CommendGiftTO> giftModel;

    PagedLoader<CommendStrategyListTO, CommendStrategyTO> strategyModel;

    /**
     * Cleared before the first resource fetch and on each cancelRequests. Set to true once the
     * resource loader reports either success or an error.
     */
    private boolean resourceLoaded;

    /**
     * Each run moves the ad pager forward and then posts itself again 5000 ms later. Once started,
     * it keeps going until it is removed in onPause, or removed and re-posted by a touch or by
     * onResume.
     */
    Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            advanceAdv();
            DiguaApp.postDelayed(autoScrollTask, 5000);
        }
    };

    /**
     * The preference key is built from the class name, e.g. "class
     * com.obmelin.fragment.RecommendFragmentLastRefreshTimeKey", so it stays stable as long as
     * the class keeps its name and package.
     */
    private static String getLastRefreshKey() {
        return RecommendFragment.class.toString() + "LastRefreshTimeKey";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built only on the first call. Later calls return the same dragLayout with its
        // listeners, header and adapter already in place.
        if (dragLayout == null) {

            dragLayout = new DragListLayout(mContext);
            listView = dragLayout.getListView();
            listView.removeTopPadding();
            // When no refresh time has been stored yet, the current time is used as the default.
            // So the list gets a real time on first launch rather than zero.
            long lastRefreshTime =
                    PreferenceUtil.getInstance(mContext).getLong(getLastRefreshKey(),
                            System.currentTimeMillis());
            listView.setRefreshTime(lastRefreshTime);
            // The list's reload hook goes through cancelRequests. A reload of the list therefore
            // refreshes all five loaders, not only the resource list.
            listView.reloadListener = new Reloadable() {
                @Override
                public void reload() {
                    cancelRequests();
                }
            };
            dragLayout.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying hides the list and shows the loading state only when a connection
                    // exists. Otherwise it just shows a toast.
                    if (NetworkUtil.isConnected(mContext)) {
                        cancelRequests();
                        listView.setVisibility(View.GONE);
                        dragLayout.showLoading();
                    } else {
                        ToastHelper.getInstance(mContext).show(R.string.no_data_connection);
                    }
                }
            });

            topLayout = new NgReCommendTopLayout(mContext);
            topLayout.getNewsLayer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switcher's tag holds the item last bound in bindView, so a tap opens
                    // whichever news item was bound most recently.
                    NewsTO to = (NewsTO) newsSwitcher.getTag();
                    Navigator.openNews(getActivity(), to.getId());
                }
            });
            topLayout.getGiftLayer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommendGiftTO commendGiftTO = (CommendGiftTO) giftSwitcher.getTag();
                    Navigator.openGiftDetail(mContext, commendGiftTO.getId());
                }
            });
            topLayout.getStrategyLayer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommendStrategyTO to = (CommendStrategyTO) strategySwitcher.getTag();
                    Bundle bundle = new Bundle();
                    // The strategy's content goes to WebContentFragment under the "content"
                    // argument, and its title becomes the page title.
                    bundle.putString("content", to.getContent());
                    Navigator.openFragment(mContext, to.getTitle(),
                        WebContentFragment.class.getName(), bundle);
                }
            });
            
            topLayout.getNgTestGroup().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(mContext,NgOpenActivity.class)); 
                }
            });
            
            topLayout.getNgGiftGroup().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(mContext,GiftActivity.class));
                }
            }); 

            advPager = topLayout.getViewPager();

            newsSwitcher = topLayout.getNewsSwitcher();
            newsSwitcher.setOnActionListener(new ViewSwitcher.OnActionListener() {
                @Override
                public int getItemCount() {
                    // Reports zero items until the loader exists, because the switcher can ask for
                    // a count before onActivityCreated has created newsModel.
                    return newsModel == null ? 0 : newsModel.getItems().size();
                }

                @Override
                public View createView() {
                    return View.inflate(mContext, R.layout.ng_news_item, null);
                }

                @Override
                public void bindView(View view, int position) {
                    TextView textView = (TextView) view;
                    NewsTO to = newsModel.getItems().get(position);
                    textView.setText(to.getTitle());
                    // Stores the bound item in the tag so the news layer's click listener knows
                    // which item is showing.
                    newsSwitcher.setTag(to);
                }
            });

            giftSwitcher = topLayout.getGiftSwitcher();
            giftSwitcher.setOnActionListener(new ViewSwitcher.OnActionListener() {
                @Override
                public int getItemCount() {
                    return giftModel == null ? 0 : giftModel.getItems().size();
                }

                @Override
                public View createView() {
                    return View.inflate(mContext, R.layout.ng_news_item, null);
                }

                @Override
                public void bindView(View view, int position) {
                    TextView textView = (TextView) view;
                    CommendGiftTO to = giftModel.getItems().get(position);
                    textView.setText(to.getGiftName());
                    // Same tag scheme as the news switcher; the gift layer's click listener reads
                    // the gift's id from here.
                    giftSwitcher.setTag(to);
                }
            });

            strategySwitcher = topLayout.getStrategySwitcher();
            strategySwitcher.setOnActionListener(new ViewSwitcher.OnActionListener() {
                @Override
                public int getItemCount() {
                    return strategyModel == null ? 0 : strategyModel.getItems().size();
                }

                @Override
                public View createView() {
                    return View.inflate(mContext, R.layout.ng_news_item, null);
                }

                @Override
                public void bindView(View view, int position) {
                    TextView textView = (TextView) view;
                    CommendStrategyTO to = strategyModel.getItems().get(position);
                    textView.setText(to.getTitle());
                    strategySwitcher.setTag(to);
                }
            });

            advPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // When the finger lifts, the pending advance is removed and posted again.
                    // Auto-scroll then waits a full 5000 ms after the user's last swipe. Returning
                    // false leaves the touch to the pager.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        DiguaApp.getHandler().removeCallbacks(autoScrollTask);
                        DiguaApp.postDelayed(autoScrollTask, 5000L);
                    }
                    return false;
                }
            });

            advPager.setListener(new ChildViewPager.TapListener() {

                @Override
                public void onTap() {
                    int position = advPager.getCurrentItem();

                    // A tap opens an ad only when the pager's position is within advModel's item
                    // count.
                    if (position < advModel.getCount()) {
                        RecommendAdvTO adv = advModel.getItem(position);
                        Navigator.openRecommendAdv(getActivity(), adv, null);
                    }
                }
            });

            // The header occupies the first list position, so click positions and
            // getItemAtPosition include it.
            listView.addHeaderView(topLayout);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    ResourceTO r = (ResourceTO) parent.getItemAtPosition(position);

                    // Rows with no item behind them are skipped instead of being opened.
                    if (r != null) {
                        Navigator.openResourceDetail(getActivity(), r);
                    }
                }
            });
        }

        // A reused dragLayout may still be attached to its previous container. Android refuses to
        // add a view that already has a parent (it throws IllegalStateException), so the view is
        // detached first.
        ViewGroup parent = (ViewGroup) dragLayout.getParent();

        if (parent != null) {
            parent.removeView(dragLayout);
        }

        return dragLayout;

    }

    /**
     * Clears resourceLoaded and calls pullRefresh on every loader that has already been created.
     * Before onActivityCreated, every check fails and nothing happens.
     */
    final void cancelRequests() {

        if (advModel != null) {
            advModel.pullRefresh();
        }

        if (resourceModel != null) {
            resourceLoaded = false;
            resourceModel.pullRefresh();
        }

        if (newsModel != null) {
            newsModel.pullRefresh();
        }

        if (giftModel != null) {
            giftModel.pullRefresh();
        }

        if (strategyModel != null) {
            strategyModel.pullRefresh();
        }

    }

    @Override
    public void onConnectChange() {
        // A change in connectivity refreshes the loaders only while the fragment's menu is not
        // visible.
        if (!isMenuVisible()) {
            cancelRequests();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // One map with page 1 and the app's page size is passed to all five loaders.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", "1");
        params.put("ps", String.valueOf(DiguaApp.getPageSize()));

        String advUrl = ApiRequests.getWishCountUrl();
        advModel = new PagedLoader<RecommendAdvListTO, RecommendAdvTO>(mContext, advUrl, params,
                RecommendAdvListTO.class);
        advModel.addCallback(new DataCallback() {

            @Override
            public void onSuccess(Object data) {
                if (advModel != null) {
                    // The first ad result creates the adapter and attaches it to the header. Later
                    // results swap in the new items and stop the header's indicator timer.
                    if (advAdapter == null) {
                        advAdapter =
                                new AdvPagerAdapter<RecommendAdvTO>(getChildFragmentManager(),
                                        advModel.getItems());
                        topLayout.setAdapter(advAdapter);
                    } else {
                        advAdapter.setItems(advModel.getItems());
                        advAdapter.notifyDataSetChanged();
                        topLayout.stopIndicatorTimer();
                    }

                    // The ad pager is hidden whenever the adapter ends up with no pages.
                    topLayout.setViewPagerVisible(advAdapter.getCount() > 0);
                }
            }

            @Override
            public void onError(VolleyError errorStatus) {
            }
        });
        advModel.fetch();

        String resourceUrl = ApiRequests.getWishListUrl();
        resourceModel = new PagedLoader<ResourceListTO, ResourceTO>(mContext, resourceUrl,
                params, ResourceListTO.class);
        resourceModel.addCallback(new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                resourceLoaded = true;
                // Each successful resource load stores the current time under the refresh key.
                // onCreateView reads it back to seed the list's refresh time.
                final long lastRefreshTime = System.currentTimeMillis();
                PreferenceUtil.getInstance(mContext).putLong(getLastRefreshKey(), lastRefreshTime);
                // A successful load with zero items shows the empty view rather than an empty
                // list.
                if (resourceModel.getCount() == 0) {
                    dragLayout.showEmpty(0);
                } else {
                    dragLayout.showContent();
                }
            }

            @Override
            public void onError(VolleyError errorStatus) {
                resourceLoaded = true;
                // On failure, the error view appears only if nothing has been loaded. Items that
                // are already loaded stay visible.
                if (resourceModel.getCount() == 0) {
                    dragLayout.showError(errorStatus);
                } else {
                    dragLayout.showContent();
                }
                resourceAdapter.notifyDataSetChanged();
            }
        });
        // The list and dragLayout are registered as listeners before fetch is called, so they see
        // the load from its start.
        resourceModel.setListStateListener(listView);
        resourceModel.setLoadStateListener((LoadStateListener) dragLayout);
        dragLayout.setDataModel(resourceModel);

        resourceLoaded = false;
        resourceAdapter = new ResourceAdapter(getActivity(), resourceModel);
        listView.setAdapter(resourceAdapter);
        listView.setOnScrollListener(new com.obmelin.adapter.PauseOnScrollListener(resourceAdapter, ImageLoadUtils
                .getImageLoader(mContext)));

        String newsUrl = ApiRequests.getMessageCountUrl();
        // The resource fetch starts only after the adapter is attached to the list and all
        // callbacks are registered.
        resourceModel.fetch();
        newsModel = new PagedLoader<NewsListTO, NewsTO>(mContext, newsUrl, params,
                NewsListTO.class);
        // The news, gift and strategy loaders share this fragment as their callback. onSuccess
        // tells them apart by the type of the result object.
        newsModel.addCallback(this);
        newsModel.fetch();

        String giftUrl = ApiRequests.getNoticeCountUrl();
        giftModel = new PagedLoader<CommendGiftListTO, CommendGiftTO>(mContext, giftUrl, params,
                CommendGiftListTO.class);
        giftModel.addCallback(this);
        giftModel.fetch();

        String strategyUrl = ApiRequests.getLevelUrl();
        strategyModel = new PagedLoader<CommendStrategyListTO, CommendStrategyTO>(mContext,
                strategyUrl, params, CommendStrategyListTO.class);
        strategyModel.addCallback(this);
        strategyModel.fetch();

    }

    @Override
    public void onResume() {
        super.onResume();

        DiguaApp.getHandler().removeCallbacks(autoScrollTask);
        // Removing the task before posting it keeps one copy pending, so repeated resumes don't
        // speed up the scrolling. The first advance comes after 3000 ms.
        DiguaApp.postDelayed(autoScrollTask, 3000);

        if (topLayout != null) {
            topLayout.updateOrientation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-scroll while the fragment is paused. onResume starts it again.
        DiguaApp.getHandler().removeCallbacks(autoScrollTask);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (topLayout != null) {
            topLayout.updateOrientation();
        }
    }

    @Override
    public final void onSuccess(Object data) {

        // Results that arrive after the fragment has lost its activity, or that carry null data,
        // are ignored.
        if (getActivity() == null || data == null) {
            return;
        }

        if (data instanceof NewsListTO) {
            View newsLayer = topLayout.getNewsLayer();

            // A section is shown, enabled and its switcher started only when its loader has items.
            // Otherwise the section is hidden and disabled. Any section with items also makes the
            // header's info group visible.
            if (newsModel.getCount() > 0) {
                newsSwitcher.start();
                newsLayer.setEnabled(true);
                newsLayer.setVisibility(View.VISIBLE);
                topLayout.showInfoGroup();
            } else {
                newsLayer.setEnabled(false);
                newsLayer.setVisibility(View.GONE);
            }
        } else if (data instanceof CommendGiftListTO) {
            View giftLayer = topLayout.getGiftLayer();
            if (giftModel.getCount() > 0) {
                giftSwitcher.start();
                giftLayer.setEnabled(true);
                giftLayer.setVisibility(View.VISIBLE);
                topLayout.showInfoGroup();
            } else {
                giftLayer.setEnabled(false);
                giftLayer.setVisibility(View.GONE);
            }
        } else if (data instanceof CommendStrategyListTO) {
            View strategyLayer = topLayout.getStrategyLayer();
            if (strategyModel.getCount() > 0) {
                strategySwitcher.start();
                strategyLayer.setEnabled(true);
                strategyLayer.setVisibility(View.VISIBLE);
                topLayout.showInfoGroup();
            } else {
                strategyLayer.setEnabled(false);
                strategyLayer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onError(VolleyError errorStatus) {
        // The full error view replaces the screen only when the ad, resource and news loaders are
        // idle with no items and the gift loader also has no items.
        if (!advModel.isLoading() && advModel.getCount() == 0 && !resourceModel.isLoading() && resourceModel.getCount() == 0 && !newsModel.isLoading() && newsModel.getCount() == 0 && giftModel.getCount() == 0) {
            dragLayout.showError(errorStatus);
        }
    }

    protected final void advanceAdv() {
        try {
            if (advPager != null && getActivity() != null && advPager.getAdapter() != null) {
                int count = advPager.getAdapter().getCount();
                int current = advPager.getCurrentItem();

                // The pager wraps around: with 5 pages, current 4 gives 4+1 ≥ 5 and goes back to
                // 0, while current 2 moves to 3. With 0 pages, 0+1 ≥ 0 selects item 0.
                if (current + 1 >= count) {
                    advPager.setCurrentItem(0, true);
                } else {
                    advPager.setCurrentItem(current + 1, true);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed. autoScrollTask then still reposts itself, so
            // one failure doesn't stop the auto-scroll.
            e.printStackTrace();
        }
    }

    @Override
    protected Uri getStatusUri() {
        return StatusUris.getMgmtListStatusUri();
    }

    @Override
    protected void onStatusChanged() {
        super.onStatusChanged();
        // A status change redraws the list rows. The null check covers changes that arrive before
        // onActivityCreated has created the adapter.
        if (resourceAdapter != null) {
            resourceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds each row through ResourceItemBinder, passing the recycled view along with the row's
     * ResourceTO.
     */
    private final class ResourceAdapter extends ModelListAdapter {
        public ResourceAdapter(Context context,
                PagedLoader<ResourceListTO, ResourceTO> dataModel) {
            super(context, dataModel);
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            return ResourceItemBinder.bindNgCommonItem(context, view, (ResourceTO) getItem(position));
        }
    }

	@Override
	public void setScrollViewSelectToTop() {
		// Selecting position 0 scrolls to the header at the top of the list.
		listView.setSelection(0);
	}
}
