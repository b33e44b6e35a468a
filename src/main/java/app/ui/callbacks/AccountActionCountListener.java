/*
 * Reads the total item count from a pageable response and writes it as the count of tab 1 in the
 * account center pager, then redraws the tab indicator. Error responses do nothing, so the tab
 * keeps its previous count.
 */
package app.ui.callbacks;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.AccountActionListTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.ui.OtherAccountCenterActivityNew;

import app.data.request.ResponseCallback;

public class AccountActionCountListener implements ResponseCallback {
    public final OtherAccountCenterActivityNew activity;

    public AccountActionCountListener(OtherAccountCenterActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        DGPageableTO data = (DGPageableTO) response;
        int totalCount = 0;
        // A response with no payload counts as 0, so the tab still updates and shows 0.
        if (data.getData() != null) {
            AccountActionListTO listTO = (AccountActionListTO) data.getData();
            totalCount = listTO.getTotalCount();
        }
        // Tab index 1 is fixed here. OtherAccountCountListener runs the same steps for tab 0.
        activity.pagerAdapter.setTabCount(1,
                totalCount);
        activity.tabIndicator.notifyDataSetChanged();
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
