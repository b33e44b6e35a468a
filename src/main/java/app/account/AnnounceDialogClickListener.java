/*
 * Handles a button on the system announcement dialog. It opens the item's URL through
 * UiHelper.openAnnounceUrl from the stored activity, with an empty string as the second argument.
 * It then cancels the CustomAlertDialog given at construction, not the dialog passed to onClick.
 */
package app.account;

import android.app.Activity;
import android.content.DialogInterface;

import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;

import com.obmelin.data.api.to.message.SystemAnnounceItem;

public class AnnounceDialogClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final SystemAnnounceItem item;
    public final CustomAlertDialog actionHandler;

    public AnnounceDialogClickListener(SystemAnnounceListener host, final Activity activity,
                                       final SystemAnnounceItem item, final CustomAlertDialog cad) {
        this.activity = activity;
        this.item = item;
        this.actionHandler = cad;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UiHelper.openAnnounceUrl(this.activity, "",
                this.item.getUrl());
        this.actionHandler.cancel();
    }
}
