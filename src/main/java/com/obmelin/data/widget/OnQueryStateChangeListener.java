/*
 * Listener told when an adapter's query starts or finishes.
 */
package com.obmelin.data.widget;

public interface OnQueryStateChangeListener {
    void onQueryStateChange(DiguaAdapter loader);
}
