/*
 * Negative-button handler for the same download prompt: it closes the dialog and shows a long
 * toast with the no_net_warn string, using the stored context.
 */
package app.emulator;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obmelin.R;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public DismissClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Toast.makeText(context, R.string.no_net_warn, Toast.LENGTH_LONG).show();
    }
}
