/*
 * Lottery dialog with a title, a message and a single button, built from its own layout. Both the
 * button and the back key run the optional click listener and then dismiss the dialog.
 */
package app.lottery;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmelin.R;

public class OneButtonDialog extends Dialog {
    public Context context;
    public LayoutInflater inflater;
    public View rootView;

    public TextView titleText;
    public Button button;
    public TextView messageText;

    public android.view.View.OnClickListener clickListener;

    public OneButtonDialog(Context context) {
        super(context, R.style.lottery_dialog);

        this.context = context;

        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.lottery_one_button_dialog, null);
        setContentView(rootView);

        // Cancelling by touching outside and the default cancel path are both turned off, so the
        // dialog closes only through the button or the overridden back handler.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        titleText = (TextView) rootView.findViewById(R.id.fourth_title);
        button = (Button) rootView.findViewById(R.id.btn_fourth);
        messageText = (TextView) rootView.findViewById(R.id.lottery_message_text);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                // The dialog is dismissed after the listener runs, and also when no listener is
                // set.
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Here the listener receives null as its view, so it cannot rely on that argument.
        if (null != clickListener)
            clickListener.onClick(null);
        dismiss();
    }
}
