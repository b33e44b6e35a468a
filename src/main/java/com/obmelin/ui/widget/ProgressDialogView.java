/*
 * Shows a title and message in the dl_progress_dialog layout, with the window sized to 90% of the
 * screen's shorter side. The setters store the text in fields and also update the views once
 * onCreate has created them, so they work before or after the dialog is shown.
 */
package com.obmelin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obmelin.R;

public final class ProgressDialogView extends Dialog {

    private CharSequence title;

    private TextView titleView;

    private CharSequence message;

    private TextView messageView;

    public ProgressDialogView(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dl_progress_dialog);

        WindowManager.LayoutParams p = getWindow().getAttributes();
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        double widthPercent = 0.9;
        // Example: a 720x1280 display gives a width of 720 * 0.9 = 648 pixels.
        int screenWidth = Math.min(d.getWidth(), d.getHeight());
        p.width = (int) (screenWidth * widthPercent);
        getWindow().setAttributes(p);

        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);

        // An empty title hides the title view; the message is always set, so a null message leaves
        // the view blank.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        messageView.setText(message);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(this.message);
        }
    }

    /**
     * Same as setMessage.
     */
    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    @Override
    public void setTitle(int title) {
        setTitle(getContext().getString(title));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }

}
