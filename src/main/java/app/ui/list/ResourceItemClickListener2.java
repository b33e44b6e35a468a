/*
 * Starts an APK download for the tapped row of an upgrade list, then closes the shared
 * confirmation dialog. The row position indexes the resources list directly, so that list must be
 * in the same order as the rows shown.
 */
package app.ui.list;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import app.download2.DownloadTaskManager;
import app.geetest.UiHelper;

import com.obmelin.mgmt.domain.Resource;

import java.util.List;

public class ResourceItemClickListener2 implements AdapterView.OnItemClickListener {
    public final List resources;

    public final UpgradeListAdapter owner;

    public ResourceItemClickListener2(final UpgradeListAdapter owner, final List resources) {
        this.owner = owner;
        this.resources = resources;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Taps on disabled rows are ignored entirely, and the dialog is not dismissed for them.
        if (view.isEnabled()) {
            final Resource resource = (Resource) this.resources.get(position);
            // The task gets the resource's URLs, ids, name, icon, package name, version data,
            // extension and size. The package name is passed twice, and the false flag and the two
            // trailing nulls are the same for every task.
            DownloadTaskManager.getInstance(owner.context).createApkTask(
                    resource.getUrl(),
                    resource.getHttpsUrl(),
                    resource.getResourceTypeId(),
                    resource.getResourceId(),
                    resource.getPackageId(),
                    resource.getName(),
                    resource.getIcon(),
                    resource.getPackageName(),
                    resource.getVersionName(),
                    resource.getVersionCode(),
                    resource.getPackageName(),
                    false,
                    resource.getExtension(),
                    resource.getSize(),
                    null, null);

            // The static dialog is dismissed only when it exists and is showing, so a tap with no
            // dialog open just starts the download.
            if (UiHelper.confirmDialog != null && UiHelper.confirmDialog.isShowing())
                UiHelper.confirmDialog.dismiss();
        }
    }
}
