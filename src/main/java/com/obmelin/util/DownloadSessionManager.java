package com.obmelin.util;

import android.content.Context;

import app.download2.DownloadTaskManager;

/**
 * The downloads of the running app. When the user leaves the app, the download service is made
 * sure to run, so the unfinished downloads go on without the screens.
 */
public final class DownloadSessionManager {

    private static final DownloadSessionManager INSTANCE = new DownloadSessionManager();

    private DownloadSessionManager() {
    }

    public static DownloadSessionManager getInstance() {
        return INSTANCE;
    }

    /** Called first when the app exits. */
    public void onExit(Context context) {
        DownloadTaskManager.getInstance(context.getApplicationContext()).refreshDownloads();
    }
}
