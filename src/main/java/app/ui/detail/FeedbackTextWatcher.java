/*
 * Text watcher for the feedback box: the parent class handles the length limit, then the tip view
 * shows the current character count.
 */
package app.ui.detail;

import android.widget.EditText;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.FeedbackLayout;

public class FeedbackTextWatcher extends MaxLengthTextWatcher {
    public final FeedbackLayout feedbackLayout;

    public FeedbackTextWatcher(FeedbackLayout layout, int i, EditText edittext) {
        super(i, edittext);
        feedbackLayout = layout;
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        super.onTextChanged(charsequence, i, j, k);
        FeedbackLayout feedbacklayout = feedbackLayout;
        int l;
        // The shown count is capped at 600, so 42 characters show 42 and 750 characters show 600.
        if (charsequence.length() < 600)
            l = charsequence.length();
        else
            l = 600;
        TextView textview = feedbacklayout.tipView;
        textview.setText(feedbacklayout.context.getResources().getString(R.string.feedback_count, new Object[]{
                Integer.valueOf(l)
        }));
    }
}
