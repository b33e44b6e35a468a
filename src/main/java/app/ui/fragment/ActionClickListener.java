/*
 * Click listener that makes every click on its view run the owning filter fragment's applyFilters
 * step.
 */
package app.ui.fragment;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final ResourceFilterFragment owner;

    public ActionClickListener(ResourceFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.applyFilters();
    }
}
