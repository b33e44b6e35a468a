/*
 * Fades an overlay view as a RecyclerView scrolls horizontally, keeping the running offset in the
 * adapter's scrollPosition.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.DiguaApp;

public class ScrollAlphaListener extends RecyclerView.OnScrollListener {

    public final View overlay;
    public final HomeAdapter scrollOwner;

    public ScrollAlphaListener(HomeAdapter adapter, View overlayView) {
        super();
        this.scrollOwner = adapter;
        this.overlay = overlayView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrollOwner.scrollPosition += dx;

        // Alpha falls linearly and reaches 0 once the offset equals dpToPx of 80. If that returns
        // 160, an offset of 40 gives 1 - 40/160 = 0.75.
        float alpha = 1f - (float) scrollOwner.scrollPosition / DiguaApp.dpToPx(DiguaApp.instance, 80f);
        if (alpha < 0) {
            alpha = 0f;
        }
        overlay.setAlpha(alpha);
    }
}
