/*
 * Selects the first tab: disables the first tab view, re-enables the second and shows child tab 0
 * of the GiftTabFragment.
 */
package app.ui.fragment;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {

    public final GiftTabFragment tabs;

    public TabClickListener(GiftTabFragment tabs) {
        this.tabs = tabs;
    }

    @Override
    public final void onClick(View v) {
        tabs.firstTab.setEnabled(false);
        tabs.secondTab.setEnabled(true);
        tabs.showTab(0);
    }
}
