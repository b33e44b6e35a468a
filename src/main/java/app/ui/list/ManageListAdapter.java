/*
 * Base for sticky-header management lists that track two things: the keys of checked items
 * (selectedKeys, measured against allKeys of the current data) and the items whose expandable
 * panel is open (selectedItems). selectionListener receives check changes; it updates
 * selectedKeys, refreshes the list and notifies the host fragment. expandListener receives panel
 * changes; it collapses the other open panels visible on screen before recording the new one.
 * setData rebuilds allKeys, drops selections no longer present, then posts onDataLoaded to the
 * main handler for the subclass.
 */
package app.ui.list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.obmelin.DiguaApp;
import com.obmelin.ui.widget.ExpandablePanel;
import com.obmelin.ui.widget.item.BaseManageItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

import emulator.paths.ImportConstants;
import app.ui.fragment.BaseListFragment;
import app.download.model2.Keyed;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p/>
 * 管理类列表的适配器基类 包含列表项的处理事件 包含Selection 的管理
 */
public abstract class ManageListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, ImportConstants {

    /**
     * Ordered keys of checked items without duplicates. getSelectedKeys hands out a copy.
     */
    public List<String> selectedKeys = new ArrayList<String>();
    public List<String> allKeys = new ArrayList<String>();
    /**
     * Items whose panel is expanded, keyed by item key. It is cleared whenever a new panel opens
     * while others are recorded.
     */
    public HashMap<String, Keyed> selectedItems = new HashMap<String, Keyed>();

    public StickyListHeadersListView listView;
    public Context context;
    public SelectionListener selectionListener = new SelectionHandler() {
        public void onSelectionChanged(Keyed item, boolean isChecked) {
            // notifyDataSetChanged runs only when the selection actually changes, but the host is
            // told on every call.
            if (isChecked) {
                if (!selectedKeys.contains(item.getKey())) {
                    selectedKeys.add(item.getKey());
                    notifyDataSetChanged();
                }
            } else {
                if (selectedKeys.contains(item.getKey())) {
                    selectedKeys.remove(item.getKey());
                    notifyDataSetChanged();
                }
            }
            adapterHost.onSelectionChanged();
        }
    };
    public BaseListFragment adapterHost;

    public ExpandablePanel.ExpandStateListener expandListener = new ExpandablePanel.ExpandStateListener() {

        @Override
        public void onExpand(View itemView, View receipt, int position, Keyed item) {
            // collapse other item
            if (!selectedItems.isEmpty()) {
                // Only child views attached to the list are examined. Rows scrolled off screen are
                // not collapsed here, though their entries are still cleared from selectedItems
                // below.
                int count = listView.getListChildCount();
                for (int i = 0; i < count; i++) {
                    // The sticky header list wraps rows in WrapperView, so the real item view is
                    // unwrapped first.
                    View view = listView.getWrappedList().getChildAt(i);
                    if (view instanceof WrapperView) {
                        view = ((WrapperView) view).getItem();
                    }
                    if (view instanceof BaseManageItem) {
                        BaseManageItem child = (BaseManageItem) view;
                        ExpandablePanel receiptView = child.getExpandPanel();

                        if (receiptView != null) {
                            Keyed currentItem = child.getItemData();
                            if (selectedItems.containsKey(currentItem.getKey())) {
                                // Collapses the panel through the same handle a user would tap
                                // rather than changing it directly.
                                receiptView.findViewById(receiptView.handleId).performClick();
                            }
                        }
                    }
                }
                selectedItems.clear();
            }

            // After the clear above, the newly expanded item is the only recorded entry.
            if (!selectedItems.containsKey(item.getKey())) {
                selectedItems.put(item.getKey(), item);
            }

        }

        @Override
        public void onCollapse(View itemView, View receipt, int position, Keyed item) {

            selectedItems.remove(item.getKey());
        }

    };

    public ManageListAdapter(StickyListHeadersListView listView, BaseListFragment host, Context context) {
        this.listView = listView;
        adapterHost = host;
        this.context = context;
    }

    public void removeSelection(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Keys that are not selected are ignored. The refresh runs once at the end even if nothing
        // changed.
        for (int i = list.size() - 1; i >= 0; i--) {
            String key = list.get(i);
            if (selectedKeys.contains(key)) {
                selectedKeys.remove(key);
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedKeys.clear();
        notifyDataSetChanged();
    }

    public interface SelectionListener {
        void onSelectionChanged(Keyed item, boolean isChecked);
    }

    /** The selection listener that item views report their check changes to. */
    public interface SelectionHandler extends SelectionListener {
    }

    public interface OnItemActionListener {
        public void onItemAction(View view, Keyed item);
    }

    /**
     * Duplicate keys in items are recorded once in allKeys, and a null list leaves allKeys empty.
     */
    public void setData(final List<? extends Keyed> items, final Bundle data) {
        allKeys.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Keyed item = items.get(i);
                String key = item.getKey();
                if (!allKeys.contains(key)) {
                    allKeys.add(key);
                }
            }
        }

        // Selections survive only for keys still present in the new data.
        List<String> newSelectedKeys = new ArrayList<String>();
        for (String item : selectedKeys) {
            if (allKeys.contains(item)) {
                newSelectedKeys.add(item);
            }
        }
        selectedKeys = newSelectedKeys;
        // onDataLoaded is posted, so it runs after setData returns, even when setData is itself
        // called on the main thread.
        DiguaApp.instance.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onDataLoaded(items, data);
                    }
                });
    }

    public abstract void onDataLoaded(final List<? extends Keyed> items, final Bundle data);

    public List<String> getSelectedKeys() {
        ArrayList<String> t = new ArrayList<String>();
        t.addAll(selectedKeys);
        return t;
    }

    /**
     * Compares sizes only. For example, an empty list with nothing selected counts as all
     * selected.
     */
    public boolean isAllSelected() {
        return selectedKeys.size() == allKeys.size();
    }

}
