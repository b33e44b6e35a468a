/*
 * Positive-button handler for the download prompt built in EmulatorManager.prepareEmulator: it
 * closes the dialog, then asks the listener to refresh its download task.
 */
package app.emulator;

import android.content.Context;
import android.content.DialogInterface;

import app.ui.fragment.EmulatorGameFragment;

import com.obmelin.ui.widget.EmulatorGameItem;

public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final EmulatorGameItem.EmulatorItemListener item;
    public final Context context;

    public ConfirmClickListener(EmulatorGameItem.EmulatorItemListener item, Context context) {
        this.item = item;
        this.context = context;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // A null listener only dismisses; otherwise the listener must be an EmulatorGameFragment
        // for the cast to succeed.
        if (item != null) {
            ((EmulatorGameFragment) item).refreshDownloadTask();
        }
    }

}
