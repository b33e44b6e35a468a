/*
 * Shows a paged grid of topics of the type given by the TopicTO in the intent extra "to", and
 * opens the tapped topic through Navigator. onCreate builds the TopicGrid with a loading view,
 * then creates a PagedLoader whose callbacks hide that view or show the error. It then picks the
 * title and, for type 1, a card adapter with card spacing, or else a list adapter. The choice is
 * kept in cardLayout, which updateColumnCount reads on creation and on every configuration change
 * to set the column count.
 */
package com.obmelin.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.TopicListAdapter;
import com.obmelin.adapter.VendorListAdapter;
import com.obmelin.data.api.to.TopicListTO;
import com.obmelin.data.api.to.TopicTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.TopicGrid;
import com.obmelin.util.Navigator;

import java.util.HashMap;
import java.util.Map;

public class SrcActivityList extends BaseActivity {

    private TopicTO topic;

    /**
     * Holds the pages fetched from ApiRequests.getMessageUrl; both adapters read from it and the
     * retry button refreshes it.
     */
    private PagedLoader<TopicListTO, TopicTO> loader;

    private TopicListAdapter adapter;

    /**
     * Set once in onCreate; it makes updateColumnCount use 3 or 4 columns instead of 1 or 2.
     */
    private boolean cardLayout;

    TopicGrid gridView;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        topic = intent.getParcelableExtra("to");
        gridView = new TopicGrid(this);
        gridView.setBackgroundColor(getResources().getColor(R.color.content_bg));
        gridView.getLoadingView().setVisibility(View.VISIBLE);
        gridView.getLoadingView().showLoading();
        // These counts are provisional, because updateColumnCount at the end of onCreate sets the
        // final count once the layout kind is known.
        if (DiguaApp.getInstance().isPortrait()) {
            gridView.setNumColumns(1);
        } else {
            gridView.setNumColumns(2);
        }
        gridView.getLoadingView().setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from the first page through pullRefresh and puts the spinner back
                // until a callback hides it or shows the error again.
                if (loader != null) {
                    loader.pullRefresh();
                    gridView.getLoadingView().setVisibility(View.VISIBLE);
                    gridView.getLoadingView().showLoading();
                }
            }
        });
        setContentView(gridView);
        String url = ApiRequests.getMessageUrl();
        Map<String, String> params = new HashMap<String, String>();
        // The topic type is the only request parameter, so each type loads its own list.
        params.put("type", String.valueOf(topic.getType()));
        loader = new PagedLoader<TopicListTO, TopicTO>(getApplicationContext(), url, params,
                TopicListTO.class);
        // The callback is registered before fetch() so that the result of the first request is not
        // missed.
        loader.addCallback(new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                if (SrcActivityList.this != null && gridView != null)
                    gridView.getLoadingView().setVisibility(View.GONE);
            }

            @Override
            public void onError(VolleyError error) {
                if (gridView != null) {
                    gridView.getLoadingView().setVisibility(View.VISIBLE);
                    gridView.getLoadingView().showError(error);
                }
            }
        });
        loader.fetch();
        // Types outside 0 to 3 keep whatever title the activity already has.
        switch (topic.getType()) {
        case 0:
            setTitle(getString(R.string.collection_list));
            break;
        case 1:
            setTitle(getString(R.string.collection_firm));
            break;
        case 2:
            setTitle(getString(R.string.collection_week));
            break;
        case 3:
            setTitle(getString(R.string.collection_month));
            break;
        default:
            break;
        }
        // type 1 (firm collections) is shown as cards
        if (topic.getType() == 1) {
            // Cards use the divider height as top padding and vertical gap, side margins from
            // dimensions, and no horizontal gap.
            int dividerHeight = getResources().getDimensionPixelOffset(
                    R.dimen.list_card_divider_height);
            int leftPadding = getResources().getDimensionPixelOffset(R.dimen.list_card_margin_left);
            int rightPadding = getResources()
                    .getDimensionPixelOffset(R.dimen.list_card_margin_right);
            adapter = new VendorListAdapter(this, loader);
            gridView.setAdapter(adapter);
            gridView.setPadding(leftPadding, dividerHeight, rightPadding, 0);
            gridView.getGridView().setHorizontalSpacing(0);
            gridView.getGridView().setVerticalSpacing(dividerHeight);
            cardLayout = true;
        } else {
            adapter = new TopicListAdapter(this, loader);
            gridView.setAdapter(adapter);
            // The list layout uses one divider size for the top padding and for both gaps.
            int padding = getResources().getDimensionPixelSize(R.dimen.list_card_divider_height);
            gridView.setPadding(0, padding, 0, 0);
            gridView.getGridView().setHorizontalSpacing(padding);
            gridView.getGridView().setVerticalSpacing(padding);
            cardLayout = false;
        }
        gridView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is read from the grid's adapter and cast to TopicTO in both
                // layouts.
                TopicTO topic = (TopicTO) parent.getItemAtPosition(position);
                Navigator.openTopic(SrcActivityList.this, topic);
            }
        });
        updateColumnCount();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateColumnCount();
    }

    /**
     * Worked values: a card layout gets 3 columns in portrait and 4 in landscape, and a list
     * layout gets 1 and 2.
     */
    private void updateColumnCount() {
        if (cardLayout) {
            if (DiguaApp.getInstance().isPortrait()) {
                gridView.setNumColumns(3);
            } else {
                gridView.setNumColumns(4);
            }
        } else if (DiguaApp.getInstance().isPortrait()) {
            gridView.setNumColumns(1);
        } else {
            gridView.setNumColumns(2);
        }
    }

    @Override
    protected final boolean isNavigationEnabled() {
        return true;
    }
}
