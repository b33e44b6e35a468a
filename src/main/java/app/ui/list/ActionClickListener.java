/*
 * A tap calls UiHelper.startAction with the owning HomeAdapter's context, read at tap time and not
 * captured at construction.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;

public final class ActionClickListener implements View.OnClickListener {
    public final HomeAdapter owner;

    public ActionClickListener(HomeAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        UiHelper.startAction( this.owner.context);
    }
}
