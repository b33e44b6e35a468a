/*
 * Reuses the topic loader of TopicListAdapter but draws each topic as a vendor tile with a title,
 * game count and small icon. The row count is capped by maxCount, and tiles cycle through left,
 * center and right backgrounds by position.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.TopicListTO;
import com.obmelin.data.api.to.TopicTO;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.CornerMarkImageView;

public final class VendorListAdapter extends TopicListAdapter {

    /**
     * Upper bound on rows; at Integer.MAX_VALUE the model's count passes through unchanged.
     */
    private int maxCount = Integer.MAX_VALUE;

    public VendorListAdapter(Context context, PagedLoader<TopicListTO, TopicTO> model) {

        super(context, model);
    }

    @Override
    public int getCount() {

        int count = 0;
        if (null != model) {
            count = model.getCount();
            // A model count of 12 with maxCount 9 shows 9 rows.
            if (count > this.maxCount) {
                count = this.maxCount;
            }
        }
        return count;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {

        TopicTO to = getTopic(position);

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vendor, null);
        }

        // Tiles cycle in threes: position 4 gives 4 % 3 = 1, the center background. The default
        // case is not reached for non-negative positions.
        switch (position % 3) {
            case 0:
                convertView.setBackgroundResource(R.drawable.select_vendor_left);
                break;

            case 1:
                convertView.setBackgroundResource(R.drawable.select_vendor_center);
                break;

            case 2:
                convertView.setBackgroundResource(R.drawable.select_vendor_right);
                break;

            default:
                break;
        }

        // Views are looked up again on each bind, since this row keeps no holder.
        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        TextView itemCountView = (TextView) convertView.findViewById(R.id.item_cnt);
        CornerMarkImageView iconView = (CornerMarkImageView) convertView.findViewById(R.id.icon);

        titleView.setText(to.getName());
        itemCountView.setText(String.format(context.getResources().getString(R.string.game_cnt),
                to.getItemCnt()));
        ImageLoadUtils.loadImageWithPlaceholder(context, iconView, to.getIconSmall(), false,
                R.drawable.icon_null);

        return convertView;
    }

}
