/*
 * Lays out a list of news items as a grid inside a vertical LinearLayout. Each row is a horizontal
 * LinearLayout of equal-weight cells inflated from an XML-given layout, with optional divider
 * views between cells and between rows. Each filled cell's text view shows the item title, carries
 * the item's index as its tag, and forwards clicks to one listener set from outside.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.NewsTO;

import java.util.List;

public class ColumnLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Item的布局ID
     */
    private int itemLayoutId = -1;
    /**
     * 行分隔符资源
     */
    private int rowDividerRes = -1;
    /**
     * 列分隔符资源
     */
    private int columnDividerRes = -1;
    /**
     * 分几列
     */
    private int columnCount = 1;
    /**
     * 行分隔符高度
     */
    private float rowDividerHeight;
    /**
     * 列分隔符宽度
     */
    private float columnDividerWidth;
    /**
     * Item的padding
     */
    private float itemPadding = 0;
    /**
     * 点击监听器
     */
    private OnClickListener clickListener;

    protected LayoutInflater inflater;

    protected Context context;

    public ColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ColumnLayout);
        // Attributes are read by index within the ColumnLayout styleable, so these indexes depend
        // on the order in which its attributes are declared.
        itemLayoutId = ta.getResourceId(0, -1);
        
        rowDividerRes = ta.getResourceId(2, -1);
        columnDividerRes = ta.getResourceId(4, -1);
        columnCount = ta.getInt(1, 1);
        rowDividerHeight = ta.getDimension(3, -1);
        columnDividerWidth = ta.getDimension(5, -1);
        itemPadding = ta.getDimension(6, 0);

        setOrientation(LinearLayout.VERTICAL);
        ta.recycle();
    }

    public final void setItems(List<NewsTO> dataList) {
        // A columnCount of 0 returns here, before the division below.
        if (null == dataList || columnCount == 0) {
            return;
        }

        int itemCount = dataList.size();
        if (itemCount > 0) {
            removeAllViews();

            // Rounds up, so a partial last row still gets a row. Example: 7 items in 3 columns
            // give (7 + 2) / 3 = 3 rows.
            int rowCount = (itemCount + (columnCount - 1)) / columnCount;
            for (int count = 0, row = 0; row < rowCount; row++) {
                LinearLayout rowLayout = new LinearLayout(context);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams lp = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowLayout.setLayoutParams(lp);

                for (int column = 0; column < columnCount; column++) {
                    Object item;
                    // Cells are inflated even past the last item and left blank, so every row has
                    // columnCount equal-weight cells and columns line up.
                    View itemView = inflater.inflate(itemLayoutId, null);
                    itemView.setLayoutParams(new LayoutParams(0,
                            LayoutParams.WRAP_CONTENT, 1.0f));
                    
                    itemView.setPadding((int) itemPadding, 0, (int) itemPadding, 0);
                    rowLayout.addView(itemView);

                    // count always equals row * columnCount + column, so only real items are
                    // bound; in the 7-item example, cells 7 and 8 stay empty.
                    if (count < itemCount) {
                        View view = itemView
                                .findViewById(R.id.column_layout_item_text);
                        item = dataList.get(row * columnCount + column);
                        int position = row * columnCount + column;
                        if (view instanceof TextView) {
                            ((TextView) view).setHorizontallyScrolling(false);
                            ((TextView) view).setText(((NewsTO) item).getTitle());
                            view.setBackgroundResource(R.drawable.detail_guide_bg);
                        }
                        view.setOnClickListener(this);
                        // The tag holds the item's index in dataList as an Integer, which a click
                        // listener reads back from the clicked view.
                        view.setTag(position);
                    }

                    // Dividers go only between cells, never after the last column; a divider adds
                    // its own width beside the weighted cells.
                    if (column != columnCount - 1) {
                        if (columnDividerRes != -1) {
                            View divider = new View(context);
                            divider.setLayoutParams(new LayoutParams((int) columnDividerWidth,
                                    LayoutParams.MATCH_PARENT));
                            divider.setBackgroundResource(columnDividerRes);
                            rowLayout.addView(divider);
                        }
                    }

                    count++;
                }
                addView(rowLayout);

                // Row dividers go only between rows, not after the last one.
                if (row != rowCount - 1) {
                    if (rowDividerRes != -1) {
                        View divider = new View(context);
                        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) rowDividerHeight));
                        divider.setBackgroundResource(rowDividerRes);
                        addView(divider);
                    }
                }
            }
        }
    }



    /**
     * Only one listener is kept; a later call replaces the earlier one. Rows that already exist
     * still route through onClick(), so they use the new listener.
     */
    public final void setOnItemClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored. Otherwise the listener gets the cell's text
        // view, whose tag is the item index.
        if (null != this.clickListener) {
            this.clickListener.onClick(v);
        }
    }
    
}
