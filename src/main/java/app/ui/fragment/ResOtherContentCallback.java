/*
 * Tag listener for a ResDetailPanel. On each selection it shows the other-games container of the
 * host's detail layout, then asks the host to show other games for the selected string.
 */
package app.ui.fragment;

import android.view.View;
import app.ui.detail.ResDetailPanel;

public final class ResOtherContentCallback implements ResDetailPanel.OnTagSelectedListener {
    public final ResourceListOwner host;

    public ResOtherContentCallback(final ResourceListOwner host) {
        super();
        this.host = host;
    }

    @Override
    public final void onSelected(String s) {
        // The container is made visible before its content is filled.
        this.host.detailLayout.getResOtherGameContent().container.setVisibility(View.VISIBLE);
        this.host.showOtherGames(s);
    }
}
