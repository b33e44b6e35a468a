/*
 * A frame holding one emoji grid: every constructor inflates the grid layout into this view,
 * showPage fills the grid with one page, and the click listener is set directly on the grid.
 */
package com.obmelin.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.obmelin.R;

public class EmojiLayout extends FrameLayout {

    private GridView gridView;


    public EmojiLayout(Context context) {
        super(context);
        initView(context);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmojiLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the inflated layout to the frame, so the returned root is
        // this view.
        View root = View.inflate(context, R.layout.emoji_fragment_view, this);
        gridView = (GridView) root.findViewById(R.id.emoji_gridview);
    }

    public final void setOnEmojiClickListener(AdapterView.OnItemClickListener itemClickListener) {
        gridView.setOnItemClickListener(itemClickListener);
    }

    public final void showPage(int pageIndex) {
        // Each call builds a new adapter for the page and replaces the old one, while a listener
        // set earlier stays on the grid.
        EmojiGridAdapter adapter = new EmojiGridAdapter(getContext(), pageIndex);
        gridView.setAdapter(adapter);
    }
}
