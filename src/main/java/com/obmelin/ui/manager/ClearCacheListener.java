/*
 * Counts bytes deleted during a cache clear: each deleted file's size is added to a running sum
 * and logged, and a progress update is then posted to SystemUtil's handler.
 */
package com.obmelin.ui.manager;

import com.obmelin.system.SystemUtil;
import com.obmelin.util.LOG;
import com.obmelin.util.RecursionDeleteListener;

class ClearCacheListener implements RecursionDeleteListener {

    long sum = 0;

    public void onDeleteFile(String filename, long filesize) {
        sum += filesize;

        LOG.dev(
                "DeleteCache",
                String.format("%s\t%d/%d", filename, filesize, sum)
        );
        SystemUtil.getHandler().post(new ClearCacheProgressRunnable(this));
    }

    public boolean isRunning() {
        return SettingManager.clearCacheJobRunning;
    }
}
