/*
 * Click handler that reloads the fragment's list request when one exists; otherwise the click is
 * ignored.
 */
package app.original;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {
    public final OriginalHomeFragment fragment;

    public RefreshClickListener(final OriginalHomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.listRequest != null) {
            this.fragment.listRequest.load();
        }
    }
}
