package app.ui.list;

import android.content.DialogInterface;

import java.util.List;

/**
 * Acts only on the positive button; it filters and reports the given items, then ends the
 * selection mode, as SilentInstallCallback does.
 */
public class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final ApkStickyAdapter adapter;
    public final List items;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            adapter.filterAndReport(items);
            if (adapter.adapterHost != null) {
                adapter.adapterHost.exitManageMode();
            }
        }
    }

    public DialogConfirmListener(ApkStickyAdapter adapter, List items) {
        this.adapter = adapter;
        this.items = items;
    }
}
