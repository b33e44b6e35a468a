/*
 * Builds a small item view with an icon, a name, a size label and a download button, placed in a
 * horizontal scrolling row on the home page. Both constructors inflate the layout and look up the
 * child views before callers use the setters.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.DGDownloadBtnFrameLayout;
import com.obmelin.util.FileSizeFormatter;

/**
 * 首页横向滚动条目中的小条目
 */
public class IndexHorizontalChildItem extends DGDownloadBtnFrameLayout {

    private CornerMarkImageView iconView;
    private TextView nameView;
    private TextView sizeView;

    /**
     * Each constructor calls initViews right after super, so the view fields are set before any
     * setter runs.
     */
    public IndexHorizontalChildItem(Context context) {
        super(context);
        initViews();
    }

    public IndexHorizontalChildItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing this with attachToRoot true adds the inflated views as children of this frame,
        // which lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_index_horizontal_child_item, this, true);
        iconView = (CornerMarkImageView) findViewById(R.id.horizontal_child_icon);
        nameView = (TextView) findViewById(R.id.horizontal_child_name);
        sizeView = (TextView) findViewById(R.id.horizontal_child_size);
        // downloadBtn is a field inherited from DGDownloadBtnFrameLayout and is assigned here,
        // after inflation, so the download button is wired to this layout's child view.
        downloadBtn = (ListProgressBtn) findViewById(R.id.horizontal_child_btn);
    }

    
    public final CornerMarkImageView getIconView() {
        return iconView;
    }

    public final void setName(String name) {
        nameView.setText(name);
    }

    /**
     * The raw count is boxed to Long and passed to FileSizeFormatter, which turns it into readable
     * text.
     */
    public final void setSize(long size) {
        sizeView.setText(FileSizeFormatter.formatFileSize(Long.valueOf(size)));
    }

}
