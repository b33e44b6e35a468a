/*
 * Listener told when a data adapter's query is replaced.
 */
package com.obmelin.data.widget;

public interface OnQueryChangeListener {
    void onQueryChange(DiguaDataAdapter loader);
}
