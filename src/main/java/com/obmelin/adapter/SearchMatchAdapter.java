/*
 * Shows a list of search-matched resources, each row with an icon carrying a corner mark, a name
 * and a download button. setResources swaps the whole list and invalidates the view. getView
 * reuses rows through a tag-stored holder and rebinds all three widgets from the resource at that
 * position.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.image.DownloadButtonHelper;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.item.ListBtn;
import com.obmelin.util.FileSizeFormatter;

import java.util.List;

public final class SearchMatchAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<ResourceTO> resources;

    public SearchMatchAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Stores the given reference as is; null is allowed and makes the list empty.
     */
    public final void setResources(List<ResourceTO> resources) {

        this.resources = resources;
        notifyDataSetInvalidated();
    }

    @Override
    public final int getCount() {

        // A null list counts as zero rows, so no rows are drawn.
        return resources == null ? 0 : resources.size();
    }

    @Override
    public final Object getItem(int position) {

        return getResource(position);
    }

    private ResourceTO getResource(int index) {

        return resources == null ? null : resources.get(index);
    }

    @Override
    public final long getItemId(int position) {

        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        SearchMatchViewHolder holder;
        // A fresh row inflates the layout and caches its three child views in a holder set as the
        // tag; a recycled row gets the holder back instead of searching the view tree again.
        if (convertView == null) {
            holder = new SearchMatchViewHolder();
            convertView = inflater.inflate(R.layout.item_grid_search_match_rank, null);
            holder.icon = (CornerMarkImageView) convertView.findViewById(R.id.resource_icon);
            holder.name = (TextView) convertView.findViewById(R.id.resource_name);
            holder.download = (ListBtn) convertView.findViewById(R.id.resource_download);
            convertView.setTag(holder);
        } else {
            holder = (SearchMatchViewHolder) convertView.getTag();
        }

        ResourceTO resource = getResource(position);

        if (resource != null) {
            holder.name.setText(resource.getName());
            // The corner icon type maps to a drawable id, which the image loader draws over the
            // icon.
            final int cornerMarkResId =
                    FileSizeFormatter.getCornerMarkResId(resource.getCornerIconType());
            // The download button is bound together with the icon view, both from the same
            // resource.
            DownloadButtonHelper.bindListButton(context, resource, holder.download, holder.icon);
            ImageLoadUtils.loadCornerMarkImage(context, holder.icon, resource.getIconUrl(),
                    cornerMarkResId);
        }
        return convertView;
    }

    /**
     * @Description: view holder
     */
    static final class SearchMatchViewHolder {

        CornerMarkImageView icon;

        TextView name;

        ListBtn download;
    }
}
