/*
 * Lists the forums the signed-in user has favourited, one page at a time, with a sort order chosen
 * from the options menu. loadData builds the page-1 parameters and, on its first call, creates the
 * shared PagedRequest with a single callback; later calls only swap the parameter map. Load-more
 * events go through a handler that waits 200 ms and fetches the next page only while
 * reloadFirstPage says more data may exist. The callback clears or appends depending on the page
 * parameter and updates reloadFirstPage for the next scroll.
 */
package com.obmelin.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.adapter.MyFavForumAdapter;
import com.obmelin.data.api.to.MyBbsItemTO;
import com.obmelin.data.api.to.MyBbsListTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.ui.widget.Reloadable;
import com.obmelin.util.Navigator;
import com.dorrevik.accountshare.UserTO;

import java.util.HashMap;
import java.util.Map;

public class MyBbsSortFragment extends BaseFragment {

    /**
     * sort order mapping
     */
    private static SparseArray<String> sortOrders = new SparseArray<String>();
    static {
        sortOrders.append(R.id.menu_bbs_sort_by_fav_time, "default");
        sortOrders.append(R.id.menu_bbs_sort_by_hot, "hot");
    }

    /**
     * 每页大小
     */
    private static final int PAGE_SIZE = DiguaApp.getPageSize();

    /**
     * Created once in loadData and kept for the fragment's lifetime. Its parameter map is changed
     * in place for paging.
     */
    private MyBbsTypedFragment.PagedRequest request;

    private String sortBy;

    private DragListLayout layout;
    private CustomDragListView listView;

    private MyFavForumAdapter adapter;
    /**
     * Used as the "more pages may follow" flag. It is true after a full page and false after a
     * short one, and the handler checks it before calling nextPage.
     */
    private boolean reloadFirstPage = false;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and list are built once and reused, but the listeners below are attached
        // again on every view creation.
        if (layout == null) {
            layout = new DragListLayout(inflater.getContext());
            listView = layout.getListView();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyBbsItemTO itemTO = (MyBbsItemTO) parent.getItemAtPosition(position);
                // Positions that map to no item are ignored instead of causing a crash on the cast
                // result.
                if (itemTO != null) {
                    Navigator.openResourceWithUrl(getActivity(),
                            itemTO.getEquivalentResType(), itemTO.getResId(), "");
                }
            }
        });

        reloadFirstPage = true;

        listView.setLoadMoreEnabled(reloadFirstPage);

        layout.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry goes back to page 1 in the existing map before loading, so the callback
                // treats the response as a fresh first page and clears the list.
                request.resetToFirstPage();

                request.loadFromCache();
                reloadFirstPage = true;

            }
        });
        listView.refreshListener = new Reloadable() {

            @Override
            public void reload() {
                reloadFirstPage = true;
                listView.setLoadMoreEnabled(reloadFirstPage);
                request.resetToFirstPage();
                request.loadFromCache();

            }
        };
        listView.setLoadMoreListener(new CustomDragListView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Debounce: any pending message is dropped before a new one is queued 200 ms
                // later, so several onLoadMore calls within that time lead to a single page
                // request.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 200l);
            }
        });
        // The handler is assigned after the load-more listener is set. This works because the
        // listener reads the field only when it fires, not when it is registered.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                listView.resetLoadMore();
                // Example with PAGE_SIZE 20: 20 items and the flag true move to page 2. With 15
                // items, or with the flag false after a short page, nothing is requested and false
                // is returned.
                if (reloadFirstPage && adapter.getCount() >= PAGE_SIZE) {
                    request.nextPage();
                    request.loadFromCache();
                    return true;
                }
                return false;
            }
        });
        // A reused layout may still be attached to the previous container, so it is detached
        // before it is returned again.
        ViewGroup p = (ViewGroup) layout.getParent();
        if (p != null) {
            p.removeView(layout);
        }
        return layout;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MyFavForumAdapter(getActivity());
        listView.setAdapter(adapter);
        layout.showLoading();
        loadData();
    }

    @Override
    public void onConnectChange() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String sort = sortOrders.get(item.getItemId());
        if (!TextUtils.isEmpty(sort)) {
            this.sortBy = sort;
            reloadFirstPage = true;
            loadData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadData() {

        long mid = 0;
        String token = "";
        getActivity();
        UserTO user = AccountManager.getUser();
        // With no signed-in user, the URL is built from the initial mid and token values above.
        if (user != null) {
            mid = user.getMid();
            token = user.getToken();

        }
        String requestUrl = ApiRequests.buildMyFavoriteFidUrl(mid, token);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        // Every call to loadData starts again at page 1, with the current sortby if one has been
        // chosen.
        params.put("page", "1");
        if (!TextUtils.isEmpty(sortBy)) {
            params.put("sortby", sortBy);
        }

        // Only the first call builds the request and adds the callback. Later calls swap in the
        // new map, so sorting or reloading never adds a second callback.
        if (request == null) {
            request = new MyBbsTypedFragment.PagedRequest(getActivity(), requestUrl, params,
                    MyBbsListTO.class);
            request.addCallback(new DataCallback() {

                @Override
                public void onSuccess(Object result) {
                    MyBbsListTO data = (MyBbsListTO) result;
                    // Responses that arrive after the fragment is detached are dropped, because
                    // the views and activity may no longer be valid.
                    if (isAdded()) {
                        listView.onLoadFinished();
                        int loadDataCount = 0;

                        // Only a first-page response replaces the list, an empty one too; later
                        // pages are appended.
                        if ("1".equals(request.getParams().get("page"))) {
                            adapter.clear();
                        }
                        if (data != null && data.getDatas() != null && data.getDatas().size() > 0) {

                            adapter.addItems(data.getDatas());
                            loadDataCount = data.getDatas().size();

                        }
                        // Example with PAGE_SIZE 20: a page of 12 turns paging off. The footer's
                        // has-more state then depends on whether the adapter holds more than 20
                        // rows in total.
                        if (loadDataCount < PAGE_SIZE) {
                            reloadFirstPage = false;
                            listView.onHasMore(adapter.getCount() > PAGE_SIZE);
                        } else {
                            // A full page suggests there may be more, so load-more is switched on
                            // and the footer goes back to its loading state.
                            reloadFirstPage = true;
                            listView.hideLoadMore();
                            listView.onLoadingMore();
                        }
                        listView.setLoadMoreEnabled(reloadFirstPage);
                        layout.showContent();
                        // This check runs after showContent, so a list that is still empty
                        // switches to the empty view.
                        if (adapter.getCount() == 0) {
                            layout.showEmptyView(0);
                        }
                    }
                }

                @Override
                public void onError(com.android.volley.VolleyError error) {
                    if (isAdded()) {
                        listView.onLoadFinished();
                        // A failure with no rows shows the empty view. Otherwise the rows already
                        // shown stay, and the error is reported in the list footer.
                        if (adapter.getCount() == 0) {
                            layout.showEmptyView(0);
                        } else {
                            layout.showContent();
                            listView.onLoadError(error);
                        }
                    }

                }
            });

        } else {
            request.setParams2(params);
        }
        // The old rows are removed immediately, so results from a previous sort are not shown
        // while the new page is loading.
        adapter.clear();
        request.loadData();
    }

}
