/*
 * Reacts to the result dialog's positive button by reading the activity's scanResultType together
 * with the scanned url. Type 258 opens ManageActivity on its first pager position with the url as
 * its data. Type 260 offers a chooser of apps that can view the url, and shows a toast if parsing
 * or launching throws. Any other type launches nothing.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.ui.FileUtil;
import app.ui.ToastHelper;
import com.obmelin.R;
import com.obmelin.ui.CaptureActivity;
import com.obmelin.ui.ManageActivity;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Handles the scan result dialog's button: opens the manage screen or lets the user
 * pick an app for the scanned link, then finishes the capture screen.
 */
public final class CaptureDialogActionListener implements DialogInterface.OnClickListener {
    public final CaptureActivity activity;
    public final String url;

    public CaptureDialogActionListener(CaptureActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        if (activity.scanResultType == 258) {
            Intent intent = new Intent(activity, ManageActivity.class);
            // CLEAR_TOP reuses a ManageActivity already in the task and closes the screens above
            // it, so no second copy is stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse(url));
            intent.putExtra("TURN_TO_PAGER_POSITION", 0);
            activity.startActivity(intent);
        } else if (activity.scanResultType == 260) {
            ReentrantLock lock = FileUtil.lock;
            try {
                Uri uri = Uri.parse(url);
                Intent sending = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(Intent.createChooser(sending, activity.getResources().getString(R.string.capture_share_with)));
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.getInstance(activity).showToast(R.string.capture_invalid_result, Toast.LENGTH_SHORT);
            }
        }
        // Runs after every branch, so the capture screen closes even when nothing was launched or
        // the chooser failed.
        activity.finish();
    }
}
