package app.ui.list;

import java.util.List;

import app.install.InstallManager;
import app.ui.ResultCallback;

/**
 * Batch install of the selected packages on the storage tab, run once the silent install check
 * has answered: every selected file goes to the install queue, then the selection mode ends.
 */
public class SilentInstallCallback implements ResultCallback {
    public final ApkStickyAdapter adapter;
    public final List<String> keys;
    public final List<String> paths;

    public SilentInstallCallback(ApkStickyAdapter adapter, List<String> keys, List<String> paths) {
        this.adapter = adapter;
        this.keys = keys;
        this.paths = paths;
    }

    @Override
    public void onDone() {
        if (paths != null) {
            for (String path : paths) {
                InstallManager.addInstallTask(adapter.context, path);
            }
        }
        adapter.removeSelection(keys);
        if (adapter.adapterHost != null) {
            adapter.adapterHost.exitManageMode();
        }
    }
}
