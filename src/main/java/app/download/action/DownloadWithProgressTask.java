/*
 * Callback that starts preparing the install of a resource with the given url string. Progress is
 * reported through a ProgressCallback built from the list button and the resource.
 */
package app.download.action;

import android.content.Context;

import app.ui.ResultCallback;
import app.ui.AppUtils;

import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class DownloadWithProgressTask implements ResultCallback {
    public final Context context;
    public final ResourceTO resource;
    public final String url;
    public final ListProgressBtn button;

    public DownloadWithProgressTask(Context context, ResourceTO resource, String url, ListProgressBtn button) {
        this.context = context;
        this.resource = resource;
        this.url = url;
        this.button = button;
    }

    @Override
    public final void onDone() {
        // The url fills the third argument, which other tasks in this package set to null or a
        // name.
        AppUtils.prepareInstall(context, resource, url, new ProgressCallback(button, resource));
    }
}
