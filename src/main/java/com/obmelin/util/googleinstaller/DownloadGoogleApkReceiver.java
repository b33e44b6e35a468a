/*
 * Reacts to the system's download-complete broadcast by looking up the finished download in
 * DownloadManager and checking its status. A successful download posts an InstallNextEvent on the
 * default EventBus, which GoogleInstallService handles to move to its next install step. A failed
 * download is removed from DownloadManager. The cursor is always closed in the finally block, and
 * any exception while reading it is only logged.
 */
package com.obmelin.util.googleinstaller;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import de.greenrobot.event.EventBus;

public class DownloadGoogleApkReceiver extends BroadcastReceiver {

    public DownloadGoogleApkReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // retrieve file path of completed download, check the status then determine next step action
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = dm.query(query);
            try {
                // moveToFirst returns false for an empty result, such as an id DownloadManager no
                // longer knows, so nothing is posted or removed.
                if (c != null && c.moveToFirst()) {
                    String downloadFilePathName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (downloadFilePathName != null) {
                        Uri uri = Uri.parse(downloadFilePathName);
                        downloadFilePathName = uri.getPath();
                    }
                    int statusColumn = c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    // Statuses other than successful or failed fall through with no action.
                    int status = c.getInt(statusColumn);

                    Log.d(GoogleInstaller.logTag, "download complete ");
                    Log.d(GoogleInstaller.logTag, "status = " + status + " path = " + downloadFilePathName);
                    // download successful
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // go to next step: start install
                        EventBus.getDefault().post(new InstallNextEvent());
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        // remove the failed download
                        dm.remove(id);
                    }
                }
            } catch (Exception e) {
                Log.d(GoogleInstaller.logTag, "install apk failed");
                e.printStackTrace();
            } finally {
                if (c != null) c.close();
            }
        }

    }



}
