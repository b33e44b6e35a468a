/*
 * Click listener that only shows a short toast with the capture_copied text; it does nothing else
 * itself and ignores the clicked view.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.Toast;

import app.ui.ToastHelper;
import com.obmelin.R;
import com.obmelin.ui.CaptureActivity;

/**
 * Shows a toast message on the capture screen.
 */
public final class CaptureToastClickListener implements View.OnClickListener {
    public final CaptureActivity activity;

    public CaptureToastClickListener(CaptureActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(View v) {
        ToastHelper.getInstance(activity).showToast(R.string.capture_copied, Toast.LENGTH_SHORT);
    }
}
