/*
 * Switches the panel's selected tag on a tap. When the panel has a listener and the tag differs
 * from currentKey, it stores the tag, tells the listener and refreshes the tag adapter so the
 * views rebind. A tap on the current tag, or one with no listener set, changes nothing.
 */
package app.ui.detail;

import android.text.TextUtils;
import android.view.View;

public final class TabSelectListener implements View.OnClickListener {
    public final ResDetailPanel.TagViewHolder holder;
    public final String tag;

    public TabSelectListener(ResDetailPanel.TagViewHolder holder, String tag) {
        this.holder = holder;
        this.tag = tag;
    }

    @Override public final void onClick(View v) {
        ResDetailPanel.TagViewHolder holder = this.holder;
        String tag = this.tag;
        ResDetailPanel panel = holder.panel;

        if (panel.listener != null && !TextUtils.equals(panel.currentKey, tag)) {
            holder.panel.currentKey = tag;
            holder.panel.listener.onSelected(tag);
            holder.panel.tagAdapter.notifyDataSetChanged();
        }
    }
}
