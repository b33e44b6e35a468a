/*
 * Shows news category "003" as a list: the base list fragment takes a paged loader from
 * createRequest and binds it to a row adapter from createAdapter.
 */
package com.obmelin.original;

import android.widget.BaseAdapter;

import com.obmelin.data.api.to.OriginalListTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.BaseListFragment;

import java.util.Map;

public class OriginalCategory003Fragment extends BaseListFragment {
    @Override
    protected final PagedLoader createRequest() {
        // Device parameters are built fresh on each call, then platform "2" and category "003" are
        // added; each page is parsed as OriginalListTO.
        String url = ApiRequests.getNewsListUrl();
        Map<String, String> params = ApiRequests.buildDeviceParams(mContext, true);
        params.put("platform", "2");
        params.put("category", "003");
        return new PagedLoader<OriginalListTO, OriginalTO>(mContext, url, params, OriginalListTO.class);
    }

    @Override
    protected final BaseAdapter createAdapter(PagedLoader data) {
        // Rows come from OriginalListAdapter, which reads items from the same loader.
        return new OriginalListAdapter(getActivity(), data);
    }
}
