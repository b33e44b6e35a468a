/*
 * Lists chosen shortcuts as ShortcutItem views; each shortcut is a catalogue index into the shared
 * name and icon resource arrays. Rows fill the width in portrait and take half the landscape pager
 * height in landscape. In selectable mode each row shows a delete mark and reports its index to
 * the select listener when clicked.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.widget.ShortcutItem;

import java.util.List;

public final class ShortcutListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Catalogue indexes in display order; each one indexes iconIds and names directly.
     */
    private List<Integer> items;

    private int[] iconIds;

    private String[] names;

    private boolean selectable;

    private AbsListView.LayoutParams fullWidthParams;

    private AbsListView.LayoutParams halfHeightParams;

    private int gap;

    private int height;

    public ShortcutListAdapter(Context context, List<Integer> items, boolean selectable) {

        this.context = context;
        this.selectable = selectable;
        this.items = items;
        fullWidthParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        gap = this.context.getResources().getDimensionPixelOffset(R.dimen.gird_vertical_gap);
        height = this.context.getResources().getDimensionPixelSize(R.dimen.child_viewpager_land_height);
        // Two rows plus one gap fit the landscape height: height 300 and gap 20 give rows of (300
        // - 20) / 2 = 140 pixels.
        halfHeightParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (height - gap)/2);

        // 取得名字
        this.names = this.context.getResources().getStringArray(R.array.recommend_grid);

        // 载入图标id
        TypedArray taIcon = context.getResources().obtainTypedArray(R.array.shortcut_imgs);
        int len = taIcon.length();
        this.iconIds = new int[len];
        for (int i = 0; i < len; i++) {
            iconIds[i] = taIcon.getResourceId(i, -1);
        }
        taIcon.recycle();
    }

    public void setItems(List<Integer> items) {

        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new item is built on each call and convertView is not reused, so each bind puts the
        // current orientation's params on a fresh view.
        ShortcutItem item = new ShortcutItem(context);
        if(DiguaApp.getInstance().isPortrait()){
            item.setLayoutParams(fullWidthParams);
        }else{
            item.setLayoutParams(halfHeightParams);
        }
        

        // The position picks the catalogue index, which then picks the icon and the label.
        final Integer itemId = items.get(position);
        item.setIconResId(iconIds[itemId]);
        item.setLabel(names[itemId]);

        if (selectable) {
            item.setDeleteVisibility(View.VISIBLE);

            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        // Checked again at click time, so an index removed from items after
                        // binding is not reported.
                        if (items.contains(itemId)) {
                            listener.onSelect(itemId);
                        }
                    }
                }
            });

        } else {
            // Non-selectable rows hide the delete mark and get no click listener.
            item.setDeleteVisibility(View.GONE);
        }
        item.setTag(itemId);

        return item;
    }

    /**
     * Set after construction; clicks that come before it is set are dropped.
     */
    private ShortcutSelectListener listener;

    public void setOnShortcutSelectListener(ShortcutSelectListener l) {

        listener = l;
    }

    public interface ShortcutSelectListener {
        public void onSelect(Integer itemId);
    }
}
