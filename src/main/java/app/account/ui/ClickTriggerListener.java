/*
 * Forwards a click on any view to the given text view through performClick, so both run the same
 * handler.
 */
package app.account.ui;

import android.view.View;
import android.widget.TextView;

public final class ClickTriggerListener implements View.OnClickListener {
    public final TextView textView;

    public ClickTriggerListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        textView.performClick();
    }
}
