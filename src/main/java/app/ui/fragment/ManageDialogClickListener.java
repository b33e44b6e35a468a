/*
 * Dialog button listener that opens ManageActivity with TURN_TO_PAGER_POSITION set to 3 while the
 * DownloadListFragment is still attached, whichever button was pressed.
 */
package app.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.obmelin.ui.ManageActivity;

public final class ManageDialogClickListener implements DialogInterface.OnClickListener {
    public final DownloadListFragment fragment;

    public ManageDialogClickListener(final DownloadListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // Checks both the activity and isAdded, so startActivity is never called on a fragment
        // without a host.
        if (this.fragment.getActivity() != null && this.fragment.isAdded()) {
            final Intent intent = new Intent(this.fragment.getActivity(), ManageActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP an existing ManageActivity is brought
            // forward instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TURN_TO_PAGER_POSITION", 3);
            this.fragment.startActivity(intent);
        }
    }
}
