/*
 * Turns the listener's running byte sum into a whole percentage of SettingManager.deleteTotalSize
 * and writes it to the clear-cache view, when one exists.
 */
package com.obmelin.ui.manager;

/**
 * 进度条设置值
 *
 */
class ClearCacheProgressRunnable implements Runnable {

    final ClearCacheListener listener;

    ClearCacheProgressRunnable(ClearCacheListener listener) {
        this.listener = listener;
    }

    public void run() {
        if (SettingManager.clearCacheViewGroup != null) {
            // A sum of 300 out of 1200 gives 25.
            int percent = (int) (listener.sum / (double) SettingManager.deleteTotalSize * 100);
            if (percent > 100) percent = 100;
            SettingManager.clearCacheViewGroup.setText(String.format("%d%s", percent, '%'));
        }
    }
}
