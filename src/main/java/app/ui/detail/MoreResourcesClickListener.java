package app.ui.detail;

import android.view.View;

/**
 * Footer of the detail page's resource strip: shows the panel's "more" section.
 */
public final class MoreResourcesClickListener implements View.OnClickListener {
    public final ResDetailPanel panel;

    public MoreResourcesClickListener(ResDetailPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.moreLayout != null) {
            panel.moreLayout.setVisibility(View.VISIBLE);
        }
    }
}
