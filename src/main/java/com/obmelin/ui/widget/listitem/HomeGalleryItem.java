/*
 * Builds, in code, one framed vertical column of label items for a gallery. setItemCount fills the
 * column and records each item in arraylist, and the index-based setters and getters then reach
 * items through that list.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmelin.R;
import com.obmelin.ui.widget.DGLinearLayout;

import java.util.ArrayList;

public class HomeGalleryItem extends DGLinearLayout {

    LinearLayout itemLayout;

    LayoutParams layoutLP;

    LayoutParams itemLayoutLP;

    LayoutParams itemLP;

    LayoutParams lineLP;

    ArrayList<LabelItem> arraylist = new ArrayList<LabelItem>();

    public HomeGalleryItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        itemLP = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lineLP = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        itemLP.setMargins((int) (10 * scalX), 2, (int) (10 * scalX), 2);

        itemLayoutLP = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        itemLayoutLP.setMargins((int) (20 * scalX), 2, (int) (20 * scalX), 2);
        itemLayoutLP.gravity = Gravity.CENTER;
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(VERTICAL);
        itemLayout.setLayoutParams(itemLayoutLP);
        itemLayout.setGravity(Gravity.CENTER);
        itemLayout.setBackgroundResource(R.drawable.bg_gallery_item);
        itemLayout.setPadding((int) (10 * scalX), (int) (10 * scalX), (int) (10 * scalX),
                (int) (10 * scalX));
        addView(itemLayout);

        layoutLP = new LayoutParams(width, LayoutParams.FILL_PARENT);
        setLayoutParams(layoutLP);
    }

    /**
     * Adds size items, each followed by a one-pixel divider, then removes the last divider so
     * dividers only separate items; size 3 leaves five children: item, line, item, line, item.
     * Calling it again appends to the existing items.
     */
    public void setItemCount(int size) {
        for (int i = 0; i < size; i++) {
            LabelItem item = new LabelItem(context);
            item.setLayoutParams(itemLP);
            itemLayout.addView(item);
            View line = new View(context);
            line.setBackgroundResource(R.drawable.line_home);
            line.setLayoutParams(lineLP);
            itemLayout.addView(line);
            arraylist.add(item);
        }
        if (size > 0) {
            itemLayout.removeViewAt(itemLayout.getChildCount() - 1);
        }
    }

    public void setLabelName(String name, int position) {
        getLabelItem(position).setLabelName(name);
    }

    public void setLabelInfo(String info, int position) {
        getLabelItem(position).setLabelInfo(info);
    }

    public void setIcon(int res, int position) {
        getLabelItem(position).setIcon(res);
    }

    /**
     * Positions follow the order items were added in setItemCount; a position outside that range
     * throws IndexOutOfBoundsException from the list.
     */
    public LabelItem getLabelItem(int position) {
        return arraylist.get(position);
    }

    public ArrayList<LabelItem> getLabelItemList() {
        return arraylist;
    }

    public ImageView getImageView(int position) {
        return getLabelItem(position).getImageView();
    }

    public void setOnClick(OnClickListener listener, int i) {
        getLabelItem(i).setOnClickListener(listener);
    }

    /**
     * Tags the label item at index i, not this view, and does not use View's keyed setTag(int,
     * Object) form.
     */
    public void setTag(Object object, int i) {
        getLabelItem(i).setTag(object);
    }

}
