/*
 * Shows the upgrade dialog for the given MutiUpgradeListView when run; the owner adapter passed to
 * the constructor is not kept.
 */
package app.ui.list;

import app.geetest.UiHelper;

import com.obmelin.ui.widget.MutiUpgradeListView;

public class MutiUpgradeRefreshTask2 implements Runnable {
    public final MutiUpgradeListView listView;

    public MutiUpgradeRefreshTask2(final UpgradeListAdapter owner, final MutiUpgradeListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        UiHelper.showUpgradeDialog(listView);
    }
}
