package app.ui.detail;

import com.obmelin.R;

import android.content.Context;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet with a title, a message, a confirm and a cancel text view taken from its own
 * layout.
 */
public class ActionSheetDialog extends BottomSheetDialog {
    public TextView cancelView;
    public TextView titleView;
    public TextView messageView;
    public TextView confirmButton;

    public ActionSheetDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_action_sheet);
        // Sets the container's background resource, so only the inflated content supplies the
        // visuals.
        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        this.titleView = ((TextView) findViewById(R.id.title_view));
        this.cancelView = ((TextView) findViewById(R.id.cancel_view));
        this.messageView = (TextView) findViewById(R.id.action_sheet_message);
        this.confirmButton = (TextView) findViewById(R.id.action_sheet_confirm);
    }
}
