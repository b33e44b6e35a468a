/*
 * Handles the resource-detail reply to a request started by ForumJsInterface.download. When the
 * payload has at least one package, the first package and the resource are handed to a
 * ResourceStatusRunnable posted on the app's main handler. Empty payloads and errors do nothing.
 */
package com.obmelin.fragment;

import app.data.request.ResponseCallback;
import app.ui.fragment.ResourceStatusRunnable;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;

public class DownloadResponseListener  implements ResponseCallback {
    public final ForumJsInterface jsInterface;

    public DownloadResponseListener(ForumJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }


    @Override
    public void onResponse(Object response) {
        DGBaseTO<ResourceTO> resDetails = (DGBaseTO<ResourceTO>) response;
        if (resDetails != null && resDetails.getData() != null) {
            final ResourceTO res = resDetails.getData();
            if (res != null && res.getPackages() != null && res.getPackages().size() != 0) {
                // Only the first package is used, and the non-empty check above keeps get(0) from
                // failing.
                PackageTO packageTO = res.getPackages().get(0);
                DiguaApp.instance.getMainHandler().post(new ResourceStatusRunnable(this, res, packageTO));
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
