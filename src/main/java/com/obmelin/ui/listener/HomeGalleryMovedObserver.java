/*
 * Callback that receives an integer activity id when a move is reported.
 */
package com.obmelin.ui.listener;

public interface HomeGalleryMovedObserver {
    public void onMoved(int activityId);
}
