/*
 * Finishes the import once the server answers. On success it adds each returned resource's first
 * package to the importer's download manager on a background thread, then clears the stored list;
 * on error it only closes the progress dialog. Items are read from the importer's loader in
 * importRequest, not from the response argument.
 */
package com.obmelin.util;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.ui.widget.ProgressDialogView;
import com.dorrevik.libcore.BackgroundTask;

final class ImportCallback implements DataCallback {

    final DownloadImporter importer;

    final ProgressDialogView progressDialog;

    ImportCallback(DownloadImporter importer, ProgressDialogView progressDialog) {
        this.importer = importer;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onSuccess(Object response) {
        new BackgroundTask() {

            @Override
            protected final Object doInBackground(Object... params) {
                return importAll();
            }

            @Override
            protected final void onProgressUpdate(Object... values) {
                String[] message = (String[]) values;
                progressDialog.setMessage(message[0]);
            }

            private Void importAll() {
                try {
                    // Resources with no packages are skipped, and only the first package of each
                    // resource is queued.
                    for (ResourceTO resource : importer.importRequest.getItems()) {
                        if (resource.getPackages().size() > 0) {
                            PackageTO npackage = resource.getPackages().get(0);
                            importer.downloadManager.addDownload(npackage.getDownloadUrl(),
                                    npackage.getHttpsDownloadUrl(), resource.getResourceType(),
                                    resource.getId(), npackage.getId(), -1L, resource.getName(),
                                    resource.getIconUrl(), npackage.getPackageName(),
                                    npackage.getVersionName(), npackage.getVersionCode(), null,
                                    true, npackage.getExtension(), npackage.getFileSize());
                        }
                    }

                    // Reached only when every addDownload call returned normally; an exception
                    // skips it, so the list and the completed flag stay as they were.
                    importer.clearOldDowns();
                } catch (Exception e) {
                    // A failed import is dropped silently.
                    return null;
                } finally {
                    // In finally, so the non-cancelable progress dialog closes on both the normal
                    // path and the exception path.
                    progressDialog.dismiss();
                }
                return null;
            }

        }.execute(new Void[0]);
    }

    @Override
    public final void onError(VolleyError error) {
        // The isShowing check avoids dismissing a dialog that is not on screen.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
