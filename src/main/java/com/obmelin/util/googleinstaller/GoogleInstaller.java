package com.obmelin.util.googleinstaller;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * Installer on the system DownloadManager: each APK is downloaded to its ApkDownloadInfo file, and
 * DownloadGoogleApkReceiver hears when a download completes. Downloads are found again by URL.
 */
public class GoogleInstaller implements Installer {

    static final String logTag = "GoogleInstaller";

    private final Context context;

    public GoogleInstaller(Context context) {
        this.context = context.getApplicationContext();
    }

    private DownloadManager manager() {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public void startDownload(ApkDownloadInfo info) {
        File file = info.getFile();
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getUrl()));
        request.setDestinationUri(Uri.fromFile(file));
        request.setTitle(info.getName());
        manager().enqueue(request);
    }

    @Override
    public int getDownloadStatus(ApkDownloadInfo info) {
        DownloadManager dm = manager();
        if (dm == null || info.getUrl() == null) {
            return -1;
        }
        Cursor c = dm.query(new DownloadManager.Query());
        if (c == null) {
            return -1;
        }
        try {
            int status = -1;
            long newest = -1;
            int uriColumn = c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI);
            int idColumn = c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
            int statusColumn = c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
            while (c.moveToNext()) {
                // the newest download of the URL counts
                if (info.getUrl().equals(c.getString(uriColumn)) && c.getLong(idColumn) > newest) {
                    newest = c.getLong(idColumn);
                    status = c.getInt(statusColumn);
                }
            }
            return status;
        } finally {
            c.close();
        }
    }

    @Override
    public int getItemState(ApkDownloadInfo info) {
        int status = getDownloadStatus(info);
        boolean saved = info.getFile().exists();
        if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED) {
            return 0;
        }
        if (status == DownloadManager.STATUS_FAILED) {
            return -1;
        }
        return saved ? 1 : -1;
    }
}
