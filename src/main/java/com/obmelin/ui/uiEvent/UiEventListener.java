/*
 * Callback that UiEventManager invokes from its posted handler task for each matching event.
 */
package com.obmelin.ui.uiEvent;

public interface UiEventListener {
    public void onUiEvent(UiEvent event);
}
