/*
 * Callback that starts preparing the install of a resource with no name or url argument. Download
 * events go to a ResourceDownloadCallback built from the resource and the list button.
 */
package app.download.action;

import android.content.Context;

import app.ui.ResultCallback;
import app.ui.AppUtils;

import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class StartDownloadTask2 implements ResultCallback {
    public final Context context;
    public final ResourceTO resource;
    public final ListProgressBtn button;

    public StartDownloadTask2(Context context, ResourceTO resource, ListProgressBtn button) {
        this.context = context;
        this.resource = resource;
        this.button = button;
    }

    @Override
    public final void onDone() {
        AppUtils.prepareInstall(context, resource, null, new ResourceDownloadCallback(resource, button));
    }
}
