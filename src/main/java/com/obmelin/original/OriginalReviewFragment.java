/*
 * Lists news category "002" with a filter menu. Besides the usual loader and adapter, it supplies
 * a FilterCallback whose items come from a string array resource and whose selection replaces the
 * request's parameters.
 */
package com.obmelin.original;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.obmelin.R;
import com.obmelin.data.api.to.OriginalListTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.BaseListFragment;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;

import java.util.Map;

public class OriginalReviewFragment extends BaseListFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CustomDragListView listView = getListView();
        // Drops the list's top padding once the base class has set up the list.
        listView.removeTopPadding();
    }

    @Override
    protected final PagedLoader createRequest() {
        String url = ApiRequests.getNewsListUrl();
        Map<String, String> params = ApiRequests.buildDeviceParams(mContext, true);
        params.put("platform", "2");
        params.put("category", "002");
        return new PagedLoader<OriginalListTO, OriginalTO>(mContext, url, params, OriginalListTO.class);
    }

    @Override
    protected final BaseAdapter createAdapter(PagedLoader data) {
        return new OriginalListAdapter(getActivity(), data);
    }

    @Override
    protected final DragListLayout.FilterCallback createListConfig() {
        return new DragListLayout.FilterCallback() {
            @Override
            protected final String[] getItems() {
                return getResources().getStringArray(R.array.original_review_filter);
            }

            @Override
            protected final void setSelectedIndex(int which) {
                super.setSelectedIndex(which);
                // Parameters are rebuilt from scratch on each selection, so platform and category
                // always come along and an earlier score does not linger.
                Map<String, String> params = ApiRequests.buildDeviceParams(mContext, true);
                params.put("platform", "2");
                params.put("category", "002");
                // Index 0 means no score filter, and any other index is sent as the score. For
                // example, choosing item 3 sends score=3.
                if (which == 0) {
                    params.remove("score");
                } else {
                    params.put("score", String.valueOf(which));
                }
                // Hands the new parameter map to the list's request object in place of the old
                // one.
                request.setParams(params);
            }
        };
    }
}
