/*
 * Pairs a section label with the list of managed items shown under it; the list is stored and
 * returned as passed, not copied.
 */
package com.obmelin.download;

import java.util.List;

public class ManagedItemGroup {

    private String section;
    private List<ManagedItem> managedItems;

    public ManagedItemGroup(String section, List<ManagedItem> managedItems) {
        this.section = section;
        this.managedItems = managedItems;
    }

    public String getSection() {
        return section;
    }

    public List<ManagedItem> getManagedItems() {
        return managedItems;
    }

}
