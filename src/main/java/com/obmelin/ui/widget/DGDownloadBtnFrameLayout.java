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
