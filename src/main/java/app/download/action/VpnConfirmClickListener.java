/*
 * Dialog button handler that, for any button, shows a short VPN tip toast when the resource needs
 * a VPN, then calls the task's onComplete.
 */
package app.download.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.ui.ToastHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.ResourceTO;

public class VpnConfirmClickListener implements DialogInterface.OnClickListener {
    public final ResourceTO resourceTO;

    public final Context context;

    public final TaskCallback task;

    public VpnConfirmClickListener(ResourceTO resourceTO, Context context, TaskCallback task) {
        this.resourceTO = resourceTO;
        this.context = context;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (resourceTO.isNeedVPN()) {
            ToastHelper.getInstance(context).showToast(R.string.need_vpn_tips, Toast.LENGTH_SHORT);
        }

        // This runs whether or not the tip was shown, so the toast only informs and never stops
        // the task.
        task.onComplete();
    }
}
