/*
 * Callback with no arguments, used to tell a listener that an adapter's state changed.
 */
package com.obmelin.ui.listener;

/**
 * @Description: 状态监听，反馈给上层
 */
public interface ManagedItemAdapterStateObserver {
    public void onStateChange();
}
