/*
 * Pages through a fixed catalogue of shortcuts, with names, icons and gray icons taken from
 * resource arrays, for one page of a grid or list. The page and mode decide how many cells this
 * page shows and which catalogue index each cell maps to. Indexes listed in favorites are drawn
 * gray and their clicks are ignored; other cells report their index to the click listener.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;

import java.util.List;

public final class ShortcutGridAdapter extends BaseAdapter {

    private Context context;

    /**
     * Catalogue indexes already chosen; they draw with gray icons and their clicks are ignored.
     */
    private List<Integer> favorites;

    private int[] iconIds;

    private int[] grayIconIds;

    private String[] names;

    /**
     * Cells per page in GRID mode; LIST mode pages by listColumnCount instead.
     */
    private int gridColumnCount = 8;

    private int listColumnCount = 5;

    // 页码
    private int page;

    // 显示模式
    private int mode;

    private ShortcutClickListener listener;

    /**
     * The three resource arrays are indexed by the same catalogue position, so one position picks
     * a name, icon and gray icon together.
     */
    public ShortcutGridAdapter(Context context, List<Integer> favorites, int page) {
        this.context = context;
        this.page = page;

        this.favorites = favorites;

        // 取得名字
        this.names = this.context.getResources().getStringArray(R.array.recommend_grid);

        // 载入图标id
        TypedArray taIcon = context.getResources().obtainTypedArray(R.array.shortcut_imgs);
        int len = taIcon.length();
        this.iconIds = new int[len];
        for (int i = 0; i < len; i++) {
            // getResourceId returns -1 for an entry that is not a resource reference.
            iconIds[i] = taIcon.getResourceId(i, -1);
        }
        // The typed array is recycled once its ids are copied out.
        taIcon.recycle();

        // 载入灰色图标id
        TypedArray taGrayIcon = context.getResources().obtainTypedArray(R.array.shortcut_gray_imgs);
        this.grayIconIds = new int[taGrayIcon.length()];
        for (int i = 0; i < len; i++) {
            this.grayIconIds[i] = taGrayIcon.getResourceId(i, -1);
        }
        taGrayIcon.recycle();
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

        // Mode 0, the initial value, matches neither branch, so the page is empty until setMode. A
        // full page shows the column count and a short one the remainder: with 20 names in GRID
        // mode, pages 0 and 1 show 8 and page 2 shows 20 % 8 = 4.
        int num = 0;
        if (mode == ShortcutMode.GRID) {
            if (gridColumnCount * (page + 1) <= names.length) {
                num = gridColumnCount;
            } else {
                num = names.length % gridColumnCount;
            }
        } else if (mode == ShortcutMode.LIST) {
            if (listColumnCount * (page + 1) <= names.length) {
                num = listColumnCount;
            } else {
                num = names.length % listColumnCount;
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

        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.item_grid_shortcut, null);
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.image);
        TextView labelView = (TextView) convertView.findViewById(R.id.text);
        int dataIndex = 0;

        // Page offset plus position gives the catalogue index: GRID page 2, position 3 gives 8 * 2
        // + 3 = 19.
        if (mode == ShortcutMode.GRID) {
            dataIndex = gridColumnCount * page + position;
        } else if (mode == ShortcutMode.LIST) {
            dataIndex = listColumnCount * page + position;
        }

        if (favorites.contains(dataIndex)) {
            iconView.setImageResource(this.grayIconIds[dataIndex]);
        } else {
            iconView.setImageResource(this.iconIds[dataIndex]);
        }

        labelView.setText(this.names[dataIndex]);
        // The index rides on the icon's tag, so the click handler reads the index bound to this
        // icon.
        iconView.setTag(dataIndex);

        iconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    Integer data = (Integer) v.getTag();
                    // Favorites are checked at click time, so a shortcut added to them after
                    // binding no longer reports.
                    if (!favorites.contains(data)) {
                        listener.onClick2(data);
                    }
                }
            }
        });
        return convertView;
    }

    public void setOnShortcutClickListener(ShortcutClickListener listener) {

        this.listener = listener;
    }

    public interface ShortcutClickListener {
        public void onClick2(Integer shortcutId);
    }

    public static final class ShortcutMode {

        protected ShortcutMode() {}

        public static final int GRID = 1;

        public static final int LIST = 2;

        private static final int[] MODES = {GRID, LIST};

    }

}
