/*
 * Shows a paged list of items for one id taken from the launching intent, titled with the intent's
 * title. onCreate builds a DragListLayout, sends its touches to the activity's gesture detector
 * and opens a clicked item through Navigator. A PagedLoader asks the home URL for the first page
 * filtered by that id, and an OriginalListAdapter2 and the layout both read from it. The list and
 * layout are hooked to the loader before fetch() runs, so the first response reaches them.
 */
package com.obmelin.original;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.OriginalListTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.util.Navigator;

import java.util.HashMap;
import java.util.Map;

public class EdSpecialDetial extends BaseActivity {
    DragListLayout listLayout;
    private OriginalListAdapter2 adapter;

    /**
     * Owns the fetched pages; the adapter, the list view and the layout all read their state from
     * this one loader.
     */
    PagedLoader<OriginalListTO, OriginalTO> loader = null;
    private String title;
    private long specialId;
    private String apiUrl;
    private Map<String, String> params;

    private OriginalTO selected = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras holding BD_TITLE and BD_ID; the id becomes the
        // editorID filter below.
        Bundle bundle = this.getIntent().getExtras();
        title = bundle.getString("BD_TITLE");
        specialId = bundle.getLong("BD_ID");

        listLayout = new DragListLayout(this);
        listLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Whatever the gesture detector returns decides whether the touch counts as
                // consumed.
                return getGestureDetector().onTouchEvent(event);
            }
        });
        listLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every row holds an OriginalTO; the null check keeps Navigator
                // from receiving a row without data.
                selected = (OriginalTO) parent.getItemAtPosition(position);
                if (selected != null) {
                    Navigator.openOriginal(getApplicationContext(), selected);
                }
            }
        });
        listLayout.setBackgroundColor(getResources().getColor(R.color.content_bg));
        this.setContentView(listLayout);
        this.setTitle(title);
        apiUrl = ApiRequests.getNewsHomeUrl();
        params = new HashMap<String, String>();
        // The request starts at pn 1, with ps taken from DiguaApp.getPageSize(), so paging begins
        // at the first page.
        params.put("editorID", String.valueOf(specialId));
        params.put("pn", "1");
        params.put("ps", String.valueOf(DiguaApp.getPageSize()));
        params.put("platform", "2");

        loader = new PagedLoader<OriginalListTO, OriginalTO>(getApplicationContext(), apiUrl,
                params, OriginalListTO.class);
        loader.addCallback(new DataCallback<OriginalListTO>() {

            @Override
            public void onSuccess(OriginalListTO data) {
                // Only a successful load that leaves the loader with zero items switches the
                // layout to state 0; errors are ignored.
                if (loader.getCount() == 0) {
                    listLayout.setState(0);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
        adapter = new OriginalListAdapter2(this, loader);
        listLayout.bind(loader);
        listLayout.getListView().setAdapter(adapter);
        loader.setListStateListener(listLayout.getListView());
        loader.setLoadStateListener(listLayout);
        // Runs last, after the adapter and both state listeners are attached, so no result arrives
        // before they can show it.
        loader.fetch();
    }

}
