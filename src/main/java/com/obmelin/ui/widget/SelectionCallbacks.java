package com.obmelin.ui.widget;

/**
 * Callbacks of the selection menu shown in a list's action mode.
 */
public class SelectionCallbacks {

    /**
     * Told which menu item was picked; true when it was handled. Screens implement it under one of
     * its two names, and each name reaches the other.
     */
    public interface OnSelectionListener {
        default boolean onSelectionItemClick(int itemId) {
            return onOptionSelected(itemId);
        }

        default boolean onOptionSelected(int itemId) {
            return onSelectionItemClick(itemId);
        }
    }
}
