package app.original;

import android.view.View;

/**
 * Retry button: reloads the list when a request exists.
 */
public final class RefreshClickListener implements View.OnClickListener {
    public final OriginalHomeFragment f;

    public RefreshClickListener(final OriginalHomeFragment activity) {
        super();
        this.f = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.f.listRequest != null) {
            this.f.listRequest.load();
        }
    }
}
