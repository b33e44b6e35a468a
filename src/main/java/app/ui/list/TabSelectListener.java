package app.ui.list;

import android.view.View;

/**
 * Remembers which module row was tapped last, so LikeModuleAdapter can raise that row's like
 * count when the like comes back.
 */
public final class TabSelectListener implements View.OnClickListener {
    public final LikeModuleAdapter adapter;
    public final int position;

    public TabSelectListener(LikeModuleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;
    }
}
