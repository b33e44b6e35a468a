/*
 * Lists news items from the news-list endpoint through a PagedLoader shown by
 * OriginalListAdapter2, with a filter bar whose selection rewrites the loader's request
 * parameters. The first request asks for category "001" ordered by time; choosing filter position
 * pos puts categoryIds[pos] in "category" and keeps "orderby" only for position 0.
 */
package com.obmelin.original;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.obmelin.R;
import com.obmelin.data.api.to.OriginalListTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.BaseListFragment;
import com.obmelin.ui.widget.DragListLayout;

import java.util.Map;

public class OriginalInfoFragment extends BaseListFragment {

    /**
     * Indexed by filter position, so its order and length must match the
     * R.array.original_info_filter strings; entry 0 equals the category of the first request.
     */
    private final String[] categoryIds = new String[] {"001", "001007", "001008", "001010", "001011"};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getListView().removeTopPadding();
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected final PagedLoader createRequest() {

        String requestUrl = ApiRequests.getNewsListUrl();
        Map<String, String> params = ApiRequests.buildDeviceParams(mContext, true);
        // setSelectedIndex later reads these params back from the request, changes "category" and
        // "orderby", and sets them again.
        params.put("platform", "2");
        params.put("category", "001");
        params.put("onlyshowdcn", "0");
        params.put("orderby", "time");
        return new PagedLoader(mContext, requestUrl, params, OriginalListTO.class);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected final BaseAdapter createAdapter(PagedLoader pagedLoader) {
        return new OriginalListAdapter2(getActivity(), pagedLoader);
    }

    @Override
    protected final DragListLayout.FilterCallback createListConfig() {

        return new DragListLayout.FilterCallback() {

            @Override
            public final String[] getItems() {

                return getResources().getStringArray(R.array.original_info_filter);
            }

            @Override
            protected final void setSelectedIndex(int pos) {
                super.setSelectedIndex(pos);

                // Until the base class has a request, a selection only updates the filter's own
                // state.
                if (request != null) {
                    Map<String, String> params = request.getParams();
                    params.put("category", categoryIds[pos]);

                    // only the first category is ordered by time
                    if (pos == 0) {
                        params.put("orderby", "time");
                    } else {
                        params.remove("orderby");
                    }

                    request.setParams(params);
                }
            }
        };
    }
}
