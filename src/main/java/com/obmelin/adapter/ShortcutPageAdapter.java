/*
 * Shows one page of the user's selected shortcuts, which are read from ShortcutUtil at
 * construction, in grid or list mode. The page and mode pick a slice of the favorites list, and
 * each favorite's catalogue index selects the icon and name shown. setFavorites replaces the list
 * and redraws.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obmelin.R;
import com.obmelin.ui.widget.ShortcutItem;
import com.obmelin.util.ShortcutUtil;

import java.util.List;

public final class ShortcutPageAdapter extends BaseAdapter {

    private Context context;

    /**
     * Ordered catalogue indexes; the page slices this list, and each entry indexes iconIds and
     * names.
     */
    private List<Integer> favorites;

    private int[] iconIds;

    private String[] names;

    private int gridColumnCount = 8;

    private int listColumnCount = 5;

    // 页码
    private int page;

    // 显示模式
    private int mode;

    public ShortcutPageAdapter(Context context, int page) {

        this.context = context;
        this.page = page;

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

        this.favorites = ShortcutUtil.getSelectedShortcuts();
    }

    public void setMode(int mode) {

        this.mode = mode;
        this.notifyDataSetChanged();
    }

    public void setFavorites(List<Integer> favorites) {

        this.favorites = favorites;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // Mode 0 shows nothing until setMode. A full page shows the column count and the last page
        // the remainder: 13 favorites in LIST mode give 5, 5 and 13 % 5 = 3 on pages 0 to 2.
        int num = 0;
        if (mode == ShortcutGridAdapter.ShortcutMode.GRID) {
            if (gridColumnCount * (page + 1) <= favorites.size()) {
                num = gridColumnCount;
            } else {
                num = favorites.size() % gridColumnCount;
            }
        } else if (mode == ShortcutGridAdapter.ShortcutMode.LIST) {
            if (listColumnCount * (page + 1) <= favorites.size()) {
                num = listColumnCount;
            } else {
                num = favorites.size() % listColumnCount;
            }
        }

        return num;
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

        ShortcutItem shortcutView;

        // Any recycled view is assumed to be a ShortcutItem built by this adapter.
        if (null == convertView) {
            shortcutView = new ShortcutItem(context);
        } else {
            shortcutView = (ShortcutItem) convertView;
        }

        // Two lookups: the page slot picks a favorites entry, and that entry picks the catalogue
        // icon and label; LIST page 1, position 2 reads favorites index 7.
        int dataIndex = 0;

        if (mode == ShortcutGridAdapter.ShortcutMode.GRID) {
            dataIndex = gridColumnCount * page + position;
        } else if (mode == ShortcutGridAdapter.ShortcutMode.LIST) {
            dataIndex = listColumnCount * page + position;
        }

        int id = favorites.get(dataIndex);
        shortcutView.setIconResId(this.iconIds[id]);
        shortcutView.setLabel(this.names[id]);
        // The tag carries the catalogue index, not the page slot.
        shortcutView.setTag(id);

        return shortcutView;
    }

}
