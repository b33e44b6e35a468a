/*
 * When the watched view gains focus, this shows the keyboard and scrolls the report activity's
 * scroll view down by its measured height. It also moves the selection from the four preset
 * options to the other option. Losing focus changes nothing.
 */
package app.comment;

import android.view.View;

import app.ui.UiUtils;

import com.obmelin.comment.CommentReportActivity;

public final class CommentReportFocusListener implements View.OnFocusChangeListener {
    public final CommentReportActivity activity;

    public CommentReportFocusListener(CommentReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        CommentReportActivity activity = this.activity;
        if (hasFocus) {
            UiUtils.showKeyboard(activity.context, view);
            activity.scrollView.smoothScrollTo(0, activity.scrollView.getMeasuredHeight());
            activity.firstOption.setSelected(false);
            activity.secondOption.setSelected(false);
            activity.thirdOption.setSelected(false);
            activity.fourthOption.setSelected(false);
            activity.otherOption.setSelected(true);
        }
    }
}
