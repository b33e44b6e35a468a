/*
 * Header view contract: top and bottom status values, their text views, and a scroll listener.
 */
package com.obmelin.ui.widget.verticalslid;

import android.widget.TextView;

public interface SlidHeaderView {

    void setTopStatus(int status);

    void setScrollListener(SlidScrollListener scrollListener);

    TextView getTopText();

    void setBottomStatus(int status);

    TextView getBottomText();
}
