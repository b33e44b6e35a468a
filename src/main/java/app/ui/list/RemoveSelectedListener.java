/*
 * Positive-button handler for the clear-finished dialog in DownloadTaskAdapter.
 */
package app.ui.list;

import android.content.DialogInterface;

import app.download.model2.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class RemoveSelectedListener implements DialogInterface.OnClickListener {

    public final DownloadTaskAdapter adapter;

    public RemoveSelectedListener(DownloadTaskAdapter downloadTaskAdapter) {
        adapter = downloadTaskAdapter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        final List<Long> finishIds = new ArrayList<>();
        // Walks backward so each removal only shifts indexes that were already visited. Cancelled
        // rows are removed in place, their ids go to pauseTasks in one call, and the list is then
        // refreshed.
        for (int index = adapter.downloadItems.size() - 1; index >= 0; --index) {
            DownloadInfo info = adapter.downloadItems.get(index);
            if (info.isCancelled()) {
                finishIds.add(info.downloadId);
                adapter.downloadItems.remove(index);
            }
        }
        adapter.downloadManager.pauseTasks(finishIds);
        adapter.notifyDataSetChanged();
    }
}
