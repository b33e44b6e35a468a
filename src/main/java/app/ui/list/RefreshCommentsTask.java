package app.ui.list;

import android.content.Context;

import java.util.List;

import app.data.ApkRecordDao;
import app.install.InstallManager;
import app.ui.ResultCallback;

public class RefreshCommentsTask implements ResultCallback {

    public final ApkStickyAdapter adapter;
    public final List items;
    public final List<String> paths;

    public RefreshCommentsTask(ApkStickyAdapter adapter, List items, List<String> paths) {
        this.adapter = adapter;
        this.items = items;
        this.paths = paths;
    }

    /**
     * Hands the new items to the adapter (which prunes the selection to them) and tells its host,
     * then queues an install task for each path.
     */
    @Override
    public void onDone() {
        adapter.setData(items, null);
        adapter.adapterHost.onSelectionChanged();
        adapter.notifyDataSetChanged();
        Context context = adapter.context;
        String recordTag = ApkRecordDao.TAG;
        String installTag = InstallManager.TAG;
        // A null path list skips installing; an empty list just loops zero times.
        if (paths != null) {
            for (String path : paths) {
                InstallManager.addInstallTask(context, path);
            }
        }
    }
}
