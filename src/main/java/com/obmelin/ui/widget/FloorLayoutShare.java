/*
 * Plain FrameLayout that FloorsViewShare creates fresh to hold one inflated reply row.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class FloorLayoutShare extends FrameLayout {

    public FloorLayoutShare(Context context) {
        super(context);
    }

}
