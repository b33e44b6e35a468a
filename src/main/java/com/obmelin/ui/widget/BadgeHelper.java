package com.obmelin.ui.widget;

import android.view.View;

/**
 * Redraws a count badge after its text or visibility changed; a missing badge is ignored.
 */
public class BadgeHelper {
    public static void refresh(View badge) {
        if (badge == null) {
            return;
        }
        badge.requestLayout();
        badge.invalidate();
    }
}
