/*
 * Opens the forward URL of one ActionTO through UiHelper when an item in a MultilineLayout is
 * clicked, with an empty title.
 */
package app.ui.detail;

import com.obmelin.data.api.to.ActionTO;
import com.obmelin.ui.widget.MultilineLayout;
import com.obmelin.ui.widget.WelfareActionLayout;

import app.geetest.UiHelper;

public final class ActionItemClickListener implements MultilineLayout.OnItemClickListener {
    public final WelfareActionLayout.ActionViewHolder owner;
    public final ActionTO action;

    public ActionItemClickListener(WelfareActionLayout.ActionViewHolder viewholder, ActionTO actionto) {
        owner = viewholder;
        action = actionto;
    }

    @Override
    public final void onItemClick(int position) {
        WelfareActionLayout.ActionViewHolder viewHolder = owner;
        ActionTO actionTO = action;
        // The context comes from the holder's itemView, so the holder must already be bound to a
        // view when the click arrives.
        UiHelper.openUrl(viewHolder.itemView.getContext(), "", actionTO.getForwardUrl());
    }
}
