package com.obmelin.mgmt.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The management screens' task actions, handed to the download engine. */
public class DownloadActions {

    /** Deletes the tasks (the engine marks them deleted and the service drops them). */
    public static void deleteTasks(Context context, List<Long> taskIds) {
        DownloadManager.getInstance(context).delete(taskIds);
    }

    public static void removeTasks(Context context, List<Long> taskIds) {
        deleteTasks(context, taskIds);
    }

    /** Puts the tasks back in the queue. */
    public static void resumeTasks(Context context, List<Long> taskIds) {
        app.download2.DownloadTaskManager.getInstance(context).stopTasks(new ArrayList<Long>(taskIds));
    }

    /** Sends a failed download's report to the server, as the download engine does. */
    public static void reportError(Context context, String report) {
        app.ui.AppUtils.requestUnusualDownload(context, report);
    }
}
