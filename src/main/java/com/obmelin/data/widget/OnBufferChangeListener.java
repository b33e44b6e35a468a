/*
 * Listener told when a data adapter's buffer state changes.
 */
package com.obmelin.data.widget;

public interface OnBufferChangeListener {
    void onBufferStateChange(DiguaDataAdapter adapter);
}
