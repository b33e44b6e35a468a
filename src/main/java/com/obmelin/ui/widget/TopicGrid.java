/*
 * A frame that holds a grid and a loading indicator, both inflated from one layout. The grid is
 * set up with card margins and spacing. Callers then supply the adapter, column count and click
 * listener through the pass-through setters, or reach the grid and loading view directly.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.obmelin.R;

public class TopicGrid extends DGFrameLayout {

    private GridView gridView;
    private LoadingView loadingView;

    public TopicGrid(Context context) {
        super(context);

        initView();

    }

    public TopicGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_topic, this);

        // One divider height sets both the row and column spacing, and the two margins become the
        // grid's left and right padding.
        int dividerHeight = getContext().getResources().getDimensionPixelSize(
                R.dimen.list_card_divider_height);
        int marginLeft = getContext().getResources().getDimensionPixelSize(
                R.dimen.list_card_margin_left);
        int marginRight = getContext().getResources().getDimensionPixelSize(
                R.dimen.list_card_margin_right);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setPadding(marginLeft, 0, marginRight, 0);
        gridView.setVerticalSpacing(dividerHeight);
        gridView.setHorizontalSpacing(dividerHeight);
        // A fully transparent cache color hint lets whatever is behind the grid show through while
        // it scrolls.
        gridView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        // Columns widen to share the leftover width, so the count given to setNumColumns decides
        // how wide each cell is.
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        loadingView = (LoadingView) findViewById(R.id.loading);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    public final void setAdapter(BaseAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public final void setNumColumns(int num) {
        gridView.setNumColumns(num);
    }

    public final LoadingView getLoadingView() {
        return loadingView;
    }
    
    public final GridView getGridView() {
        return gridView;
    }

}
