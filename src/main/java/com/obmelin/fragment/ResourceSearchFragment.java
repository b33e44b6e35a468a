/*
 * Shows paged search results as resources, using a request URL and optional parameters from the
 * fragment arguments. createRequest attaches a click listener that opens a tapped resource's
 * detail page. It then returns a PagedLoader that parses ResourceListTO pages into ResourceTO
 * items. createAdapter renders those items through ResourceAdapter, and getStatusUri names the
 * same management list status URI that the other resource lists use.
 */
package com.obmelin.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.obmelin.adapter.ResourceAdapter;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.provider.StatusUris;
import com.obmelin.util.Navigator;

import java.util.Map;

public class ResourceSearchFragment extends BaseListFragment {


    Map<String, String> params;

    @Override
    protected Uri getStatusUri() {
        return StatusUris.getMgmtListStatusUri();
    }

    @Override
    protected final PagedLoader createRequest() {
        // The list view must exist by the time createRequest is called. A tap on a position with
        // no item does nothing.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ResourceTO item = (ResourceTO) parent.getItemAtPosition(position);

                if (item != null) {
                    Navigator.openResourceDetail(getActivity(), item);
                }
            }
        });

        Bundle bd = this.getArguments();
        String url = bd.getString("requestUrl");
        ParcelableMap pm = bd.getParcelable("map");
        // The "map" argument, when present, is used as the whole query. Otherwise the query is
        // built from ApiRequests.buildDeviceParams(mContext, true).
        if (pm != null)
            params = pm.getMap();
        else
            params = ApiRequests.buildDeviceParams(mContext, true);

        return new PagedLoader<ResourceListTO, ResourceTO>(mContext, url, params, ResourceListTO.class);
    }

    @Override
    protected final BaseAdapter createAdapter(PagedLoader pager) {
        return new ResourceAdapter(mContext, pager);
    }
}
