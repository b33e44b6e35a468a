/*
 * Reads the total count from a pageable resource list response, writes it to tab 0 of the account
 * center pager, and redraws the tab indicator. Error responses change nothing.
 */
package app.ui.callbacks;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.ui.OtherAccountCenterActivityNew;

import app.data.request.ResponseCallback;

public class OtherAccountCountListener implements ResponseCallback{
    public final OtherAccountCenterActivityNew activity;
    public OtherAccountCountListener(OtherAccountCenterActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        DGPageableTO data = (DGPageableTO) response;
        int totalCount = 0;
        // A response without data yields 0, so the tab shows zero instead of keeping an earlier
        // count.
        if (data.getData() != null) {
            ResourceListTO listTO = (ResourceListTO) data.getData();
            totalCount = listTO.getTotalCount();
        }
        // Tab index 0 is fixed here. AccountActionCountListener fills tab 1 the same way.
        activity.pagerAdapter.setTabCount(0,
                totalCount);
        activity.tabIndicator.notifyDataSetChanged();
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
