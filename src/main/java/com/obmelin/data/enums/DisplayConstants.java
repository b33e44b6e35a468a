package com.obmelin.data.enums;

import com.obmelin.R;

/**
 * Corner icon types of game icons as the resource lists send them (cornerIconType), and the
 * display defaults of the icon lists.
 */
public final class DisplayConstants {

    /** No corner badge. */
    public static final int NONE = -1;
    public static final int NEW_AREA = 1;
    public static final int HOT = 2;
    public static final int PUBLIC = 3;
    public static final int GIFT = 4;
    public static final int NEW_NG = 5;
    public static final int BT = 6;
    public static final int CHINESE = 7;
    public static final int FIRST_PUBLISH = 8;
    public static final int NEW_NG_EXPECT = 9;

    /** Badge of the game-notice icons (games announced but not out yet). */
    public static final int ICON_STYLE = NEW_NG_EXPECT;

    /** Placeholder of game icons while they load. */
    public static final int defaultIconRes = R.drawable.icon_null;

    public static final int iconDisplayType = defaultIconRes;

    private DisplayConstants() {
    }
}
