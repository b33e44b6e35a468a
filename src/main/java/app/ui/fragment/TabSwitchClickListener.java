/*
 * Click listener that shows tab 1 of a GiftTabFragment, after disabling its second tab view and
 * enabling the first.
 */
package app.ui.fragment;

import android.view.View;

public final class TabSwitchClickListener implements View.OnClickListener {
    public final GiftTabFragment tabs;

    public TabSwitchClickListener(final GiftTabFragment tabs) {
        super();
        this.tabs = tabs;
    }

    @Override
    public final void onClick(final View view) {
        this.tabs.secondTab.setEnabled(false);
        this.tabs.firstTab.setEnabled(true);
        this.tabs.showTab(1);
    }
}
