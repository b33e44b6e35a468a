/*
 * Dialog button listener that opens the gift detail screen for the action's resource inside a
 * simple fragment host started from the current activity.
 */
package app.item.action;

import android.content.DialogInterface;
import android.os.Bundle;

import com.obmelin.R;
import com.obmelin.ui.widget.item.ActivationClickListener;

import app.geetest.UiHelper;
import app.gift.GiftDetailFragment;
import app.ui.ActivityHolder;

public class ActionDialogOpenListener implements DialogInterface.OnClickListener {
    public final ActivationClickListener action;

    public ActionDialogOpenListener(ActivationClickListener action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The title is the resource name followed by a localized suffix string, and it is built
        // from ActivityHolder.activity, which must already be set.
        String title = action.resourceTO.getName() + ActivityHolder.activity.getString(R.string.channel_gift_suffix);
        Bundle bundle = new Bundle();
        // The fragment gets the resource id under the "id" key and hasTitle set to true, and the
        // dialog button index plays no part.
        bundle.putLong("id", action.resourceTO.getId());
        bundle.putBoolean("hasTitle", true);
        UiHelper.startSimpleFragment(
                ActivityHolder.activity,
                title,
                GiftDetailFragment.class.getName(),
                bundle);
    }
}
