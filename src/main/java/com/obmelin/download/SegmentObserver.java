/*
 * Callback through which a download segment reports status changes and its current downloaded
 * length.
 */
package com.obmelin.download;

public interface SegmentObserver {

    void onStatusChange();

    void onSizeChange(long curDwonLen);

}
