/*
 * Opens the detail screen for a tapped row of a ResourceListFragment. It looks up the item at that
 * position in the fragment's adapter and passes its resource type and id to UiHelper; a null item
 * opens nothing.
 */
package app.ui.fragment;

import android.view.View;

import app.geetest.UiHelper;
import app.widget.OnItemClickListener;

import com.obmelin.data.api.to.ResourceTO;

public final class ResourceItemClickListener2 implements OnItemClickListener {
    public final ResourceListFragment host;

    @Override
    public final void onItemClick(View view, int position) {
        ResourceListFragment host = this.host;
        ResourceTO resource = (ResourceTO) host.adapter.getItem(position);
        if (resource != null) {
            UiHelper.openResourceDetail(host.getContext(), resource.getResourceType(), resource.getId());
        }
    }

    public ResourceItemClickListener2(ResourceListFragment host) {
        this.host = host;
    }
}
