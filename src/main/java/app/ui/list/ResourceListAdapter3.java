/*
 * ListView adapter over a public list of resources, each shown in a recycled ResListItem. While a
 * data set observer is registered, the adapter is also an EventBus subscriber. It refreshes fully
 * when UiHelper.indexOfResource finds an IdName event's resource in the list.
 */
package app.ui.list;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.event.IdName;
import app.geetest.UiHelper;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ResListItem;

import java.util.ArrayList;
import java.util.List;

public class ResourceListAdapter3 extends BaseAdapter {
    public Context context;

    public List<ResourceTO> resources = new ArrayList<>();

    public ResourceListAdapter3(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Object getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the row, not the resource, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResListItem item;
        if (convertView == null) {
            item = new ResListItem(context);
        } else {
            // A recycled view is a ResListItem, since this getView only returns those.
            item = ((ResListItem) convertView);
        }
        
        Object obj = getItem(position);
        // Only null entries fail this check, and they leave a recycled view showing its old
        // resource.
        if (obj instanceof ResourceTO) {
            ResourceTO resource = (ResourceTO)obj;

            item.bindResource(resource, -1);
        }
        return item;
    }
    
    public void onEventMainThread(IdName event) {
        if (event != null && event.name != null) {
            int index = UiHelper.indexOfResource(event, resources);
            if(index >= 0) {
                notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // Each observer registration also registers with EventBus and must be matched by
        // unregisterDataSetObserver, or the bus keeps a reference to this adapter.
        EventBus.getDefault().register(this);
    }
    
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        EventBus.getDefault().unregister(this);
    }
}
