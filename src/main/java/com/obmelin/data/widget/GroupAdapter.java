/*
 * Serves a list of managed items as one group, optionally with a section row at position 0 that
 * shifts every item down by one, e.g. 3 items with a section give a count of 4, and position 2
 * returns the second item. The group named "SECTION_UPDATABLE" keeps all rows enabled, and when
 * the application hides it the count drops to 1.
 */
package com.obmelin.data.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obmelin.download.ManagedItem;
import com.obmelin.system.DiguaApplication;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    private String section;
    private List<ManagedItem> items;
    private boolean hasSection;
    private boolean upgradableAdapter = false;

    public GroupAdapter(String section, List<ManagedItem> items, boolean hasSection) {
        this.section = section;
        this.items = items;
        this.hasSection = hasSection;
        if ("SECTION_UPDATABLE".equals(this.section)) {
            this.upgradableAdapter = true;
        }
    }

    public String getSection() {
        return section;
    }

    public boolean isEnabled(int position) {
        if (upgradableAdapter) {
            return true;
        }
        return hasSection ? position > 0 : true;
    }

    public boolean areAllItemsEnabled() {
        if (upgradableAdapter) {
            return true;
        }
        return !hasSection;
    }

    public int getCount() {
        int count = 0;
        if (items != null) {
            if (upgradableAdapter && DiguaApplication.isHideUpgradableAdapter()) {
                count = 1;// if hide upgradable adapter, then count of list will be 1.
            } else {
                count = hasSection ? 1 + items.size() : items.size();
            }
        }
        return count;
    }

    /**
     * Returns null for the section row and when there are no items.
     */
    public ManagedItem getItem(int position) {
        return items == null ? null
                : hasSection ? (position == 0 ? null : items.get(position - 1))
                        : items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemsCnt() {
        return items.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
