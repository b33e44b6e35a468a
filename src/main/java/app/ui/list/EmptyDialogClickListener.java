/*
 * The adapter passed to the constructor is neither stored nor used, so an instance keeps no
 * reference to it.
 */
package app.ui.list;

import android.content.DialogInterface;

/**
 * Dialog click listener that does nothing.
 */
public class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    public EmptyDialogClickListener(DownloadTaskAdapter downloadTaskAdapter) {
    }

    @Override
    public void onClick(DialogInterface confirmDialog, int position) {
    }
}
