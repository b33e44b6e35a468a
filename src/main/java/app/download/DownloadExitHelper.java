/*
 * Sends the app's EXIT local broadcast, but on a mobile network it first counts visible download
 * rows of type 1501 whose status is neither 80 nor 4. If any exist, a dialog lets the user either
 * leave them as they are or set downloads to status 4, and EXIT goes out when the dialog is
 * dismissed. Otherwise EXIT is sent at once. showDownloadLoading only broadcasts
 * SHOW_DOWNLOADED_LOADINGBAR.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import app.database.ContentHelper;
import app.db.table.DownloadInfoTable;
import emulator.paths.ImportConstants;
import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public abstract class DownloadExitHelper implements ImportConstants {

    public static final int DEFAULT_VALUE = 0;

    public static void confirmExit(final Context context) {
        boolean isMobile = UiHelper.isMobileNetwork(context);
        if (isMobile) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor c = ContentHelper.query(context, contentResolver, DownloadInfoTable.CONTENT_URI, new String[]{"_id"},
                    "DOWNLOAD_TYPE =? and VISIBLE=1 and STATUS<>? and STATUS<>? ",
                    new String[]{String.valueOf(1501), String.valueOf(80), String.valueOf(4)}, null);
            int count;
            // A null cursor counts as no rows; the cursor is closed as soon as its count is read.
            if (c != null) {
                count = c.getCount();
                c.close();
            } else {
                count = 0;
            }
            // Unfinished downloads remain: ask before exiting
            if (count > 0) {
                // Built on the current activity held in ActivityHolder rather than on the passed
                // context.
                CustomAlertDialog dialog = new CustomAlertDialog(ActivityHolder.currentActivity);
                dialog.setTitle(R.string.dialog_title_notify);
                dialog.setMessage(R.string.dlg_download_3g_msg);
                // This button changes no rows.
                dialog.setPositiveButton(R.string.dialog_download_later_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                
                });
                dialog.setNegativeButton(R.string.download_start, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContentResolver contentResolver = context.getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put("STATUS", 4);
                        // This update has no type or visibility filter: every row whose status is
                        // neither 3 nor 80 is set to 4, a wider set than the rows counted above.
                        ContentHelper.update(context, contentResolver, DownloadInfoTable.CONTENT_URI, values,
                                "STATUS!=3 and STATUS!=80", null);
                    }
                });
                // Exit is tied to dismissal, so EXIT is sent only once the dialog closes.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent intent = new Intent("EXIT");
                        DiguaApp.instance.sendLocalBroadcast(intent);
                    }
                });
                dialog.show();
                // Returning here keeps the broadcast below from firing before the user answers, so
                // EXIT is sent once.
                return;
            }
        }
        Intent intent = new Intent("EXIT");
        DiguaApp.instance.sendLocalBroadcast(intent);
    }

    public static void showDownloadLoading(Context context) {
        Intent intent = new Intent("SHOW_DOWNLOADED_LOADINGBAR");
        DiguaApp.instance.sendLocalBroadcast(intent);
    }


}
