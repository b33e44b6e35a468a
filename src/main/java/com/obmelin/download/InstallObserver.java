/*
 * Callback that receives progress for a key as a current count and a total.
 */
package com.obmelin.download;

public interface InstallObserver {
    void update(String key, long current, long all);
}
