/*
 * Shows a paged news list in a drag list. The base activity gets three things from this class: an
 * OriginalListAdapter to render rows, a PagedRequest that fetches OriginalListTO pages from the
 * news list path, and a RawPageableParams helper for page parameters. onCreate then sets the
 * title, logs a page view and sets the list divider height.
 */
package com.obmelin.ui;

import android.os.Bundle;

import app.api.ApiUrls;
import app.api2.NewsUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.data.request.RawPageableParams;
import app.ui.list.BaseListAdapter;
import app.original.OriginalListAdapter;
import app.util.StringUtils;
import app.ui.EventTracker;

import com.obmelin.R;
import com.obmelin.data.api.to.OriginalListTO;
import com.obmelin.data.api.to.Pageable;

import java.util.Map;

public class NewsGameInfoActivity extends BaseDragListActivity {

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new OriginalListAdapter<>(this);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {

        String url = StringUtils.buildUrl(NewsUrls.listPath, NewsUrls.baseUri);
        // Starts from the shared optional paging parameters, then the three puts below add fixed
        // filter values to the same map before it is handed to the request.
        Map<String, String> params = ApiUrls.getOptionalPagedParams(true);

        params.put("platform", "2");
        params.put("category", "001007");
        params.put("onlyshowdcn", "0");

        return new PagedRequest<>(this,
                url,
                params,
                OriginalListTO.class);
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createHelper() {
        return new RawPageableParams<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.gameInfo);
        EventTracker.logPageView(NewsGameInfoActivity.class.getName(), "original_news_single");

        // Runs after super.onCreate, which is expected to have set up listLayout; calling it earlier
        // would find no list.
        listLayout.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dp_5));
    }
}
