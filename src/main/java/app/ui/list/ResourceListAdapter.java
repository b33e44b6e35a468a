package app.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ResListItem;

import java.util.List;

/** A paged list of games, one game row each (as on the topic and category pages). */
public class ResourceListAdapter extends BaseListAdapter<DGPageableTO<ResourceListTO, ResourceTO>, ResourceTO> {

    public ResourceListAdapter(Context context) {
        super(context);
    }

    /** Starts from an empty list (the theme page fills it itself). */
    public void init() {
        items.clear();
    }

    public List<ResourceTO> getItems() {
        return items;
    }

    public void addItems(List<ResourceTO> resources) {
        items.addAll(resources);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResListItem item = convertView instanceof ResListItem ? (ResListItem) convertView : new ResListItem(context);
        ResourceTO resource = getItemAt(position);
        if (resource != null) {
            item.bindResource(resource, position);
        }
        return item;
    }
}
