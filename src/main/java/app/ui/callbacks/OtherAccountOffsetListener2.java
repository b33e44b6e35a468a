package app.ui.callbacks;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.obmelin.ui.OtherAccountCenterActivityNew;

/**
 * The statistics row moves into the collapsed bar when the profile header is fully collapsed,
 * and back into the header otherwise.
 */
public final class OtherAccountOffsetListener2 implements AppBarLayout.OnOffsetChangedListener {
    public final OtherAccountCenterActivityNew activity;
    public final View expandedTab;
    public final View collapsedTab;

    public OtherAccountOffsetListener2(OtherAccountCenterActivityNew activity, View expandedTab, View collapsedTab) {
        this.activity = activity;
        this.expandedTab = expandedTab;
        this.collapsedTab = collapsedTab;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        boolean collapsed = Math.abs(offset) >= appBarLayout.getTotalScrollRange();
        expandedTab.setVisibility(collapsed ? View.INVISIBLE : View.VISIBLE);
        collapsedTab.setVisibility(collapsed ? View.VISIBLE : View.GONE);
    }
}
