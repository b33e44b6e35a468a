/*
 * Shows a paged list of orders above a bottom button that opens a link taken from the loader's
 * pager notice. onCreateView builds the layout once and reuses it. It sets up an OrderGoodsLoader
 * with device and paging parameters and binds it to a DragListLayout and to an adapter that reads
 * straight from the loader. The loader's success callback stores the link, refreshes the rows and
 * shows the button only when orders exist. Tapping an order opens OrderDetailActivity with its id;
 * a connectivity change reloads the list.
 */
package com.obmelin.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.PartnerApiUrls;
import com.obmelin.data.api.to.moyoyo.OrderListTO;
import com.obmelin.data.api.to.moyoyo.OrderTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.LoadStateListener;
import com.obmelin.data.newmodel.OrderGoodsLoader;
import com.obmelin.ui.OrderDetailActivity;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.ui.widget.ImageTextView;
import com.obmelin.ui.widget.item.card.MoreItemView;
import com.obmelin.util.DeviceUtils;
import com.obmelin.util.Navigator;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class OrderListFragment extends BaseFragment {

    /**
     * Built once in onCreateView and reused on later calls after being detached from its old
     * parent.
     */
    private View rootView;

    OrderGoodsLoader<OrderListTO, OrderTO> orderRequest;

    OrderAdapter orderAdapter;

    /**
     * Sent as the "ps" request parameter.
     */
    private int pageSize = DiguaApp.getPageSize();

    DragListLayout dragListLayout;

    CustomDragListView dragListView;

    /**
     * Null until the first successful load sets it from the pager notice; taps on the button do
     * nothing while it is null.
     */
    private String moyoyoUrl = null;

    ImageTextView moyoyoButton;

    @Override
    public void onConnectChange() {

        // Does nothing before onCreateView has created the loader.
        if (this.orderRequest != null) {
            this.orderRequest.loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // The list layout is placed ABOVE the view carrying this id, and the button is given the
        // same id, so the list ends where the button begins.
        final int ID = 1311281349;
        if (rootView == null) {
            RelativeLayout root = new RelativeLayout(getActivity());
            rootView = root;
            RelativeLayout.LayoutParams lpdf = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lpdf.addRule(RelativeLayout.ABOVE, ID);

            dragListLayout = new DragListLayout(getActivity());
            root.addView(dragListLayout, lpdf);
            dragListView = dragListLayout.getListView();
            String url = PartnerApiUrls.getOrderListUrl();
            Map<String, String> params = new HashMap<String, String>();
            params.put("mac",
                    DeviceUtils.getMacAddress2(mContext));
            params.put("vcode", DeviceUtils.getSignature());
            // Requests page 1 with pageSize entries and appID "1".
            params.put("pn", "1");
            params.put("appID", "1" + "");
            params.put("ps", pageSize + "");
            orderRequest = new OrderGoodsLoader<OrderListTO, OrderTO>(
                    getActivity().getApplicationContext(), url, params,
                    OrderListTO.class, (byte) 0);
            dragListLayout.bindLoader(orderRequest);
            orderRequest.setLoadStateListener((LoadStateListener) dragListLayout);
            orderRequest.fetch();

            orderRequest.addCallback(new DataCallback() {
                @Override
                public void onSuccess(Object resultKey) {
                    // The list's load-finished step runs on both success and error, so its pending
                    // load state always ends.
                    dragListView.onLoadFinished();

                    // View and adapter updates are skipped once the fragment no longer has an
                    // activity.
                    if (getActivity() != null) {
                        moyoyoUrl = orderRequest.getPager().getNotice();
                        orderAdapter.notifyDataSetChanged();
                        // With zero orders the button is hidden and the layout is set to empty
                        // type 0; otherwise the button is shown.
                        if (orderRequest.getCount() == 0) {
                            moyoyoButton.setVisibility(View.GONE);
                            dragListLayout.setEmptyType(0);
                        } else {
                            moyoyoButton.setVisibility(View.VISIBLE);
                        }

                    }

                }

                @Override
                public void onError(VolleyError error) {

                    dragListView.onLoadFinished();
                }

            });
            // The adapter holds the loader itself, so each count and row is read from the loader's
            // current items.
            orderAdapter = new OrderAdapter(orderRequest);
            dragListView.setAdapter(orderAdapter);

            dragListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            // A row that yields null is ignored; otherwise the order's id is
                            // passed to the detail screen under the "id" extra.
                            OrderTO orderTO = (OrderTO) parent
                                    .getItemAtPosition(position);
                            if (orderTO != null) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", orderTO.getId());
                                Intent intent = new Intent(getActivity(),
                                        OrderDetailActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                        }
                    });

            // The button is 60 dp tall and pinned to the bottom, below the list.
            RelativeLayout.LayoutParams lpb = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, DiguaApp.dpToPx(60));
            lpb.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // make icon and text to layout

            LinearLayout.LayoutParams lpm = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The same params object is used for both the image and the text, vertically centred
            // with a 4 dp left margin.
            lpm.gravity = Gravity.CENTER_VERTICAL;
            lpm.setMargins(DiguaApp.dpToPx(4), 0, 0, 0);

            moyoyoButton = new ImageTextView(getActivity());
            moyoyoButton.setImageLayoutParams(lpm);
            moyoyoButton.setTextLayoutParams(lpm);

            moyoyoButton.setOrientation(LinearLayout.HORIZONTAL);

            moyoyoButton.setPadding(0, DiguaApp.dpToPx(10), 0,
                    DiguaApp.dpToPx(10));
            moyoyoButton.setClickable(true);
            moyoyoButton.setId(ID);
            // Hidden until a load returns at least one order.
            moyoyoButton.setVisibility(View.GONE);
            moyoyoButton.setGravity(Gravity.CENTER_HORIZONTAL);

            moyoyoButton.setTextColor(Color.BLACK);
            moyoyoButton.setTextResource(R.string.to_moyoyo);
            moyoyoButton.setBackgroundResource(R.drawable.bg_mg_btn);
            moyoyoButton.setImageResource(R.drawable.logo_moyoyo);

            moyoyoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The stored link is opened with ACTION_VIEW.
                    if (OrderListFragment.this.moyoyoUrl != null) {
                        Uri uri = Uri.parse(moyoyoUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                }

            });

            root.addView(moyoyoButton, lpb);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }



        return rootView;
    }

    /**
     * Exposes the loader's orders as list rows, using the position as the row id.
     */
    private final class OrderAdapter extends BaseAdapter {

        private OrderGoodsLoader<OrderListTO, OrderTO> loader;

        public OrderAdapter(
                OrderGoodsLoader<OrderListTO, OrderTO> o) {
            this.loader = o;
        }

        @Override
        public int getCount() {
            // A null loader gives 0 rows, and getOrder then returns null.
            return loader != null ? loader.getCount() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getOrder(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private OrderTO getOrder(int position) {
            return loader != null ? loader.getItem(position) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MoreItemView v;
            // Reused rows are cast to MoreItemView, since this adapter creates no other row type.
            if (convertView == null) {
                v = new MoreItemView(getActivity());
            } else {
                v = (MoreItemView) convertView;
            }

            final OrderTO order = getOrder(position);
            v.setTitle(order.getTitle());
            // Each bind installs a new listener that captures this row's order, so a recycled view
            // always opens the packages of the order it currently shows.
            v.setTagClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Navigator.openResourcePackages(DiguaApp.getAppContext(),
                            order.getPackages());

                }
            });
            return v;
        }
    }
}
