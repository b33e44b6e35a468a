package com.obmelin.ui.widget;

import android.content.Context;

/**
 * Full-area state view of the storage box screen, shown and hidden together with its list.
 */
public class StatusView extends LoadingView {
    public StatusView(Context context) {
        super(context);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
