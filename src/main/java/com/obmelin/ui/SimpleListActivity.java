/*
 * Shows a paged, pull-to-refresh list of resources whose endpoint, title and optional description
 * come from the launching intent's extras. onCreate reads the title and description, then the base
 * class's setup runs. createAdapter adds a description header when there is text. createLoader
 * builds a paged request against the passed URL, using either the passed parameter map or the
 * default paged parameters. Tapping a row opens that resource's detail screen.
 */
package com.obmelin.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.ui.list.BaseListAdapter;
import app.ui.list.ResourceListAdapter;
import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.R;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.SrvActivityTitle;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class SimpleListActivity extends BaseDragListActivity {

    /**
     * Filled from the intent extras "title" and "desc"; either is null when its extra is absent.
     */
    public String     title;
    public String     description;

    public SrvActivityTitle headerTitle;

    public String requestUrl;
    public Map<String, String> extraParams;

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        ResourceListAdapter adapter = new ResourceListAdapter(this);

        // The header is added only when there is description text, so a null or empty description
        // leaves the list without a header.
        if (!TextUtils.isEmpty(description)) {
            headerTitle = new SrvActivityTitle(this);
            headerTitle.setGameInfo(description);
            listLayout.listView.addHeaderView(headerTitle);
        }
        return adapter;
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        Bundle bundle  = getIntent().getExtras();
        // The intent must carry extras; requestUrl is whatever string was passed under
        // "requestUrl".
        requestUrl = bundle.getString("requestUrl");
        ParcelableMap map = (ParcelableMap) bundle.getParcelable("map");
        // A caller-supplied ParcelableMap under "map" replaces the defaults entirely; without one
        // the request uses ApiUrls.getOptionalPagedParams(true).
        if(null != map){
            extraParams = map.getMap();
        }else{
            extraParams = ApiUrls.getOptionalPagedParams(true);
        }
        // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson can parse
        // each page as DGPageableTO<ResourceListTO, ResourceTO>.
        Type type = new TypeToken<DGPageableTO<ResourceListTO, ResourceTO>>() {}.getType();
        PagedRequest request = new PagedRequest(this, requestUrl, extraParams, type);
        request.addListener(new ResponseHandler<>(this));
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createHelper() {
        return new PageableParams<>();
    }

    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean hasGoDownloadingBtn() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Title and description are read before super.onCreate, so description is already set if
        // the base setup calls createAdapter.
        Bundle extra = getIntent().getExtras();
        title = extra.getString("title");
        description = extra.getString("desc");

        super.onCreate(savedInstanceState);

        listLayout.setDividerHeight(getResources()
            .getDimensionPixelSize(R.dimen.height_divider_item_v2));

        listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position,
                                    long l) {
                // When a description header is present, the header row's item is null, so the null
                // check keeps a header tap from opening anything.
                ResourceTO to = (ResourceTO) adapterView.getItemAtPosition(position);

                if (null != to) {
                    UiHelper.openResourceDetail(SimpleListActivity.this, to);
                }
            }
        });

        setTitle(title);

    }
}
