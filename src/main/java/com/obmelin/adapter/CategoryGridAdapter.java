/*
 * Shows categories as icon, name and item count, capped at maxCount entries. Divider layout
 * alternates by position parity. Even positions hide the vertical divider and indent the bottom
 * divider on the left. Odd positions show the vertical divider and indent the bottom divider on
 * the right. Both layouts use one of two LayoutParams built once in the constructor.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.CategoryTO;
import com.obmelin.ui.widget.DGImageView;

import java.util.List;

public final class CategoryGridAdapter extends BaseAdapter {

    private Context context;

    private List<CategoryTO> categories;

    private RelativeLayout.LayoutParams evenRowParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);

    private RelativeLayout.LayoutParams oddRowParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);

    /**
     * Defaults to 0, so the adapter shows nothing until setMaxCount is called.
     */
    private int maxCount;

    public CategoryGridAdapter(Context context, List<CategoryTO> categories) {
        super();
        this.context = context;
        this.categories = categories;

        int marginLeft = context.getResources().getDimensionPixelOffset(R.dimen.grid_image_margin_left);

        evenRowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        evenRowParams.setMargins(marginLeft, 0, 0, 0);

        oddRowParams.setMargins(0, 0, marginLeft, 0);
        oddRowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        // Returns the smaller of the list size and maxCount, e.g. 9 categories with maxCount 6
        // give 6. A null list gives 0.
        return null != categories ? categories.size() > maxCount ? maxCount : categories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, null);
        }
        DGImageView icon = (DGImageView) convertView.findViewById(R.id.icon);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView num = (TextView) convertView.findViewById(R.id.num);
        View linePort = convertView.findViewById(R.id.line_port);
        View lineLand = convertView.findViewById(R.id.line_land);

        // Parity decides the divider setup: positions 0, 2, 4 take the even branch, and odd
        // positions take the other.
        int r = position % 2;

        if (0 == r) {
            linePort.setVisibility(View.GONE);
            // Layout params and the vertical divider's visibility are set on every bind, so a
            // recycled view never keeps the setup from its previous position.
            lineLand.setLayoutParams(evenRowParams);
        } else {
            linePort.setVisibility(View.VISIBLE);
            lineLand.setLayoutParams(oddRowParams);
        }

        CategoryTO t = categories.get(position);

        name.setText(t.getName());
        // Shows the raw item count with no surrounding text.
        num.setText(String.valueOf(t.getItemCnt()));
        ImageLoadUtils.loadImage(context, icon, t.getIconUrl());

        return convertView;
    }
}
