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
        setContentView(2131493038);
        // Sets the container's background resource, so only the inflated content supplies the
        // visuals.
        getWindow().findViewById(2131296816).setBackgroundResource(17170445);
        this.titleView = ((TextView) findViewById(2131298600));
        this.cancelView = ((TextView) findViewById(2131298510));
        this.messageView = (TextView) findViewById(R.id.action_sheet_message);
        this.confirmButton = (TextView) findViewById(R.id.action_sheet_confirm);
    }
}
