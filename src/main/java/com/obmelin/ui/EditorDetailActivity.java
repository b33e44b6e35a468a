/*
 * Shows a paged resource list for an editor id taken from the launching intent. onCreate builds
 * the list URL from KEY_ID and makes a footer-capable list view the whole content. It then
 * connects a ResourcePaginatedList to both that view and a ResourceListAdapter, starts loading,
 * and sets the header to KEY_TITLE.
 */
package com.obmelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obmelin.DiguaApp;
import com.obmelin.adapter.ResourceListAdapter;
import com.obmelin.data.api.ApiUrls;
import com.obmelin.data.model.ResourcePaginatedList;
import com.obmelin.ui.widget.ListViewWithFootView;

public class EditorDetailActivity extends BaseActivity {

    private int id;

    private String url;

    private ListViewWithFootView resListView;

    private ResourceListAdapter resListAdapter;

    private ResourcePaginatedList resList;

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        // Falls back to id 1 when the intent carries no KEY_ID.
        id = i.getIntExtra("KEY_ID", 1);
        url = ApiUrls.getEditorListUrl(id);

        resListView = new ListViewWithFootView(this);
        resListView.setPadding(0,0,0,0);
        resListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            }
        });
        setContentView(resListView);

        resList = new ResourcePaginatedList(DiguaApp.getInstance().getAppContext(), url,
                true, false, false, 6);
        // The paginated list is given the view, then the adapter is built on it and attached, and
        // only then is loading requested.
        resList.setListView(resListView);
        resListAdapter = new ResourceListAdapter(resList);
        resListView.setAdapter(resListAdapter);
        resList.startLoadOnFirstShow();
        
        // The intent must carry extras, because getExtras() returns null when there are none, even
        // though KEY_ID has a default.
        title = getIntent().getExtras().getString("KEY_TITLE");
        setHeaderTitle(title);
    }
}
