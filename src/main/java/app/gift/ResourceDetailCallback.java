/*
 * Receives the resource detail for GiftDetailFragment. It stores the detail in resourceDetail and,
 * while the fragment is visible, binds it into headerView and adds that view as a list header.
 */
package app.gift;

import android.content.Context;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceDetailTO;

import app.data.request.ResponseHandler;
import app.download.action.ResourceItemBinder;

public class ResourceDetailCallback extends ResponseHandler<DGBaseTO<ResourceDetailTO>> {

    public final GiftDetailFragment fragment;

    public ResourceDetailCallback(GiftDetailFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(DGBaseTO<ResourceDetailTO> resourceDetailDGBaseTO) {
        super.onResponse(resourceDetailDGBaseTO);

        // Nothing is done once the fragment has left its activity or when the response is null.
        if (null != fragment.getActivity() && resourceDetailDGBaseTO != null) {
            fragment.resourceDetail = resourceDetailDGBaseTO.getData();
            if (fragment.resourceDetail == null) {
                return;
            }
            // When the fragment is not visible the detail is kept, but no header is added.
            if (!fragment.isVisible()) {
                return;
            }

            // Rebinds into an existing header view when there is one; otherwise bindItem creates a
            // new one.
            if (fragment.headerView != null) {
                fragment.headerView = ResourceItemBinder.bindItem(fragment.mContext, fragment.headerView, fragment.resourceDetail);
            } else {
                fragment.headerView = ResourceItemBinder.bindItem(fragment.mContext, null, fragment.resourceDetail);
            }
            // The added header takes list position 1, which the item click listener in
            // GiftDetailFragment checks before opening the resource.
            fragment.listLayout.listView.addHeaderView(fragment.headerView);
        }
    }
}
