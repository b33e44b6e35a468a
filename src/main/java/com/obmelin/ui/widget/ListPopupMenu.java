/*
 * Provides a small dropdown menu anchored to a view. Items are added as id and title pairs, and
 * show builds a PopupWindow holding a ListView of them, sized to its contents and placed just
 * under the anchor. The window exists only while the menu is open. show creates it and the dismiss
 * listener clears it, so a non-null popupWindow means "open" and show does nothing while open.
 * While the menu is open, a global layout listener on the anchor re-measures and repositions the
 * window. Picking a row dismisses the window first and then passes the item's id to the
 * ItemSelectListener.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmelin.R;

import java.util.ArrayList;

public final class ListPopupMenu {
    private Context context;
    private View anchor;
    private ListView listView;
    private PopupWindow popupWindow;

    private int popupWidth;
    private int popupHeight;

    private int xOffset;
    private int yOffset;

    /**
     * Row order is the order of addition. Ids are not checked for duplicates, so findSelectAllItem
     * returns the first match.
     */
    private final ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
    private ItemSelectListener itemListener;
    private PopupWindow.OnDismissListener dismissListener;

    public ListPopupMenu(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public void setItemListener(ItemSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    public void addItem(int id, String title) {
        items.add(new MenuItem2(id, title));
    }

    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Each opening builds a new window, list and adapter, so items or titles changed between
     * openings appear on the next show.
     */
    public void show() {
        if (popupWindow == null) {
            anchor.getViewTreeObserver().addOnGlobalLayoutListener(
                    layoutListener);
            PopupWindow p = new PopupWindow(context);
            p.setOnDismissListener(internalDismissListener);
            p.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.bg_popupmenu));
            listView = new ListView(context, null,
                    android.R.attr.dropDownListViewStyle);
            listView.setAdapter(new MenuAdapter());
            listView.setOnItemClickListener(itemClickListener);
            listView.setSelector(R.drawable.actionbar_popup_item_bg);
            p.setContentView(listView);
            p.setFocusable(true);
            p.setOutsideTouchable(true);
            popupWindow = p;
            measurePopup();
            popupWindow.setWidth(popupWidth);
            popupWindow.setHeight(popupHeight);
            popupWindow.showAsDropDown(anchor, xOffset, yOffset);
        }
    }

    /**
     * Width is the list's natural width plus the background's side padding. Height is the list's
     * height plus top and bottom padding, capped at max. For example, with 512px available below
     * the anchor, padding of 8 on each side and 6 at top and bottom, and a 200×300 list: max is
     * 500, the width is 216 and the height is min(500, 312) = 312. The offsets of -8 and -6 line
     * the list, rather than the padding, up with the anchor.
     */
    private void measurePopup() {
        ListView v = listView;
        PopupWindow p = popupWindow;
        Rect r = new Rect();
        p.getBackground().getPadding(r);
        int max = p.getMaxAvailableHeight(anchor) - r.top - r.bottom;
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST));
        popupWidth = v.getMeasuredWidth() + r.left + r.right;
        popupHeight = Math.min(max, v.getMeasuredHeight() + r.top + r.bottom);
        xOffset = -r.left;
        yOffset = -r.top;
    }

    /**
     * Returns the first item whose id is R.id.action_select_all, or null if no such item was
     * added.
     */
    public MenuItem2 findSelectAllItem() {
        for (MenuItem2 item : items) {
            if (item.id == R.id.action_select_all) {
                return item;
            }
        }
        return null;
    }

    /**
     * onSelect's return value is ignored by this class.
     */
    public static interface ItemSelectListener {
        public boolean onSelect(int id);
    }

    /**
     * Each item keeps the id it was added with, which the listener is told when it is picked.
     */
    public static final class MenuItem2 {
        public final int id;
        public String title;

        public MenuItem2(final int id, final String title) {
            this.id = id;
            this.title = title;
        }
    }

    /**
     * Rows are inflated from popup_list_item, and convertView is reused when given. The layout
     * must contain a TextView with the id android.R.id.text1.
     */
    private final class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id returned here is the one onItemClick receives and passes on to the listener.
            return items.get(position).id;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.popup_list_item, null);
            }
            TextView tv = ((TextView) convertView
                    .findViewById(android.R.id.text1));
            tv.setText(items.get(position).title);
            return convertView;
        }
    }

    /**
     * The caller's listener runs first. Clearing popupWindow then lets the next show build a fresh
     * window. The layout listener is detached only if the anchor's observer is still alive.
     */
    private final PopupWindow.OnDismissListener internalDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            if (popupWindow != null) {
                popupWindow = null;
                ViewTreeObserver vto = anchor.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.removeGlobalOnLayoutListener(layoutListener);
                }
            }
        }
    };

    /**
     * The long id comes from getItemId, so casting it back to int gives the MenuItem2 id.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                if (itemListener != null) {
                    itemListener.onSelect((int) id);
                }
            }
        }
    };

    /**
     * Keeps the open window's size and position in step with the anchor's layout changes. It does
     * nothing once the window has been cleared.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (popupWindow != null) {
                measurePopup();
                popupWindow.update(anchor, xOffset, yOffset, popupWidth,
                        popupHeight);
            }
        }
    };
}
