/*
 * Shows one type of the user's forum posts as a paged list. The request URL and the type come from
 * the fragment arguments, and a sort menu is offered for types 0 and 1. The paging flow matches
 * MyBbsSortFragment: a debounced load-more handler, a single callback that clears the list on page
 * 1, and a reloadFirstPage flag that gates the next page. It also defines PagedRequest, the loader
 * both fragments use, which pages by rewriting the "page" entry of its own parameter map.
 */
package com.obmelin.fragment;

import android.content.Context;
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

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.MyBbsAdapter;
import com.obmelin.data.api.to.MyBbsListTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.ui.widget.Reloadable;

import java.util.HashMap;
import java.util.Map;

public class MyBbsTypedFragment extends BaseFragment {

    /**
     * 每页大小
     */
    private static final int PAGE_SIZE = DiguaApp.getPageSize();

    /**
     * sort order mapping
     */
    private static SparseArray<String> sortOrders = new SparseArray<String>();
    static {
        // Ids from both sort menus share this one map. Every "default" entry is turned into an
        // empty order in onOptionsItemSelected.
        sortOrders.append(R.id.menu_bbs_sort_by_post_time, "default");
        sortOrders.append(R.id.menu_bbs_sort_by_elite, "digest");
        sortOrders.append(R.id.menu_bbs_sort_by_viewcount, "views");

        sortOrders.append(R.id.menu_bbs_sort_by_fav_time, "default");
        sortOrders.append(R.id.menu_bbs_sort_by_hot, "hot");
    }

    /**
     * Created on the first call to loadData and reused afterwards. Later calls only replace its
     * parameters.
     */
    private PagedRequest request;

    private String order;

    private DragListLayout layout;
    private CustomDragListView listView;

    private MyBbsAdapter adapter;

    private String requestUrl;
    /**
     * Read from the arguments in onActivityCreated. Until then it keeps Java's default of 0.
     */
    private int type;
    private boolean reloadFirstPage = false;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layout == null) {
            layout = new DragListLayout(inflater.getContext());
            listView = layout.getListView();

        }

        // Each view creation resets paging to "more may follow" and turns load-more back on.
        reloadFirstPage = true;

        listView.setLoadMoreEnabled(reloadFirstPage);

        layout.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Retry returns the shared map to page 1, so the callback clears the old rows when
                // the response arrives.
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

                // Repeated onLoadMore calls within 200 ms cancel the queued message and schedule a
                // new one, so only one page request is made.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 200l);
            }
        });
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                listView.resetLoadMore();
                // Example with PAGE_SIZE 20: after one full page of 20 rows the flag is true, so
                // the request moves to page 2. If a short page arrived earlier, the flag is false
                // and the handler does nothing.
                if (reloadFirstPage && adapter.getCount() >= PAGE_SIZE) {
                    request.nextPage();
                    request.loadFromCache();
                    return true;
                }
                return false;
            }
        });
        ViewGroup p = (ViewGroup) layout.getParent();
        if (p != null) {
            p.removeView(layout);
        }
        return layout;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must contain "type" and "requestUrl". Both are read before loadData, whose
        // first call builds the request from requestUrl.
        type = bundle.getInt("type");
        requestUrl = bundle.getString("requestUrl");
        adapter = new MyBbsAdapter(mContext, type);
        listView.setAdapter(adapter);
        layout.showLoading();
        loadData();

    }

    private void loadData() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("page", "1");
        if (!TextUtils.isEmpty(order)) {
            params.put("order", order);
        }
        if (request == null) {
            // Only the first call gets here, so exactly one callback is ever attached to the
            // request.
            request = new PagedRequest(getActivity(), requestUrl, params, MyBbsListTO.class);
            request.addCallback(new DataCallback() {

                @Override
                public void onSuccess(Object result) {
                    MyBbsListTO data = (MyBbsListTO) result;
                    // After the fragment is detached, a late response leaves the views alone.
                    if (isAdded()) {
                        listView.onLoadFinished();
                        int loadDataCount = 0;

                        // Only a page-1 response replaces the adapter contents, an empty one too;
                        // later pages append.
                        if ("1".equals(request.getParams().get("page"))) {
                            adapter.clear();
                        }
                        if (data != null && data.getDatas() != null && data.getDatas().size() > 0) {
                            adapter.addItems(data.getDatas());
                            loadDataCount = data.getDatas().size();

                        }
                        // Example with PAGE_SIZE 20: 7 rows on a page end paging. 20 rows
                        // re-enable load-more for the next scroll.
                        if (loadDataCount < PAGE_SIZE) {
                            reloadFirstPage = false;
                            listView.onHasMore(adapter.getCount() > PAGE_SIZE);
                        } else {
                            reloadFirstPage = true;
                            listView.hideLoadMore();
                            listView.onLoadingMore();
                        }
                        listView.setLoadMoreEnabled(reloadFirstPage);
                        layout.showContent();
                        // Any success, including an empty page 1, ends with the empty view if the
                        // adapter holds no rows.
                        if (adapter.getCount() == 0) {
                            layout.showEmptyView(0);
                        }
                    }
                }

                @Override
                public void onError(com.android.volley.VolleyError error) {
                    if (isAdded()) {
                        listView.onLoadFinished();
                        // With no rows, an error shows the empty view. With rows, the list stays
                        // and the footer shows the error.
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
        // Existing rows are dropped as soon as a reload or sort change starts, before any response
        // arrives.
        adapter.clear();
        request.loadData();
    }

    @Override
    public void onConnectChange() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only types 0 and 1 get the sort menu. If this runs before onActivityCreated has read the
        // arguments, type is still 0 and the menu is inflated.
        switch (type) {
        case 0:
        case 1:
            inflater.inflate(R.menu.menu_my_thread, menu);
            break;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String sort = sortOrders.get(item.getItemId());
        if (!TextUtils.isEmpty(sort)) {
            // Choosing "default" clears the order, so loadData sends no order parameter. Any other
            // value is sent as the order.
            order = "default".equals(sort) ? "" : sort;
            reloadFirstPage = true;
            loadData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 分页请求
     */
    public static final class PagedRequest extends ObjectLoader<MyBbsListTO> {

        /**
         * A loader whose paging works by changing the shared params map in place. Callers read the
         * current page back from getParams.
         */
        public PagedRequest(Context context, String requestUrl, Map<String, String> params,
                Class<MyBbsListTO> clazz) {
            super(context, requestUrl, params, clazz, (byte) 0);
        }

        public void resetToFirstPage() {
            // Writes into the current map, so that map must be mutable. The HashMap from loadData
            // is.
            this.params.put("page", "1");
        }

        public void setParams2(Map<String, String> params) {
            // Replaces the map reference. Later calls to resetToFirstPage and nextPage change this
            // new map.
            this.params = params;
        }

        /**
         * Example: "page" = "2" becomes "3". A missing or empty value is left unchanged, and a
         * non-numeric value makes parseInt throw NumberFormatException.
         */
        public void nextPage() {
            String pn = this.params.get("page");
            if (!TextUtils.isEmpty(pn)) {
                int nextPageNumber = Integer.parseInt(pn) + 1;
                String nextPage = String.valueOf(nextPageNumber);
                this.params.put("page", nextPage);

            }
        }

    }
}
