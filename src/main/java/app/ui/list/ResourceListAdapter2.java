/*
 * Binds a RecyclerView to a fixed ResourceTO list given at construction. Each view holder wraps an
 * item_resource view inflated through StringUtils.inflate, and binding passes the resource to
 * ResListItem.bindResource with -1 as the second argument.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ResListItem;

import java.util.List;

public class ResourceListAdapter2 extends RecyclerView.Adapter<ResourceListAdapter2.ResourceHolder> {

    /**
     * Must not be null, because getItemCount calls size on it.
     */
    public List<ResourceTO> resources;

    public ResourceListAdapter2(List<ResourceTO> resources) {
        this.resources = resources;
    }

    @Override
    public ResourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = StringUtils.inflate(parent, R.layout.item_resource, parent, false);
        return new ResourceHolder(v);
    }

    @Override
    public void onBindViewHolder(ResourceHolder holder, int position) {
        ResourceTO to = resources.get(position);
        // The cast requires the root of item_resource to be a ResListItem.
        ResListItem resListItem = (ResListItem) holder.itemView;
        resListItem.bindResource(to, -1);
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    /**
     * Holds only the item view. It is an inner class, so each holder keeps a reference to its
     * adapter.
     */
    public class ResourceHolder extends RecyclerView.ViewHolder {

        public ResourceHolder(View itemView) {
            super(itemView);
        }
    }
}
