/*
 * Builds a recommendation screen: an expandable list with two header views, a top layout holding
 * an auto-scrolling advert pager and a shortcut button, and a flipper that cycles account-action
 * entries. onCreateView builds the views once and reuses them. onActivityCreated then creates
 * three loaders (adverts, recommendations, account actions) whose callbacks fill those views, so
 * it relies on the views already existing. The fragment is the callback for the advert and
 * recommendation loaders and shows content only when both hold items. Pull-to-refresh, the retry
 * button and connectivity changes all go through refreshData.
 */
package com.obmelin.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.AdvPagerAdapter;
import com.obmelin.adapter.RecommendExpandableAdapter;
import com.obmelin.data.api.to.AccountActionListTO;
import com.obmelin.data.api.to.AccountActionTO;
import com.obmelin.data.api.to.RecommendAdvListTO;
import com.obmelin.data.api.to.RecommendAdvTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.recommend.RecommendTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ListLoader;
import com.obmelin.data.newmodel.LoadStateListener;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.widget.ChildViewPager;
import com.obmelin.ui.widget.CustomDragExpandableListView;
import com.obmelin.ui.widget.ExpandableListLayout;
import com.obmelin.ui.widget.IndexAccountActionView;
import com.obmelin.ui.widget.ReCommendTopLayout;
import com.obmelin.ui.widget.Reloadable;
import com.obmelin.ui.widget.ViewSwitcher;
import com.obmelin.util.StatParams;
import com.obmelin.util.DialogUtils;
import com.obmelin.util.Navigator;
import app.ui.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountActionFragment extends BaseFragment implements
        DataCallback, BaseShortcutFragment.OnConfirmListener {

    /**
     * Same object as stateLayout.getListView(), assigned in onCreateView and used unguarded in
     * onActivityCreated and onSuccess, so it is null until the view has been created.
     */
    private CustomDragExpandableListView listView;

    /**
     * Feeds recommendAdapter, which reads items straight from this loader rather than from a
     * copied list.
     */
    ListLoader<RecommendTO> recommendRequest;

    RecommendExpandableAdapter recommendAdapter;

    /**
     * Root view returned by onCreateView; it is built once and switched between content, empty and
     * error states by the callbacks below.
     */
    ExpandableListLayout stateLayout;

    private ReCommendTopLayout topLayout;
    
    private View accountActionView;

    private ViewSwitcher accountActionFlipper;

    /**
     * Created on the first advert success and afterwards only refilled through setItems, so the
     * pager keeps a single adapter.
     */
    AdvPagerAdapter advPagerAdapter;

    PagedLoader<RecommendAdvListTO, RecommendAdvTO> advRequest;
    
    // shortcut
    private final String shortcutDialogTag = "ShortcutDialogFragment";

    private BaseShortcutFragment shortcutDialog;
    
    private ObjectLoader<Object> shortcutRequest;

    /**
     * Fixed arguments passed to ApiRequests.buildPvLogUrl each time the shortcut dialog is shown.
     */
    private final String typeParam = "1";

    private final String flagParam = "0";
    
    PagedLoader<AccountActionListTO, AccountActionTO> accountActionRequest;
    
    /**
     * Backs the flipper's ViewAdapter, which reads size and items from this list directly; it is
     * replaced wholesale on each non-empty account-action result, and while it is empty the
     * section stays hidden.
     */
    private List<AccountActionTO> accountActions = new ArrayList<AccountActionTO>();

    /**
     * After advancing the pager the task posts itself again 5000 ms later, so it keeps running
     * until removeCallbacks is called; every place that posts it first removes it so that no
     * second chain builds up.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            autoScroll();
            DiguaApp.getHandler().postDelayed(autoScrollTask, 5000L);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view tree is built only on the first call; later calls reuse it along with its
        // listeners and headers, and the detach step at the end makes that reuse possible.
        if (stateLayout == null) {
            stateLayout = new ExpandableListLayout(getActivity());
            topLayout = new ReCommendTopLayout(getActivity());
            topLayout.setShortcutListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    // A dialog already registered under the tag is reused; only a newly created
                    // one gets this fragment as its confirm listener.
                    shortcutDialog = (BaseShortcutFragment) getFragmentManager()
                            .findFragmentByTag(shortcutDialogTag);
                    if (shortcutDialog == null) {
                        shortcutDialog = BaseShortcutFragment.create();
                        shortcutDialog.setConfirmListener(AccountActionFragment.this);
                    }
                    // Repeated taps while the dialog is attached do nothing, so the same fragment
                    // is never added twice and showShortcutDialog runs only when the dialog is
                    // actually added.
                    if (!shortcutDialog.isAdded()) {
                        FragmentTransaction transaction = getActivity()
                                .getSupportFragmentManager().beginTransaction();
                        transaction.add(shortcutDialog, shortcutDialogTag);
                        transaction.commit();
                        showShortcutDialog();
                    }
                }
            });
            // The top layout is added first and the account-action view second, which fixes their
            // order above the recommendation groups.
            stateLayout.getListView().addHeaderView(topLayout);
            
            accountActionView = inflater.inflate(R.layout.layout_index_account_action, null);
            
            accountActionFlipper = (ViewSwitcher)accountActionView.findViewById(R.id.view_flipper_account_action);
            
            accountActionFlipper.setViewAdapter(new ViewSwitcher.ViewAdapter() {

                @Override
                public View createView() {
                    return new IndexAccountActionView(mContext);
                }

                @Override
                public int getCount() {
                    return accountActions.size();
                }

                @Override
                public void bindView(View view, int pos) {
                    IndexAccountActionView accountActionView = (IndexAccountActionView) view;
                    // pos is bounded by getCount, which is the size of accountActions.
                    final AccountActionTO action =  accountActions.get(pos);
                    accountActionView.bindAction(action);
                    accountActionView.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // Type 3 opens through openOriginalDetail with the ref id alone; every
                            // other type opens through openResourceAt with the ref type, the ref
                            // id and index 0.
                            if (action.getType() == 3) {
                                Navigator.openOriginalDetail(mContext, action.getRefId());
                            } else {
                                Navigator.openResourceAt(mContext, action.getRefType(), action.getRefId(), 0);
                            }
                        }
                    });
                }
            });
            
            accountActionFlipper.setEnterAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.from_down));
            accountActionFlipper.setExitAnimation(AnimationUtils
                    .loadAnimation(mContext, R.anim.to_up));
            listView = stateLayout.getListView();
            stateLayout.getListView().addHeaderView(accountActionView);
            
            topLayout.setPagerTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On finger lift the pending auto-scroll is cancelled and rescheduled 5 s
                    // later, so the pager does not jump right after a manual swipe; returning
                    // false still lets the pager handle the touch.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        DiguaApp.getHandler().removeCallbacks(autoScrollTask);
                        DiguaApp.postDelayed(autoScrollTask, 5000L);
                    }
                    return false;
                }
            });
            //设置touch回调
            topLayout.getViewPager().setListener(new ChildViewPager.TapListener() {
                @Override
                public void onTap() {
                    int currentItemIndex = topLayout.getViewPager().getCurrentItem();
                    // Checks the tap index against the loaded adverts before calling getItem; for
                    // example, with 3 adverts a tap while on item 3 opens nothing.
                    if (currentItemIndex < advRequest.getCount()) {
                        RecommendAdvTO adv = advRequest.getItem(currentItemIndex);
                        Navigator.openRecommendAdv(getActivity(), adv,
                                StatParams.build("shufflingFigure", 0L));
                    }
                }
            });

            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent,
                        View v, int groupPosition, long id) {
                    // Consuming every group click stops groups from collapsing; together with the
                    // expansion loop in onSuccess, the list stays fully expanded.
                    return true;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // A row that yields null is ignored; any other row is cast to ResourceTO and
                    // opens its detail screen.
                    ResourceTO resourceTO = (ResourceTO) parent
                            .getItemAtPosition(position);
                    if (resourceTO != null) {
                        Navigator.openResourceDetail(getActivity(), resourceTO);
                    }
                }
            });

            // When no refresh time is stored yet, the current time is shown instead.
            long refreshTime = PreferenceUtil.getInstance(mContext).getLong(
                    getRefreshTimeKey(), System.currentTimeMillis());
            
            listView.setRefreshTime(refreshTime);
            listView.refreshListener = new Reloadable() {
                @Override
                public final void reload() {
                    refreshData();
                }
            };
            stateLayout.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshData();
                }
            });
        }
        // Detaches the reused root from its previous parent, since Android refuses to add a view
        // that already has a parent.
        ViewGroup parent = (ViewGroup) stateLayout.getParent();
        if (parent != null) {
            parent.removeView(stateLayout);
        }
        return stateLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String url = ApiRequests.getTopicListUrl();
        // The advert loader reports to this fragment's onSuccess/onError and drives the list's
        // loading state.
        advRequest = new PagedLoader<RecommendAdvListTO, RecommendAdvTO>(mContext,
                url, null, RecommendAdvListTO.class);
        advRequest.addCallback(this);
        advRequest.setListStateListener(stateLayout.getListView());
        advRequest.fetch();

        String recommendUrl = ApiRequests.getCommentListUrl();
        recommendRequest = new ListLoader<RecommendTO>(mContext,
                recommendUrl, ApiRequests.buildDeviceParams(mContext, true),
                RecommendTO.getTypeToken());
        recommendRequest.setListStateListener(listView);
        // The cast requires ExpandableListLayout to implement LoadStateListener; the
        // recommendation loader then drives the loading, empty and error screens.
        recommendRequest.setLoadStateListener((LoadStateListener) stateLayout);
        recommendAdapter = new RecommendExpandableAdapter(
                getActivity(), recommendRequest);

        listView.setAdapter(recommendAdapter);

        // The callback is registered before loadData so that the result reaches onSuccess.
        recommendRequest.addCallback(this);
        recommendRequest.loadData();
        // Account actions are requested only while none are held; because the list is a field, a
        // later onActivityCreated on the same instance shows the kept entries without a new
        // request.
        if (accountActions.isEmpty()) {
            String trumppetUrl = ApiRequests.getAccountBindUrl();
            Map<String, String> params = ApiRequests.buildDeviceParams(mContext, true);
            // "ps" asks for 20 entries, and setHasMore(false) keeps the loader to that single
            // page.
            params.put("ps", "20");
            accountActionRequest = new PagedLoader<AccountActionListTO, AccountActionTO>(mContext,
                    trumppetUrl, params, AccountActionListTO.class);
            accountActionRequest.setHasMore(false);
            // A separate callback, so account-action results change only this section's visibility
            // and never the list's content, empty or error state.
            accountActionRequest.addCallback(new DataCallback() {

                @Override
                public void onSuccess(Object result) {
                    List<AccountActionTO> tmpList = accountActionRequest.getItems();
                    // A non-empty result replaces the held entries and rebinds the flipper; an
                    // empty or null result hides the section.
                    if (tmpList != null && !tmpList.isEmpty()) {
                        accountActions.clear();
                        accountActions.addAll(tmpList);
                        accountActionFlipper.notifyDataChanged();
                        accountActionFlipper.setVisibility(View.VISIBLE);
                        accountActionView.setVisibility(View.VISIBLE);
                    } else {
                        accountActionFlipper.setVisibility(View.GONE);
                        accountActionView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // An error hides the section only when the loader holds no items, so entries
                    // from an earlier success stay on screen.
                    if (accountActionRequest != null
                            && accountActionRequest.getItems().isEmpty()) {
                        accountActionView.setVisibility(View.GONE);
                        accountActionFlipper.setVisibility(View.GONE);
                    } 
                }
            });
            
            accountActionRequest.fetch();
        }
        // Aligns visibility with the entries already held, before any new result arrives.
        accountActionView.setVisibility(accountActions.isEmpty() ?  View.GONE : View.VISIBLE);
        accountActionFlipper.setVisibility(accountActions.isEmpty() ? View.GONE
                : View.VISIBLE);
        DialogUtils.showGprsHintDialog((Context) getActivity(),
                "KEY_IS_NOT_WIFI_DIALOG");
    }

    @Override
    public void onResume() {
        super.onResume();

        // 开启自动轮播
        DiguaApp.getHandler().removeCallbacks(autoScrollTask);
        // The first advance comes 3000 ms after resume; the task then repeats every 5000 ms.
        DiguaApp.postDelayed(autoScrollTask, 3000L);
        if (topLayout != null) {
            topLayout.updateLayoutForOrientation();
        }
        if (shortcutDialog != null && shortcutDialog.isAdded()
                && shortcutDialog.isVisible()) {
            shortcutDialog.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // 停止自动轮播
        DiguaApp.getHandler().removeCallbacks(autoScrollTask);
        
        // The shortcut dialog is removed on pause; only a new tap on the shortcut button adds it
        // again.
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        if (shortcutDialog != null && shortcutDialog.isAdded()) {
            transaction.remove(shortcutDialog);
            transaction.commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (topLayout != null) {
            topLayout.updateLayoutForOrientation();
        }
        if (shortcutDialog != null && shortcutDialog.isVisible()) {
            shortcutDialog.refresh();
        }
    }

    /**
     * Adverts and account actions reload through pullRefresh and recommendations through fetch;
     * each loader is skipped while it is still null, that is, before onActivityCreated.
     */
    private void refreshData() {
        if (advRequest != null) {
            advRequest.pullRefresh();
        }
        if (recommendRequest != null) {
            recommendRequest.fetch();
        }
        if (accountActionRequest != null) {
            accountActionRequest.pullRefresh();
        }
    }

    @Override
    public void onConnectChange() {
        // Reloads on a connectivity change only while the fragment's menu is visible.
        if (isMenuVisible()) {
            refreshData();
        }
    }

    /**
     * Returns early when the fragment is detached or the pager has no adapter, and otherwise wraps
     * at the end: with 4 pages, page 3 goes to 0 and page 1 goes to 2; with 0 pages, 0 + 1 >= 0
     * selects page 0.
     */
    protected final void autoScroll() {
        if (topLayout == null || getActivity() == null) {
            return;
        }

        ViewPager viewPager = topLayout.getViewPager();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        int count = viewPager.getAdapter().getCount();
        int currentItem = viewPager.getCurrentItem();
        if (currentItem + 1 >= count) {
            viewPager.setCurrentItem(0, true);
        } else {
            viewPager.setCurrentItem(currentItem + 1, true);
        }

    }

    @Override
    protected Uri getStatusUri() {
        return StatusUris.getMgmtListStatusUri();
    }

    @Override
    protected void onStatusChanged() {
        super.onStatusChanged();
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Both the advert and recommendation loaders call this method, so the advert pager is
        // rebuilt or refilled on either loader's success.
        if (getActivity() != null) {
            if (advRequest != null) {
                if (advPagerAdapter == null) {
                    advPagerAdapter = new AdvPagerAdapter<RecommendAdvTO>(
                            getChildFragmentManager(),
                            advRequest.getItems());
                    topLayout.setPagerAdapter(advPagerAdapter);
                } else {
                    advPagerAdapter.setItems(advRequest.getItems());
                    advPagerAdapter.notifyDataSetChanged();
                    // When the pager's items change, stopIndicator is called on the top layout.
                    topLayout.stopIndicator();
                }
            }
        }
        // Content is shown, and the refresh time saved, only when both loaders hold items; for
        // example, 5 adverts and 0 recommendations shows the empty state.
        if (advRequest != null && advRequest.getCount() > 0
                && recommendRequest != null && recommendRequest.getCount() > 0) {
            long refreshTime = System.currentTimeMillis();
            PreferenceUtil.getInstance(mContext).putLong(getRefreshTimeKey(), refreshTime);
            listView.setRefreshTime(refreshTime);
            stateLayout.showContent();
        } else {
            stateLayout.showEmpty();
        }
        // Every group is expanded after each success, since group clicks cannot expand or collapse
        // them.
        recommendAdapter.notifyDataSetChanged();
        int n = recommendAdapter.getGroupCount();
        for (int i = 0; i < n; i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onError(VolleyError error) {
        // An error keeps the content visible when both loaders still hold items, and shows the
        // error screen otherwise.
        if (advRequest != null && advRequest.getCount() > 0
                && recommendRequest != null && recommendRequest.getCount() > 0) {
            stateLayout.showContent();
        } else {
            stateLayout.showError(error);
        }
    }

    /**
     * Built from Class.toString, giving "class
     * com.obmelin.fragment.AccountActionFragmentLastRefreshTimeKey".
     */
    private static String getRefreshTimeKey() {
        return AccountActionFragment.class.toString()
                + "LastRefreshTimeKey";
    }
    
    @Override
    public void setScrollViewSelectToTop() {
        // Position 0 is the first header, the top layout.
        stateLayout.getListView().setSelection(0);
    }

    @Override
    public void onConfirm() {
        topLayout.refreshGrid();
    }
    
    public void showShortcutDialog() {
        // Any earlier request is cancelled before a new one starts, so at most one is in flight;
        // no callback is attached and the Object result is not read.
        if (shortcutRequest != null) {
            shortcutRequest.cancel();
            shortcutRequest = null;
        }
        shortcutRequest = new ObjectLoader<Object>(mContext, 
                ApiRequests.buildPvLogUrl(typeParam, flagParam),
                null, Object.class);
        shortcutRequest.loadData();
    }
}
