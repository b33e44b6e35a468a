/*
 * Lists the goods on sale for the game whose ID comes in the "id" extra, fetching them through an
 * OrderGoodsLoader into a drag-to-refresh list. A bottom button opens the notice URL returned with
 * the list, and tapping an item opens GoodsDetailActivity with that item's detail URL. The sort
 * order (1 by date, 2 by price) is saved in preferences under "GOODS_ORDER" and reused on the next
 * launch. loadGoods builds the request; the first call creates the loader and adapter, and later
 * calls, from the sort menu, reuse them and refetch page 1 with the new order.
 */
package com.obmelin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.PartnerApiUrls;
import com.obmelin.data.api.to.moyoyo.GoodListTO;
import com.obmelin.data.to.moyoyo.GoodsTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.OrderGoodsLoader;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.ui.widget.ImageTextView;
import com.obmelin.ui.widget.item.card.PriceItemView;
import com.obmelin.util.DeviceUtils;
import app.ui.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class GoodsListActivity extends BaseActivity {

    CustomDragListView listView;
    GoodsAdapter adapter;
    ImageTextView moyoyoButton;

    /**
     * Shared by the adapter and the drag layout; created on the first loadGoods call and reused
     * for every re-sort.
     */
    OrderGoodsLoader<GoodListTO, GoodsTO> listRequest;

    int gameId;
    /**
     * Filled from the pager after each successful load; while it is null the bottom button does
     * nothing.
     */
    private String noticeUrl = null;
    private DragListLayout dragLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getIntent().getStringExtra("KEY_TITLE"));

        RelativeLayout mainLayout = new RelativeLayout(this);
        mainLayout.setBackgroundColor(getResources().getColor(R.color.content_bg));

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        // The list sits above the view whose id is R.id.moyoyo; the bottom button is given that id
        // below, so the list ends where the button starts.
        layoutParams1.addRule(RelativeLayout.ABOVE, R.id.moyoyo);

        dragLayout = new DragListLayout(this);
        listView = dragLayout.getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through GoodsAdapter.getItem, which yields null when
                // there is no loader, so the null check skips the tap.
                GoodsTO goodsTO = (GoodsTO) parent.getItemAtPosition(position);
                if (goodsTO != null) {
                    Intent intent = new Intent(GoodsListActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("KEY_URL", goodsTO.getDetailUrl());
                    GoodsListActivity.this.startActivity(intent);
                }
            }
        });

        mainLayout.addView(dragLayout, layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, DiguaApp.dip2px(60));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.CENTER_VERTICAL;
        // The same params object is passed to both the image and the text, so both are vertically
        // centred with a 4 dp left margin.
        layoutParams3.setMargins(DiguaApp.dip2px(4), 0, 0, 0);// 包括四个参数：left、top、right、bottom

        moyoyoButton = new ImageTextView(this);
        moyoyoButton.setImageLayoutParams(layoutParams3);
        moyoyoButton.setTextLayoutParams(layoutParams3);

        moyoyoButton.setOrientation(LinearLayout.HORIZONTAL);
        moyoyoButton.setPadding(0, DiguaApp.dip2px(10), 0, DiguaApp.dip2px(10));
        moyoyoButton.setClickable(true);
        moyoyoButton.setLayoutParams(layoutParams2);
        moyoyoButton.setId(R.id.moyoyo);
        moyoyoButton.setGravity(Gravity.CENTER_HORIZONTAL);
        moyoyoButton.setTextColor(Color.BLACK);
        moyoyoButton.setTextResource(R.string.to_moyoyo);
        moyoyoButton.setImageResource(R.drawable.logo_moyoyo);
        moyoyoButton.setBackgroundResource(R.drawable.bg_mg_btn);
        moyoyoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // ACTION_VIEW lets the system choose the app that opens the notice URL.
                if (noticeUrl != null) {
                    Uri uri = Uri.parse(noticeUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    GoodsListActivity.this.startActivity(intent);
                }
            }
        });
        mainLayout.addView(moyoyoButton);

        setContentView(mainLayout);

        // With no "id" extra the request is made for game 0.
        gameId = getIntent().getIntExtra("id", 0);

        // Defaults to 1, the same order the "by date" menu item stores.
        int order = PreferenceUtil.getInstance(GoodsListActivity.this).getInt("GOODS_ORDER", 1);

        loadGoods(gameId, order);
    }

    private void loadGoods(int gameId, int order) {
        // Final because the success callback uses it as the preference key for the last load time.
        final String url = PartnerApiUrls.getGoodsListUrl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", String.valueOf(gameId));
        params.put("order", String.valueOf(order));
        // The game ID is sent twice, as "gameId" and as "appID".
        params.put("appID", String.valueOf(gameId));
        params.put("mac", DeviceUtils.getMacAddress2(this));
        // Always page 1 with the app's page size, so a re-sort starts from the top of the list.
        params.put("pn", "1");
        params.put("ps", String.valueOf(DiguaApp.getPageSize()));
        params.put("imei", DeviceUtils.getImei());

        // On a re-sort the running request is cancelled and the existing loader, adapter and model
        // binding are kept, so no new objects are created.
        if (listRequest != null) {
            listRequest.cancel();
        } else {
            listRequest = new OrderGoodsLoader<GoodListTO, GoodsTO>(getApplicationContext(), url, params,
                    GoodListTO.class);
            adapter = new GoodsAdapter(listRequest);
            listView.setAdapter(adapter);
            dragLayout.setModel(listRequest);
        }

        // setParams is needed because a reused loader still holds the old order; clearing and
        // notifying empties the list at once, so items in the old order are not shown while the
        // new fetch runs.
        listRequest.setParams(params);
        listRequest.clearItems();
        adapter.notifyDataSetChanged();
        listRequest.fetch();

        // Each loadGoods call registers another callback on the same shared loader.
        listRequest.addCallback(new DataCallback() {
            @Override
            public void onSuccess(Object response) {
                GoodListTO pager = listRequest.getPager();
                noticeUrl = pager.getNotice();
                moyoyoButton.setVisibility(View.VISIBLE);

                // Stores the time of the last successful load, keyed by the request URL.
                PreferenceUtil.getInstance(GoodsListActivity.this).putLong(url, System.currentTimeMillis());
                dragLayout.onLoadFinished();
                listView.onLoadFinished();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                listView.onLoadFinished();
                if (listView != null) {
                    listView.onLoadError(error);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_goods_sort, menu);
        getMenuInflater().inflate(R.menu.menu_secondary, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        // Sort items are handled only when the base class did not handle the item; if it did, flag
        // stays true.
        if (!super.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
            case R.id.menu_sort_by_date:
                // The choice is saved before reloading, so the next launch of this screen opens
                // with the same order.
                PreferenceUtil.getInstance(getApplicationContext()).putInt("GOODS_ORDER", 1);
                loadGoods(gameId, 1);
                break;
            case R.id.menu_sort_by_price:
                PreferenceUtil.getInstance(getApplicationContext()).putInt("GOODS_ORDER", 2);
                loadGoods(gameId, 2);
                break;
            default:
                flag = false;
            }
        }

        return flag;
    }

    /**
     * Reads count and items straight from the loader, holding no copy, so notifyDataSetChanged
     * reflects the loader's current contents.
     */
    private final class GoodsAdapter extends BaseAdapter {

        OrderGoodsLoader<GoodListTO, GoodsTO> listRequest;

        public GoodsAdapter(OrderGoodsLoader<GoodListTO, GoodsTO> listRequest) {
            this.listRequest = listRequest;
        }

        @Override
        public final int getCount() {
            // Without a loader the list shows no rows.
            return listRequest != null ? listRequest.getCount() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return getGoods(position);
        }

        private GoodsTO getGoods(int position) {
            return listRequest != null ? listRequest.getItem(position) : null;
        }

        @Override
        public final long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // convertView is cast to PriceItemView because this adapter only ever creates
            // PriceItemView rows.
            PriceItemView itemView = null;
            if (convertView == null) {
                itemView = new PriceItemView(GoodsListActivity.this);
            } else {
                itemView = (PriceItemView) convertView;
            }
            GoodsTO goodsTO = getGoods(position);

            itemView.setTitle(goodsTO.getTitle());
            itemView.setPrice(goodsTO.getPrice());

            // The badge follows the item's isQuick value.
            itemView.setBadge(goodsTO.getIsQuick());

            itemView.setSubtitle(goodsTO.getIntro());

            return itemView;
        }
    }

}
