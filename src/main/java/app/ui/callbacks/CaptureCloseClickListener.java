/*
 * Click listener that closes the CaptureActivity it was built with by finishing it.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.CaptureActivity;

public final class CaptureCloseClickListener implements View.OnClickListener {
    public final CaptureActivity activity;

    public CaptureCloseClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
