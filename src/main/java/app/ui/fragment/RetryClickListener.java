/*
 * Click handler that clears the current selection of the ResourceFilterFragment it was built with.
 */
package app.ui.fragment;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {

    public final ResourceFilterFragment fragment;

    public RetryClickListener(final ResourceFilterFragment resourceFilterFragment) {
        fragment = resourceFilterFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.clearSelection();
    }
}
