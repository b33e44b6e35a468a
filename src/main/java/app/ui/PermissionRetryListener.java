/*
 * Dialog button handler that asks again for the permissions stored on the host, passing the fixed
 * value 4097 with them.
 */
package app.ui;

import android.content.DialogInterface;

public class PermissionRetryListener implements android.content.DialogInterface.OnClickListener {

    public final CancelOwner host;

    public PermissionRetryListener(CancelOwner host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.requestPermissions(host.permissions, 4097);
    }

}
