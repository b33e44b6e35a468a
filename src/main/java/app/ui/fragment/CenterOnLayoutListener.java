package app.ui.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Once the download list has laid out with the advert in its bottom bar, shows the empty view
 * again, centred in the space left above the bar. Runs once.
 */
public class CenterOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DownloadListFragment fragment;

    public CenterOnLayoutListener(DownloadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        View emptyView = fragment.emptyView;
        emptyView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        emptyView.setTranslationY(-fragment.bottomBar.getHeight() / 2f);
        emptyView.setVisibility(View.VISIBLE);
    }
}
