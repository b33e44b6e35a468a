/*
 * Dialog button handler that, for whichever button is pressed, calls
 * DownloadExitHelper.confirmExit with the application context of DiguaApp.instance.
 */
package app.ui;

import android.content.DialogInterface;

import app.download.DownloadExitHelper;

import com.obmelin.DiguaApp;

public class ConfirmClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DownloadExitHelper.confirmExit(DiguaApp.instance.getApplicationContext());
    }
}
