/*
 * Opens ManageActivity from a dialog button. FLAG_ACTIVITY_CLEAR_TOP brings an existing
 * ManageActivity instance to the front, and the TURN_TO_PAGER_POSITION extra is set to 3.
 */
package com.obmelin.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.obmelin.ui.ManageActivity;

final class CleanNowClickListener implements DialogInterface.OnClickListener {
    final DownloadingFragment fragment;
    CleanNowClickListener(DownloadingFragment f) { fragment = f; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Intent i = new Intent(fragment.getActivity(), ManageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("TURN_TO_PAGER_POSITION", 3);
        fragment.startActivity(i);
    }
}
