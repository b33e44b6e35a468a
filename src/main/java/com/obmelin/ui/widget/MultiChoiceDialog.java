package com.obmelin.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a pick-one dialog: one row per item with its title, date and summary; tapping a row runs
 * the click listener added for it, in order.
 */
public class MultiChoiceDialog extends LinearLayout {
    public int itemCount;
    public String[] titles;
    public String[] dates;
    public String[] summaries;
    public final List<View.OnClickListener> clickListeners = new ArrayList<>();

    public MultiChoiceDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setItemCount(int count) {
        this.itemCount = count;
        rebuild();
    }

    public void addClickListener(View.OnClickListener listener) {
        clickListeners.add(listener);
        rebuild();
    }

    /** The listener of the row at index. */
    public void addClickListener(View.OnClickListener listener, int index) {
        while (clickListeners.size() <= index) {
            clickListeners.add(null);
        }
        clickListeners.set(index, listener);
        rebuild();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        rebuild();
    }

    public void setDates(String[] dates) {
        this.dates = dates;
        rebuild();
    }

    public void setSummaries(String[] summaries) {
        this.summaries = summaries;
        rebuild();
    }

    private static String at(String[] values, int i) {
        return values != null && i < values.length && values[i] != null ? values[i] : "";
    }

    private void rebuild() {
        removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < itemCount; i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            TextView title = new TextView(getContext());
            title.setText(at(titles, i));
            title.setTextSize(16);
            row.addView(title);
            TextView date = new TextView(getContext());
            date.setText(at(dates, i));
            row.addView(date);
            TextView summary = new TextView(getContext());
            summary.setText(at(summaries, i));
            row.addView(summary);
            if (i < clickListeners.size()) {
                row.setOnClickListener(clickListeners.get(i));
            }
            addView(row);
        }
    }
}
