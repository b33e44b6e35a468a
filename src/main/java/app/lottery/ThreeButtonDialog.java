/*
 * Lottery dialog with one button and two clickable text lines, and each of the three has its own
 * optional listener. Every click runs the matching listener if it is set and then dismisses the
 * dialog. The back key behaves like the button but passes a null view.
 */
package app.lottery;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmelin.R;

public class ThreeButtonDialog extends Dialog {

    public Context context;
    public LayoutInflater inflater;
    public View rootView;

    public TextView titleText;
    public Button button;
    public TextView messageText;
    public TextView extraText;

    public android.view.View.OnClickListener firstClickListener;
    public android.view.View.OnClickListener secondClickListener;
    public android.view.View.OnClickListener thirdClickListener;

    public ThreeButtonDialog(Context context) {
        super(context, R.style.lottery_dialog);

        this.context = context;

        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.lottery_three_button_dialog, null);
        setContentView(rootView);

        // Outside touches and the default cancel path are disabled, which leaves only the three
        // clickable views and the back handler to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        button = (Button) rootView.findViewById(R.id.btn_fourth);
        titleText = (TextView) rootView.findViewById(R.id.fourth_title);
        messageText = (TextView) rootView.findViewById(R.id.message_first_line);
        extraText = (TextView) rootView.findViewById(R.id.message_second_line);

        // The title starts out hidden, so a caller has to set it visible again for it to appear.
        titleText.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstClickListener != null) {
                    firstClickListener.onClick(view);
                }
                dismiss();
            }
        });

        // The first message line works as the second choice, not only as a label.
        messageText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondClickListener != null) {
                    secondClickListener.onClick(view);
                }
                dismiss();
            }
        });

        // The second message line works as the third choice.
        extraText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (thirdClickListener != null) {
                    thirdClickListener.onClick(view);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key runs only the first listener, with a null view, and then dismisses; the
        // second and third listeners are not reached from here.
        if (null != firstClickListener)
            firstClickListener.onClick(null);
        dismiss();
    }
}
