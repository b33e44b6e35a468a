/*
 * Callback for reporting that a data load failed.
 */
package com.obmelin.data.widget;

public interface LoadDataResultObserver {
    public void onError();
}
