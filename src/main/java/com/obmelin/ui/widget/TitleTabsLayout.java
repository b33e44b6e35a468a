/*
 * Draws a horizontal row of tab TextViews, with an indicator bar under the selected tab and red
 * dots on flagged tabs. On the first draw, onDraw derives each tab's indicator width from its
 * measured width and then paints the bar for selectedPosition. setCheckedPosition swaps the text
 * colors and invalidates, so the bar moves on the next draw.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.DiguaApp;

import java.util.ArrayList;
import java.util.List;

public class TitleTabsLayout extends LinearLayout {

    public int indicatorColor;
    public int indicatorHeight;

    public Paint paint;
    public int selectedPosition;
    /**
     * Inset on each side of the indicator; it is also reused as the dot's distance from the top.
     */
    public int paddingHorizontal = DiguaApp.dpToPx(10);

    public List<TabItem> tabs = new ArrayList<>();
    public int normalColor;
    public int selectedColor;
    public OnTabChangeListener tabChangeListener;
    /**
     * Set after the first draw; indicator widths are not recomputed later, even if tabs change
     * size.
     */
    public boolean widthsMeasured;

    public TitleTabsLayout(Context context) {
        super(context);
        initView();
    }

    public TitleTabsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleTabsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        super.setOrientation(HORIZONTAL);

        // A ViewGroup skips onDraw while it has no background, so setting this transparent color
        // is what lets the indicator be drawn.
        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        normalColor = getResources().getColor(R.color.title_tabs_layout_normal_color);
        selectedColor = Color.WHITE;
        indicatorColor = Color.WHITE;

        indicatorHeight = DiguaApp.dpToPx(2);

        paint = new Paint();

        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void setOrientation(int orientation) {
        // orientation is fixed to horizontal
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a tab measured at 100 px with paddingHorizontal of 30 px gets an indicator 100
        // - 60 = 40 px wide.
        if (!widthsMeasured) {
            for (TabItem item : tabs) {
                item.indicatorWidth = item.textView.getMeasuredWidth() - paddingHorizontal * 2;
            }
            widthsMeasured = true;
        }
        // selectedPosition must index an existing tab; with an empty list this get throws.
        TabItem item = tabs.get(selectedPosition);
        TextView textView = item.textView;
        float left = textView.getX() + paddingHorizontal;
        // The bar occupies the bottom indicatorHeight pixels of the layout.
        float top = getMeasuredHeight() - indicatorHeight;
        float right = left + item.indicatorWidth;
        float bottom = getMeasuredHeight();
        paint.setColor(indicatorColor);
        canvas.drawRect(left, top, right, bottom, paint);
        //tab上的红点
        paint.setColor(Color.RED);
        for (TabItem tabItem : tabs) {
            // The selected flag marks a tab for a red dot and is independent of selectedPosition.
            if (tabItem.selected) {
                float dotX = tabItem.textView.getX() + paddingHorizontal + item.indicatorWidth;
                float dotY = paddingHorizontal;
                canvas.drawCircle(dotX, dotY, DiguaApp.dpToPx(3), paint);
            }
        }
    }

    public void setCheckedPosition(int position) {
        // The old tab is recolored first, so passing the current position leaves that tab in the
        // selected color.
        tabs.get(selectedPosition).textView.setTextColor(normalColor);
        tabs.get(position).textView.setTextColor(selectedColor);
        selectedPosition = position;
        invalidate();
    }

    public void setTabChangeListener(OnTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public interface OnTabChangeListener {

    }


    public class TabItem {
        public TextView textView;
        public int indicatorWidth;
        public boolean selected;
    }

}
