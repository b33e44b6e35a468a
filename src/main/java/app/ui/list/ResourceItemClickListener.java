package app.ui.list;

import android.view.View;
import android.widget.AdapterView;

import com.obmelin.mgmt.domain.Resource;
import com.obmelin.util.DialogUtils;

import java.util.List;

import app.download2.DownloadTaskManager;

/**
 * A version picked in the multi-version upgrade list is downloaded (as in the single-version case)
 * and the list closes.
 */
public final class ResourceItemClickListener implements AdapterView.OnItemClickListener {
    public final UpgradeListAdapter adapter;
    public final List<Resource> resources;

    public ResourceItemClickListener(UpgradeListAdapter adapter, List<Resource> resources) {
        this.adapter = adapter;
        this.resources = resources;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= resources.size()) {
            return;
        }
        Resource resource = resources.get(position);
        DownloadTaskManager.getInstance(adapter.context).createApkTask(resource.getUrl(), resource.getHttpsUrl(),
                resource.getResourceTypeId(), resource.getResourceId(), resource.getPackageId(), resource.getName(),
                resource.getIcon(), resource.getPackageName(), resource.getVersionName(), resource.getVersionCode(),
                resource.getPackageName(), false, resource.getExtension(), resource.getSize(), null, null);
        DialogUtils.dismissUpgradeDialog();
    }
}
