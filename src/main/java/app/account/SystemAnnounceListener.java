/*
 * Shows the first system announcement from a reply as a dialog over
 * ActivityHolder.currentActivity. The positive button goes to AnnounceDialogClickListener with the
 * activity, item and dialog; the negative button goes to CancelDialogListener. Errors, an empty
 * list and a missing current activity show nothing.
 */
package app.account;

import android.app.Activity;

import app.data.request.ResponseCallback;
import app.ui.detail.CustomAlertDialog;
import app.ui.ActivityHolder;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.message.SystemAnnounceItem;
import com.obmelin.data.api.to.message.SystemAnnounceTO;

public class SystemAnnounceListener implements ResponseCallback {

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(Object object) {
        SystemAnnounceTO announceTO = (SystemAnnounceTO) object;
        if (announceTO.getRes() != null && announceTO.getRes().getDatas() != null
                && announceTO.getRes().getDatas().size() > 0) {
            // Only the first item is shown; any others in the list are ignored.
            final SystemAnnounceItem item = announceTO.getRes().getDatas().get(0);

            // Read once when the reply arrives; if no activity is current, the announcement is
            // dropped, not kept for later.
            final Activity activity = ActivityHolder.currentActivity;


            if (activity != null) {
                final CustomAlertDialog dialog = new CustomAlertDialog(activity);
                dialog.setTitle(item.getTitle());
                dialog.setMessageText(item.getContentTXT());
                dialog.setPositiveButton(R.string.Account_visitGiftCenter, new AnnounceDialogClickListener(this, activity, item, dialog));
                dialog.setNegativeButton(R.string.Commons_cancel,new CancelDialogListener(this,dialog));
                dialog.show();
            }
        }
    }

}
