/*
 * Runnable that binds a list button to a given download state, then attaches the click behaviour
 * for that state. It reads the selected package, the package name and the resource type once.
 * Those values go to whichever listener the state's ordinal selects.
 */
package app.download.action;

import android.content.Context;

import app.download.model.DownloadState;
import app.ui.AppUtils;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class StatusUpdateTask2 implements Runnable {
    public final Context context;
    public final ResourceTO resource;
    public final ListProgressBtn button;
    public final DownloadState status;

    public StatusUpdateTask2(Context context, ResourceTO resource, ListProgressBtn button, DownloadState status) {
        this.context = context;
        this.resource = resource;
        this.button = button;
        this.status = status;
    }

    @Override
    public final void run() {
        PackageTO packageInfo = AppUtils.getSelectedPackage(resource);
        String packageName = AppUtils.getSelectedPackageName(resource);
        // The resource type is what DownloadInstallClickListener receives as its extra id.
        Long extraId = resource.getResourceType();
        // bind runs first, so the button shows the new state before its click handling is
        // replaced.
        button.bind(status, resource);
        // Attach the click action that matches the current state
        switch (status.ordinal()) {
            case 13: {
                // setActionListener also receives the state and the resource, while the other
                // cases call plain setOnClickListener.
                button.setActionListener(new ProgressClickListener(context, resource, button), status, resource);
                break;
            }
            case 15: {
                button.setOnClickListener(new DownloadInstallClickListener(packageInfo, button, resource, context, extraId));
                break;
            }
            case 16: {
                button.setOnClickListener(new OpenUrlListener(packageName));
                break;
            }
            case 17: {
                button.setActionListener(new DownloadClickListener(context, resource, packageName, button), status, resource);
                break;
            }
            case 19: {
                button.setOnClickListener(new ResourceInstallClickListener(button, resource, context, packageName, packageInfo));
                break;
            }
        }
    }
}
