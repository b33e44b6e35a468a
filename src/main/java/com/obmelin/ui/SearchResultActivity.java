/*
 * Search results screen. On each resume it does one of three things: leaves the current results,
 * reuses the existing loader for the same URI keyword, or builds a new paginated search. A new
 * search takes its keyword from the intent URI or from the app-wide current keyword. Two content
 * observers on the status URI are registered in onCreate and removed in onDestroy. The first
 * visible position is saved on pause and restored after a reload, and Back after a URI launch
 * returns to FirstActivity.
 */
package com.obmelin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.SearchResultAdapter;
import com.obmelin.api.CommentApi;
import com.obmelin.data.model.ResourcePaginatedList;
import com.obmelin.data.source.DataSource;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.widget.ListViewWithFootView;

public class SearchResultActivity extends BaseActivity {

    ListViewWithFootView listView;

    TextView emptyText;

    SearchResultAdapter adapter;

    private int scrollPosition;

    private RelativeLayout rootLayout;

    private boolean resultReturned;

    ResourcePaginatedList dataLoad = null;

    private String currentKeyword = null;

    private Uri currentUri = null;

    private boolean launchedFromUri = false;

    float swipeOffset = (float) 0.0;

    /**
     * Registered on the status URI without descendants, and only when that URI is non-null.
     */
    SearchContentObserver contentObserver = new SearchContentObserver(this,
            DiguaApp.getApp().getHandler());
    /** Refreshes the results when the shared notify URI changes (downloads, installs). */
    SearchContentObserver notifyObserver = new SearchContentObserver(this,
            DiguaApp.getApp().getHandler());

    Runnable refreshTask = new SearchRefreshTask(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Uri contentUri = StatusUris.mgmtListStatusUri();
        if (null != contentUri) {
            getContentResolver().registerContentObserver(
                    contentUri, false, contentObserver);
        }
        // Registered unconditionally, with descendants, on the same URI.
        getContentResolver().registerContentObserver(StatusUris.mgmtListStatusUri(), true,
                notifyObserver);

        rootLayout = (RelativeLayout) findViewById(R.id.activity_search_container);

        rootLayout.setOnTouchListener(new SearchTouchListener(this));

        listView = (ListViewWithFootView) findViewById(R.id.activity_search_content);

        listView.setOnItemClickListener(new SearchItemClickListener(this));

        // 72dp high, with 5dp margins on every side except the bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DiguaApp.dp(72));
        params.setMargins(DiguaApp.dp(5), DiguaApp.dp(5), DiguaApp.dp(5), 0);

        emptyText = (TextView) findViewById(R.id.activity_search_result_text);
        emptyText.setLayoutParams(params);
        emptyText.setTextColor(Color.BLACK);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setBackgroundResource(R.drawable.bg_search_empty);
        emptyText.setText("搜索结果为空!");
        emptyText.setVisibility(View.GONE);

        // Set once from the creating intent; it decides what Back does.
        if (getIntent().getData() != null) {
            launchedFromUri = true;
        }

        listView.setOnTouchListener(new SearchScrollListener(this));
    }

    @Override
    protected void onDestroy() {
        if (null != StatusUris.mgmtListStatusUri()) {
            getContentResolver().unregisterContentObserver(contentObserver);
        }
        getContentResolver().unregisterContentObserver(notifyObserver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Marks a return from a child activity, so the next onResume keeps the current results.
        resultReturned = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved so a rebuilt list can be scrolled back to this position.
        scrollPosition = listView.getFirstVisiblePosition();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from a result with a loader present: clear the flag and keep everything as is.
        if (resultReturned && dataLoad != null) {
            resultReturned = false;
            return;
        }

        // Nothing to do while the shown keyword still matches the app-wide one.
        if (currentKeyword != null && currentKeyword.equals(DiguaApp.getApp().getCurrentKeyword())) {
            return;
        }

        emptyText.setVisibility(View.GONE);

        Intent intent = this.getIntent();

        Uri uri = intent.getData();

        // currentUri only takes a URI that differs from the last one. The same URI again sets it
        // to null, so the search-URI test below is made on null.
        if (null != uri && !uri.equals(currentUri)) {
            currentUri = uri;
        } else {
            currentUri = null;
        }

        String presearchKeyword = currentKeyword;

        if (CommentApi.isSearchUri(currentUri)) {
            String keyword = CommentApi.getKeyword(uri);
            // Same keyword as before: a new adapter over the existing loader, loading restarted
            // and the saved scroll restored, without creating a new search.
            if (keyword.equals(currentKeyword)) {
                adapter = new SearchResultAdapter(dataLoad);
                listView.setAdapter(adapter);
                dataLoad.startLoadItems();
                listView.setSelection(scrollPosition);
                return;
            }
            currentKeyword = CommentApi.getKeyword(uri);
        } else {
            currentKeyword = DiguaApp.getApp().getCurrentKeyword();
        }

        // A first search or a changed keyword starts at the top; the same keyword keeps the saved
        // position.
        if (null == presearchKeyword || !presearchKeyword.equals(currentKeyword)) {
            scrollPosition = 0;
        }

        // Keywords starting with pname: get a blank title rather than the raw keyword.
        if (!TextUtils.isEmpty(currentKeyword) && currentKeyword.startsWith("pname:")) {
            getSupportActionBar().setTitle(" ");
        } else {
            getSupportActionBar().setTitle(currentKeyword);
        }

        DataSource dataSource = DiguaApp.getApp().getDataSource();

        // Always page 1, with the app's page size.
        String searchUrl = CommentApi.buildSearchUrl(currentKeyword, 1,
                DiguaApp.getApp().getPageSize()).toString();

        dataLoad = new ResourcePaginatedList(dataSource, searchUrl, true);

        adapter = new SearchResultAdapter(dataLoad);

        dataLoad.setListView(listView);

        listView.setAdapter(adapter);

        // The listener is added before startLoadItems, so the first page's change is delivered to
        // it.
        dataLoad.addDataChangedListener(new SearchDataChangedListener(this));

        listView.setSelection(scrollPosition);

        dataLoad.startLoadItems();

    }

    @Override
    protected final boolean hasTabs() {
        return true;
    }

    @Override
    public void onBackPressed() {

        // super is skipped for URI launches: FirstActivity is brought forward instead, and this
        // activity is not finished here.
        if (launchedFromUri) {
            Intent intent = new Intent(this, FirstActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.startActivity(intent);

        } else {
            super.onBackPressed();
        }
    }

}
