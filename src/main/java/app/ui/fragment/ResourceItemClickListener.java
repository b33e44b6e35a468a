/*
 * Opens the detail screen for the ResourceTO at the clicked position of RankFragment's adapter.
 */
package app.ui.fragment;

import android.view.View;

import app.widget.OnItemClickListener;
import app.geetest.UiHelper;

import com.obmelin.data.api.to.ResourceTO;

public final class ResourceItemClickListener implements OnItemClickListener {
    public final RankFragment owner;

    public ResourceItemClickListener(RankFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(View view, int index) {
        RankFragment fragment = owner;
        ResourceTO item = (ResourceTO) fragment.adapter.getItem(index);
        // A null item at that index is ignored; otherwise its resource type and id pick the detail
        // screen.
        if (item != null) {
            UiHelper.openResourceDetail(fragment.getContext(), item.getResourceType(), item.getId());
        }
    }
}
