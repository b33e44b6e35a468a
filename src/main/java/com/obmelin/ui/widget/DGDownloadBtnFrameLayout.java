package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obmelin.ui.widget.item.ListProgressBtn;

/**
 * Frame layout exposing an ad layout and a download button as public fields; neither is assigned
 * in any constructor shown, so both stay null until set from outside.
 */
public class DGDownloadBtnFrameLayout extends DGFrameLayout {

    public AdvExpandLayout advLayout;

    public AdvExpandLayout getAdvLayout() {
        return advLayout;
    }

    public ListProgressBtn getDownloadBtn() {
        return downloadBtn;
    }

    public ListProgressBtn downloadBtn;

    /** The row's icon, where a subclass keeps one here. */
    public ImageView iconView;

    /** The plain list button of rows whose layout has one (id list_btn), bound by DownloadButtonHelper. */
    public com.obmelin.ui.widget.item.ListBtn getBtnList() {
        return (com.obmelin.ui.widget.item.ListBtn) findViewById(com.obmelin.R.id.list_btn);
    }

    public com.obmelin.ui.widget.item.ListBtn getButton() {
        return getBtnList();
    }

    public CornerMarkImageView getIcon() {
        return (CornerMarkImageView) findViewById(com.obmelin.R.id.icon);
    }

    /** Shows or hides the row's gift badge (id has_gift), where the layout has one. */
    public void setHasGiftVisibility(int visibility) {
        android.view.View gift = findViewById(com.obmelin.R.id.has_gift);
        if (gift != null) {
            gift.setVisibility(visibility);
        }
    }

    public void setGiftVisibility(int visibility) {
        setHasGiftVisibility(visibility);
    }

    public DGDownloadBtnFrameLayout(Context context) {
        super(context);
    }

    public DGDownloadBtnFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DGDownloadBtnFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always returns null; callers must handle a missing flow icon.
     */
    public ImageView getFlowIcon() {
        return null;
    }
}
