/*
 * Loads the signed-in user's payment orders page by page, 20 per request, and lists them with a
 * detail panel for the tapped row. requestRecords sends request code 23 for the current page.
 * handleResult appends the rows, clearing first on page 1, and refreshList attaches or notifies
 * the adapter. Scrolling to the bottom while idle advances page and requests again until a batch
 * shorter than 20 sets hasMore false. records feeds the adapter while shownRecords keeps the raw
 * JSON of the same rows at the same indices, which showDetail reads by list position.
 */
package pay.winner.cn.paylibrary.fragment;

import pay.winner.cn.paylibrary.request.OnResponseListener;
import pay.winner.cn.paylibrary.request.PayResponse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pay.winner.cn.paylibrary.adapter.RecordAdapter;
import pay.winner.cn.paylibrary.request.ApiRequest;
import pay.winner.cn.paylibrary.ui.PayLoadingFragment;
import pay.winner.cn.paylibrary.model.PayItem;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.WinnerPayPrefs;
import pay.winner.cn.paylibrary.utils.PaySDK;
import pay.winner.cn.paylibrary.utils.ToastUtils;

/**
 * 充值记录
 */
public class PayRecordFragment extends PayLoadingFragment {
    private View rootView;
    private ListView listView;
    private RecordAdapter adapter;
    private TextView emptyView;

    private LinearLayout detailsLayout;
    private TextView titleView;
    private TextView orderIdView;
    private TextView dealTimeView;
    private TextView allPayView;
    private TextView realPayView;

    /**
     * Rows shown by the adapter, which shares this list.
     */
    private List<PayItem> records = new ArrayList<>();
    /**
     * 1-based page number sent to the server; it is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int page = 1;
    /**
     * Set false once a response holds fewer than 20 rows; after that a bottom scroll shows a toast
     * instead of requesting.
     */
    private boolean hasMore = true;
    //-------------------------item json array
    private JSONArray dataArray = null;
    //-------------------------item json of every row in the list, across pages
    private JSONArray shownRecords = new JSONArray();

    /**
     * Looks up the detail panel views once; the close button only hides the panel.
     */
    private void bindViews() {
        detailsLayout = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payRDetails"));
        titleView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payRTitle"));
        orderIdView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payROrderId"));
        dealTimeView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payRDealTime"));
        allPayView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payRAllPayM"));
        realPayView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payRRealityPayM"));

        View close = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payRClose"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailsLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Creates the adapter and listeners whenever the current list view has no adapter yet; later
     * pages just notify, because the adapter shares the records list.
     */
    private void refreshList() {
        if( adapter == null || listView.getAdapter() != adapter ) {
            adapter = new RecordAdapter(getActivity(), records);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) { //滑动时
                    //滚动到底部
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (isAtBottom(view)) {
                            if (hasMore) {
                                // Example: after page 2 arrives with 20 rows, an idle stop at the
                                // bottom requests page 3; if that fails, onFailed sets page back
                                // to 2, so the next stop retries page 3.
                                page++;
                                requestRecords(true);
                            } else {
                                ToastUtils.showToast(getActivity(), getString(MResource.getIdByName(getActivity(), "string", "load_end")));
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes shownRecords directly, which holds because the list has no
                    // header rows.
                    showDetail(position);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "pay_fragment_record"), container, false);
        listView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "PayRListView"));
        emptyView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "noPayRecord"));

        initLoadingViews(rootView);
        initFailLayout(rootView);
        bindViews();
        // Requests the current page with loading shown; on a new fragment this is page 1.
        requestRecords(true);
        return rootView;
    }

    @Override
    public void onRetryClicked(View view) {
        super.onRetryClicked(view);
        // Retries the current page with loading shown.
        requestRecords(true);
    }

    @Override
    public void onFailed(int requestCode, PayResponse result) {
        super.onFailed(requestCode, result);
        //当充值记录请求失败时，显示失败布局页面
        if (23 == requestCode && page == 1) {
            listView.setVisibility(View.INVISIBLE);
            failLoadLayout.setVisibility(View.VISIBLE);
        } else if (23 == requestCode) {
            page--;
        }
    }

    private void requestRecords(boolean showLoad) {
        try {
            final JSONObject json = new JSONObject();
            json.put("gameId", PaySDK.gameId);
            json.put("uId", WinnerPayPrefs.getString3(getActivity(), "uId"));
            json.put("token", WinnerPayPrefs.getString3(getActivity(), "uIdToken"));
            json.put("page", page);
            // Page size 20 must match the length check in handleResult that ends paging.
            json.put("size", 20);

            ApiRequest.requestUser(23, getActivity(), "game/getSDKpayOrder", json, setLoadingFlags(showLoad, true));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResult(JSONObject json, String desc, int code, String prompt) {
        super.handleResult(json, desc, code, prompt);
        if (23 == code) {
            // "00" marks success; any other prompt hides the list behind the fail layout, whatever
            // the page.
            if ("00".equals(prompt)) {
                listView.setVisibility(View.VISIBLE); //显示列表页面
                failLoadLayout.setVisibility(View.GONE); //隐藏失败布局页面
                if (page == 1) {
                    // Page 1 starts both lists over so records and shownRecords stay aligned by
                    // index.
                    records.clear();
                    shownRecords = new JSONArray();
                }
                dataArray = json.optJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    JSONObject msgJson;
                    for (int i = 0; i < dataArray.length(); i++) {
                        msgJson = dataArray.optJSONObject(i);
                        // The raw row is kept at the same index as the PayItem added below, for
                        // showDetail.
                        shownRecords.put(msgJson);
                        PayItem payItem = new PayItem();
                        records.add(payItem.setName(msgJson.optString("orderDesc"))
                                .setPrice("¥" + msgJson.optString("txnAmt"))
                                .setCount("x" + msgJson.optString("propNum")));
                    }
                    refreshList();
                    // E.g. 20 rows keep hasMore true and 7 rows set it false; an empty or missing
                    // data array changes neither the list nor hasMore.
                    if( dataArray.length() < 20 ) {
                        hasMore = false;
                    }
                }
                // The empty view is shown only when page 1 produced no rows.
                if( page == 1 && records.size() == 0 ) {
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                listView.setVisibility(View.INVISIBLE);
                failLoadLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True when the last item is visible and its bottom edge fits inside the list height; the
     * child index subtracts the first visible position because getChildAt counts only on-screen
     * rows.
     */
    public boolean isAtBottom(AbsListView listView) {
        if (listView.getLastVisiblePosition() ==
                (listView.getCount() - 1)) {
            View childView = listView.getChildAt(listView
                    .getLastVisiblePosition() - listView.getFirstVisiblePosition());
            if (listView.getHeight() >= childView.getBottom()) {
                return true;
            }

        }
        return false;
    }

    private void showDetail(int position) {
        try {
            detailsLayout.setVisibility(View.VISIBLE);
            // A missing row at this position throws inside the try, which logs the exception and
            // leaves the panel open.
            JSONObject msgJson = shownRecords.optJSONObject(position);
            titleView.setText(msgJson.optString("orderDesc"));
            orderIdView.setText(msgJson.optString("thirdorderId"));
            dealTimeView.setText(msgJson.optString("txnTime"));
            allPayView.setText("¥" + msgJson.optString("txnAmt"));
            realPayView.setText("¥" + msgJson.optString("settleM"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
