/*
 * Click listener that starts a background deletion of a fixed set of paths, then passes the same
 * click on to another listener.
 */
package app.backup.task;

import android.content.Context;
import android.content.DialogInterface;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String[] paths;
    public final DialogInterface.OnClickListener delegate;
    /**
     * Wraps {@code delegate}, also deleting the files at {@code paths} when clicked.
     */
    public DeleteConfirmListener(final Context context, final String[] paths,
                          final DialogInterface.OnClickListener delegate) {
        this.context = context;
        this.paths = paths;
        this.delegate = delegate;
    }

    @Override public void onClick(final DialogInterface di, final int which) {
        // The deletion runs asynchronously with the progress dialog enabled and no result toast.
        // The delegate is called at once, without waiting for the files to be removed.
        new DeleteFilesTask(context, true).execute(paths);
        delegate.onClick(di, which);
    }

}
