/*
 * Merges one page of a pageable resource list into the list activity. Page 1 replaces the content,
 * and later pages are appended to the adapter's items before the sections are rebuilt. Errors are
 * ignored.
 */
package app.ui.callbacks;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.ui.ResourceListActivity;

import java.util.List;

import app.data.request.ResponseCallback;

public class ResourceListPageListener implements ResponseCallback {
    public final ResourceListActivity activity;

    public ResourceListPageListener(ResourceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        DGPageableTO data = (DGPageableTO) response;
        if (data == null) return;
        if (data.getCurrentPage() == 1) {
            // Page 1 builds sections from the new list alone, so a reload drops items from earlier
            // pages.
            ResourceListActivity.buildSections(activity, data.getList());
        } else {
            List items = activity.listAdapter.items;
            // If the adapter has no item list yet, a later page is dropped.
            if (items != null) {
                items.addAll(data.getList());
                ResourceListActivity.buildSections(activity, items);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
