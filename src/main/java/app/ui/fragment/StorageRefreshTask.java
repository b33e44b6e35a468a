package app.ui.fragment;

import com.obmelin.ui.widget.item.StorageUsageDigest;

import java.io.File;

import app.ui.FileUtil;

/**
 * Refreshes the storage tab a moment after a load or a scan broadcast: each volume footer gets its
 * current free and total space, and the list redraws.
 */
public class StorageRefreshTask implements Runnable {
    public final StorageFragment fragment;

    public StorageRefreshTask(StorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The fragment may have left its activity during the delay.
        if (!fragment.isAdded()) {
            return;
        }
        if (fragment.storageDigests != null) {
            for (StorageUsageDigest digest : fragment.storageDigests) {
                File root = new File(digest.getSDVolumn());
                digest.updateUsage(FileUtil.getAvailableSpace(root), FileUtil.getTotalSpace(root));
            }
        }
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
