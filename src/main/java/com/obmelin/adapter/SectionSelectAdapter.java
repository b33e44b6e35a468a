/*
 * Base for the manage lists: tracks which items are selected and which one has its panel expanded,
 * all by item key, and acts as both SectionIndexer and sticky-header adapter for subclasses.
 * updateData is the entry point for new items: it rebuilds the known keys, drops selections no
 * longer present, then hands the list to the subclass's setData. Selection changes come through
 * checkListener, which also refreshes the fragment's title, and expansion changes come through
 * expandListener.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.obmelin.constant.SyncStateKeys;
import com.obmelin.fragment.ManageFragment2;
import app.download.model2.Keyed;
import com.obmelin.mgmt.domain.Resource;
import com.obmelin.ui.widget.ExpandablePanel;
import com.obmelin.ui.widget.item.BaseManageItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.obmelin.util.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SectionSelectAdapter extends BaseAdapter implements SectionIndexer,
        SyncStateKeys, se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {

    /**
     * Kept in selection order and trimmed to a subset of allKeys on each updateData.
     */
    private List<String> selectedKeys = new ArrayList<String>();

    /**
     * Distinct keys of the current items in list order; duplicate keys in the data count once.
     */
    private List<String> allKeys = new ArrayList<String>();

    /**
     * After expandListener runs it holds at most one entry, the key of the open panel.
     */
    private HashMap<String, Keyed> expandedItems = new HashMap<String, Keyed>();

    protected Context context;

    protected ManageFragment2 fragment;

    protected StickyListHeadersListView listView;

    public SectionSelectAdapter(StickyListHeadersListView listView, ManageFragment2 fragment,
            Context context) {
        this.listView = listView;
        this.fragment = fragment;
        this.context = context;
    }

    protected abstract void setData(List<? extends Keyed> items, Bundle extra);

    /**
     * Example: selected {a, c} with new items keyed a, b, a gives allKeys {a, b} and selected {a}.
     */
    public final void updateData(List<? extends Keyed> items, Bundle extra) {
        allKeys.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                String key = items.get(i).getKey();
                if (!allKeys.contains(key)) {
                    allKeys.add(key);
                }
            }
        }

        List<String> keys = new ArrayList<String>();
        for (String k : selectedKeys) {
            if (allKeys.contains(k)) {
                keys.add(k);
            }
        }
        selectedKeys = keys;

        setData(items, extra);
    }

    public final void selectItem(Keyed item) {
        if (!selectedKeys.contains(item.getKey())) {
            selectedKeys.add(item.getKey());
            notifyDataSetChanged();
        }
    }

    public final void deselectItem(Keyed item) {
        if (selectedKeys.contains(item.getKey())) {
            selectedKeys.remove(item.getKey());
            notifyDataSetChanged();
        }
    }

    /**
     * Removes each listed key that is selected and redraws once, even when none was selected.
     */
    public final void deselectKeys(List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }

        for (int i = keys.size() - 1; i >= 0; i--) {
            String k = keys.get(i);
            if (selectedKeys.contains(k)) {
                selectedKeys.remove(k);
            }
        }
        
        notifyDataSetChanged();
    }

    public final void selectAll() {
        selectedKeys.clear();
        selectedKeys.addAll(allKeys);
        notifyDataSetChanged();
    }

    public final void clearSelection() {
        selectedKeys.clear();
        notifyDataSetChanged();
    }

    protected final boolean isSelected(Keyed item) {
        return selectedKeys.contains(item.getKey());
    }

    /**
     * Compares counts only, so an empty list with nothing selected counts as all selected.
     */
    public final boolean isAllSelected() {
        return selectedKeys.size() == allKeys.size();
    }

    /**
     * Returns a copy, so callers can change it without touching the selection.
     */
    public final List<String> getSelectedKeys() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(selectedKeys);
        return keys;
    }

    protected final boolean isExpanded(Keyed item) {
        return expandedItems.containsKey(item.getKey());
    }

    /**
     * Only forgets the expanded key; the panel view itself is not changed here.
     */
    protected final void collapse(Keyed item) {
        if (expandedItems.containsKey(item.getKey())) {
            expandedItems.remove(item.getKey());
        }
    }

    public static interface CheckListener {
        void onCheckChanged(Keyed item, boolean newChecked);
    }

    protected CheckListener checkListener = new CheckListener() {

        @Override
        public void onCheckChanged(Keyed item, boolean newChecked) {
            if (newChecked) {
                selectItem(item);
            } else {
                deselectItem(item);
            }

            fragment.updateManageTitle();
        }

    };

    ExpandablePanel.ExpandablePanelListener expandListener = new ExpandablePanel.ExpandablePanelListener() {

        // Visible rows are unwrapped from the sticky header's WrapperView, rows without a panel
        // are skipped, and any whose key is stored gets collapsed; then the new key becomes the
        // single stored entry.
        @Override
        public void onExpandPanel(View handle, View content, int direction, Keyed item) {
            // only one panel stays expanded: collapse the visible ones first
            if (!expandedItems.isEmpty()) {
                int count = listView.getListChildCount();
                for (int i = 0; i < count; i++) {
                    View view = listView.getListChildAt(i);
                    if (view instanceof se.emilsjolander.stickylistheaders.WrapperView) {
                        view = ((se.emilsjolander.stickylistheaders.WrapperView) view).getItem();
                    }

                    if (view instanceof BaseManageItem) {
                        BaseManageItem itemView = (BaseManageItem) view;
                        ExpandablePanel panel = itemView.getPanel();
                        if (panel == null) {
                            continue;
                        }

                        Keyed data = itemView.getData();
                        if (expandedItems.containsKey(data.getKey())) {
                            panel.collapse();
                        }
                    }
                }
                expandedItems.clear();
            }

            if (!expandedItems.containsKey(item.getKey())) {
                expandedItems.put(item.getKey(), item);
            }
        }

        @Override
        public void onCollapsePanel(View handle, View content, int direction, Keyed item) {
            expandedItems.remove(item.getKey());
        }

    };

    public static interface ItemActionListener {
        void onItemAction(Keyed item);
    }

    /**
     * Opens a resource by its type and id at the given platform id; callers here pass -1 or 0.
     */
    protected final void openResource(Resource r, int platformId) {
        Navigator.openResourceAt(context, r.getResourceTypeId(), r.getResourceId(), platformId);
    }

}
