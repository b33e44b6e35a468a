/*
 * Fills a grid from arguments that give a category code and an optional sort. The code chooses the
 * endpoint among the weekly, video and monthly list URLs. It is sent as category, with the sort as
 * orderby, on top of the shared first-page params. Grid card heights are recomputed when the
 * configuration changes.
 */
package com.obmelin.original;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.obmelin.data.api.to.OriginalListTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.BaseListFragment;

import java.util.Map;

public class OriginalCategoryFragment extends BaseListFragment {

    @Override
    protected final PagedLoader createRequest() {
        // Starts from the shared first-page params; category and, when present, orderby are added
        // to them.
        Map<String, String> params = ApiRequests.buildFirstPageParams();
        Bundle args = getArguments();
        // The arguments must hold CateCode, because equalsIgnoreCase is called on it directly.
        String cateCode = args.getString("CateCode");
        String apiUrl = "";
        if (cateCode.equalsIgnoreCase("004024")) {
            apiUrl = ApiRequests.getWeeklyNewsListUrl();
        } else if (cateCode.equalsIgnoreCase("004023")) {
            apiUrl = ApiRequests.getVideoNewsListUrl();
        } else if (cateCode.equalsIgnoreCase("004025")) {
            apiUrl = ApiRequests.getMonthlyNewsListUrl();
        }
        params.put("category", cateCode);
        String sort = args.getString("_sort");
        // isEmpty covers both null and "", so without a _sort argument no orderby is sent.
        if (!TextUtils.isEmpty(sort)) {
            params.put("orderby", sort);
        }
        PagedLoader<OriginalListTO, OriginalTO> origLoader = new PagedLoader<OriginalListTO, OriginalTO>(
                mContext, apiUrl, params, OriginalListTO.class);
        return origLoader;
    }

    @Override
    protected final BaseAdapter createAdapter(PagedLoader request) {
        return new OriginalGridAdapter(mContext, request);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as rotation changes the available width, so the grid adapter
        // resizes its cards.
        if (adapter != null && adapter instanceof OriginalGridAdapter) {
            ((OriginalGridAdapter) adapter).updateCardHeight();
        }
    }
}
