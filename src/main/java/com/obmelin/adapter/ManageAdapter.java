package com.obmelin.adapter;

import android.view.View;

import com.obmelin.mgmt.domain.ManageItem;

/** The callbacks of the manage lists' rows (archive and transfer-history items). */
public final class ManageAdapter {

    private ManageAdapter() {
    }

    /** A button of a row was clicked for its item. */
    public interface ItemClickListener {
        void onItemClick(View view, ManageItem item);
    }

    /** A row's checkbox changed. */
    public interface CheckedChangeListener {
        void onCheckedChanged(ManageItem item, boolean checked);
    }
}
