/*
 * Dialog button handler that sets the given tasks to status 3 through
 * DownloadTaskManager.pauseTasks on a background task, showing a loading indicator first and
 * dismissing the main dialog afterwards.
 */
package app.download2;

import android.content.Context;
import android.content.DialogInterface;

import app.geetest.UiHelper;

import common.async.AsyncTaskBase;

import java.util.List;

public class ClearTasksClickListener implements android.content.DialogInterface.OnClickListener {

    public final Context context;
    public final List taskIds;

    public ClearTasksClickListener(Context context, List list) {
        this.context = context;
        this.taskIds = list;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // The database writes run in doInBackground, while the loading indicator and dialog
        // dismissal sit in onPreExecute and onPostExecute around them; the button index is
        // ignored.
        new AsyncTaskBase<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... voidArr) {
                // getInstance creates the shared manager on first use; pauseTasks skips null ids
                // and starts the download service even for an empty list.
                DownloadTaskManager.getInstance(ClearTasksClickListener.this.context.getApplicationContext()).pauseTasks(ClearTasksClickListener.this.taskIds);
                return null;
            }

            @Override
            public void onPostExecute(Void voidR) {
                UiHelper.dismissMainDialog();
            }

            @Override
            public void onPreExecute() {
                UiHelper.showLoading();
            }
        }.execute(new Void[0]);
    }
}
