/*
 * Grid adapter that shows one image per URL string, each cell stretched to full width at a height
 * supplied together with the data.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.ui.widget.DGImageView;

import java.util.List;

public final class SearchMatchImageAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<String> items;
    
    private float itemHeight;

    public SearchMatchImageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Swaps the list and the height together and invalidates the grid so every cell is rebuilt at
     * the new height; a null list shows no cells.
     */
    public void setData(List<String> items, float itemHeight) {
        this.items = items;
        this.itemHeight = itemHeight;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    private String getItemAt(int pos) {
        // Null when no list has been set.
        return items == null ? null : items.get(pos);
    }

    @Override
    public Object getItem(int pos) {
        return getItemAt(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Holds the image view on the cell's tag so recycled cells skip findViewById.
     */
    static final class ViewHolder {
        DGImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        String item = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_grid_search_match_image, null);
            holder.image = (DGImageView) convertView.findViewById(R.id.match_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        item = getItemAt(position);
        // The float height is truncated to whole pixels, e.g. 120.7 becomes 120, and reapplied on
        // every bind because setData can change it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) itemHeight);
        holder.image.setLayoutParams(params);
        ImageLoadUtils.loadImageWithPlaceholder(context, holder.image, item, false, -1);
        return convertView;
    }

}
