/*
 * Inflates a selectable report-reason row with a label and a check image, styled from
 * ReportEntryView attributes. Clicks go to ReportEntryClickListener. setSelected shows or hides
 * the image and reports each real change to the listener, which must be a CommentReportActivity.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.detail.ReportEntryClickListener;

import com.obmelin.R;
import com.obmelin.comment.CommentReportActivity;

public class ReportEntryView extends RelativeLayout {

    public Context context;

    /**
     * The row's own selection flag; setSelected and isSelected use it instead of the view's
     * built-in selected state.
     */
    public boolean selected;
    public ImageView imageView;
    public TextView textView;
    public boolean inGroup;

    public interface ReportEntryListener {
    }

    public ReportEntryListener listener;

    public ReportEntryView(Context context) {
        this(context, null);
    }

    public ReportEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.report_entry_view, this);

        textView = findViewById(R.id.report_entry_text);
        imageView = findViewById(R.id.report_entry_image);

        // Styled attributes are read by index: 2 is the text, 4 the text size in pixels (default
        // 14), 3 the text colour and 0 inGroup. Index 1 is the image resource, where 0 keeps the
        // layout's image.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ReportEntryView);
            String text = ta.getString(2);
            textView.setText(text);
            int textSize = ta.getDimensionPixelSize(4, 14);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            int textColor = ta.getColor(3, getResources().getColor(R.color.ijk_video_player_image_core));
            textView.setTextColor(textColor);
            inGroup = ta.getBoolean(0, false);
            int src = ta.getResourceId(1, 0);
            if (src != 0) {
                imageView.setImageResource(src);
            }
            // The TypedArray goes back to its pool once read and must not be used after this.
            ta.recycle();
        }

        // Taps are handled by a ReportEntryClickListener built with this row.
        setOnClickListener(new ReportEntryClickListener(this));

    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setInGroup(boolean inGroupArg) {
        this.inGroup = inGroupArg;
    }

    public void setOnCheckedChangeListener(ReportEntryListener listenerArg) {
        this.listener = listenerArg;
    }

    @Override
    public void setSelected(boolean selectArg) {

        // An unchanged value returns early, so the listener only hears real changes.
        if (this.selected == selectArg) {
            return;
        }
        this.selected = selectArg;

        if (selected) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The listener is cast to CommentReportActivity, so only that activity can be registered;
        // selectReason gets this row and its new state.
        if (listener != null)
            ((CommentReportActivity) listener).selectReason(this, selected);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
