/*
 * Holds only the share preview activity and forwards each click to its startShare method, with no
 * checks or state of its own.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.SharePreviewActivity;

/**
 * A click starts sharing.
 */
public class SharePreviewBackClickListener implements View.OnClickListener {

    public final SharePreviewActivity activity;

    public SharePreviewBackClickListener(SharePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startShare();
    }
}
