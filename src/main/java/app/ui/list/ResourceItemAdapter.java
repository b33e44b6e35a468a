package app.ui.list;

import android.content.Context;

import com.obmelin.R;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ResListItem;

import app.list.PageAdapter;

/**
 * Paged list of games and apps, one ResListItem row each. With showIndex the rows carry their
 * rank number (1 for the first row); goneViewIds lists row views to hide.
 */
public class ResourceItemAdapter extends PageAdapter<Pageable<ResourceTO>, ResourceTO> {

    public boolean showIndex;
    public int[] goneViewIds;
    /** Set for the appointment ranking, whose rows are games that can be booked. */
    public boolean showBooked;

    public ResourceItemAdapter(Context context, boolean showIndex) {
        super(context);
        this.showIndex = showIndex;
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.item_resource;
    }

    @Override
    public void bindDataItem(ItemViewHolder viewHolder, ResourceTO item, int position) {
        ResListItem row = (ResListItem) viewHolder.itemView;
        row.bindResource(item, showIndex ? position - getHeaderCount() + 1 : -1);
        if (goneViewIds != null) {
            row.setGoneViews(goneViewIds);
        }
    }
}
