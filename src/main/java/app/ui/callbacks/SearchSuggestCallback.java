/*
 * Handles the search-suggestion reply for one typed query. It flattens the reply's vendors and
 * resources into one suggestion list and hands that list, with the query, to the activity's
 * suggestion adapter. Errors reach only the base handler, so nothing on screen changes then.
 */
package app.ui.callbacks;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.SearchResouceTO;
import com.obmelin.data.api.to.SearchSuggest;
import com.obmelin.data.api.to.SearchSuggestTO;
import com.obmelin.data.api.to.VendorTO;
import com.obmelin.ui.SearchActivityNew;
import app.data.request.ResponseHandler;
import app.ui.list.SearchSuggestAdapter;

import java.util.ArrayList;
import java.util.List;

//搜索词建议的回调
public class SearchSuggestCallback extends ResponseHandler<DGBaseTO<SearchSuggestTO>> {

    public final SearchActivityNew activity;
    /**
     * The query this request was sent for; it is stored on the adapter as its keyword.
     */
    public final String query;

    public SearchSuggestCallback(SearchActivityNew activity, Context context, String query) {
        super(context);
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
    }

    @Override
    public void onResponse(DGBaseTO<SearchSuggestTO> searchSuggestionsTOBaseTO) {
        super.onResponse(searchSuggestionsTOBaseTO);
        // UI work is skipped once the activity is closing, but the base handler has already seen
        // the reply by this point.
        if(activity.isFinishing()) {
            return;
        }
        // A null body or null data leaves the current mode and the adapter as they are.
        if (searchSuggestionsTOBaseTO != null) {
            SearchSuggestTO to = searchSuggestionsTOBaseTO.getData();
            if (to != null) {
                // Vendors are added before resources, so vendor rows come first; each entry fills
                // exactly one of the two SearchSuggest slots and leaves the other null.
                ArrayList<SearchSuggest> suggests = new ArrayList<>();

                List<VendorTO> vendors = to.getVendors();
                if (vendors != null && !vendors.isEmpty()) {
                    for (VendorTO v : vendors) {
                        // Entries with a null or empty name are dropped.
                        if (!TextUtils.isEmpty(v.getName())) {
                            suggests.add(new SearchSuggest(v, null));
                        }
                    }
                }

                List<SearchResouceTO> resources = to.getResources();
                if (resources != null && !resources.isEmpty()) {
                    for (SearchResouceTO r : resources) {
                        if (!TextUtils.isEmpty(r.getName())) {
                            suggests.add(new SearchSuggest(null, r));
                        }
                    }
                }
                // Mode 1 is set before the adapter is refilled, even when both lists come back
                // empty, which shows an empty suggestion list.
                activity.showMode(1);
                SearchSuggestAdapter adapter = activity.suggestFragment.adapter;
                adapter.suggestions = suggests;
                adapter.keyword = query;
                // The list is replaced, not merged, so each reply shows only its own suggestions.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
