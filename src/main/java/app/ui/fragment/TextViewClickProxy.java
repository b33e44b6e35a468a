/*
 * Forwards a click on any view to the wrapped TextView through performClick, so the TextView's own
 * click handling runs.
 */
package app.ui.fragment;

import android.view.View;
import android.widget.TextView;

public final class TextViewClickProxy implements View.OnClickListener {
    public final TextView textView;

    public TextViewClickProxy(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        textView.performClick();
    }
}
