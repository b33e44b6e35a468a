package app.ui.callbacks;

import android.content.DialogInterface;

import com.obmelin.ui.CaptureActivity;

/**
 * Dismisses the scan result dialog and hands control back to the QR code view.
 */
public final class CaptureDialogDismissListener implements DialogInterface.OnClickListener {
    public final CaptureActivity activity;

    public CaptureDialogDismissListener(CaptureActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Both views are null-checked, so this listener is harmless if the dialog or scanner view
        // was never created.
        if (activity.resultDialog != null) activity.resultDialog.dismiss();
        if (activity.qrCodeView != null) activity.qrCodeView.startSpot();
    }
}
