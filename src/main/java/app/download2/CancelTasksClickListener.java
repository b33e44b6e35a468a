/*
 * Dialog button handler that, whichever button is pressed, passes its fixed list of task ids to
 * DownloadTaskManager.stopTasks.
 */
package app.download2;

import android.content.DialogInterface;

import java.util.List;

public final class CancelTasksClickListener implements DialogInterface.OnClickListener {

    public final DownloadTaskManager manager;
    public final List taskIds;

    public CancelTasksClickListener(DownloadTaskManager downloadTaskManager, List list) {
        this.manager = downloadTaskManager;
        this.taskIds = list;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The same list object goes to stopTasks, which removes the ids of rows at status 2, so a
        // later click sees a shorter list.
        this.manager.stopTasks(this.taskIds);
    }
}
