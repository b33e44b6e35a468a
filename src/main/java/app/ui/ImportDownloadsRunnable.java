/*
 * Shows a confirmation dialog for importing downloads and, on OK with a network available, shows a
 * non-cancelable progress dialog. It then starts a TypedRequest that sends the stored value under
 * "key" to the import endpoint, with the response going to PageableResponseListener. The request
 * is stored in the owner's resourceRequest field before it is reloaded. When the confirmation
 * dialog is dismissed, the owner's saved downloads are cleared whatever the choice was.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import app.api2.ApiUrls;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import app.ui.detail.CustomAlertDialog;
import app.ui.detail.SimpleMessageDialog;
import app.util.StringUtils;
import com.obmelin.R;
import com.obmelin.DiguaApp;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ImportDownloadsRunnable implements Runnable {

    public final Activity activity;
    /**
     * Sent to the server as the "key" parameter of the import request.
     */
    public final String value;

    public final OldDownloadScanner owner;

    public ImportDownloadsRunnable(OldDownloadScanner owner, Activity activity, String value) {
        this.owner = owner;

        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        // Set before the dialog appears, so the static flag is true even when the user cancels or
        // is offline.
        OldDownloadScanner.loaded = true;

        CustomAlertDialog confirm = new CustomAlertDialog(activity);
        confirm.setMessageText(activity.getString(R.string.import_downloads_confirm));
        confirm.setPositiveButton(R.string.dialog_ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Offline, only a toast is shown and no request starts; the dismiss listener still
                // clears the saved downloads.
                if (!UiHelper.isNetworkConnected(owner.context)) {
                    ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.network_unavailable_p2, Toast.LENGTH_SHORT);
                } else {
                    // The progress dialog is attached to the currently tracked activity rather
                    // than the captured one. Because it cannot be canceled, the response listener
                    // that receives it is its only way out.
                    SimpleMessageDialog progress = new SimpleMessageDialog(ActivityHolder.currentActivity);
                    progress.setMessage(activity.getString(R.string.import_downloads_progress));
                    progress.setCancelable(false);
                    progress.show();
                    HashMap map = new HashMap<>();
                    map.put("key", value);
                    Uri uri = ApiUrls.encryptedApiUri;
                    // The request URL joins the IMPORT_DOWNS path with the encrypted API base URI.
                    String url = StringUtils.concat(ApiUrls.IMPORT_DOWNS, uri);
                    Context applicationContext = activity.getApplicationContext();
                    Type type = new ResourcePageTypeToken(owner).getType();
                    (owner.resourceRequest = new TypedRequest<>(applicationContext, url, map, type))
                            .addListener(new PageableResponseListener(owner, applicationContext, progress));
                    // Stored on the owner first, so the owner holds the live request while it
                    // loads.
                    owner.resourceRequest.reload();
                }
            }
        });

        confirm.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

            // Cancel adds no work of its own; the cleanup happens in the dismiss listener.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        confirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                owner.clearSavedDownloads();
            }
        });

        confirm.show();
    }
}
