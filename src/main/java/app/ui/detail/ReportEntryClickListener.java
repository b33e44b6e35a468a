/*
 * Toggles a report-reason entry and tells the report activity about its new state. Grouped entries
 * act like radio buttons: tapping one that is already selected does nothing.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.comment.CommentReportActivity;
import com.obmelin.ui.widget.ReportEntryView;

public final class ReportEntryClickListener implements View.OnClickListener {
    public final ReportEntryView entryView;

    @Override
    public final void onClick(View view) {
        ReportEntryView entryView = this.entryView;
        if (!entryView.inGroup || !entryView.selected) {
            // setSelected flips entryView.selected before the listener reads it below.
            entryView.setSelected(!entryView.selected);
            ReportEntryView.ReportEntryListener listener = entryView.listener;
            if (listener != null) {
                // 读取切换后的状态
                boolean checked = entryView.selected;
                // The listener must be the CommentReportActivity, since it is cast to that class.
                CommentReportActivity activity = (CommentReportActivity)listener;
                activity.selectReason(
                        view,
                        checked
                );
            }

        }
    }

    public ReportEntryClickListener(ReportEntryView entryView) {
        this.entryView = entryView;
    }
}
