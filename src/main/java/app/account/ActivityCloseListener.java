/*
 * Click handler that closes the screen by finishing the activity held by the given
 * ScanLoginResponseListener, whichever view was tapped.
 */
package app.account;

import android.view.View;

public final class ActivityCloseListener implements View.OnClickListener {
    public final ScanLoginResponseListener presenter;

    public ActivityCloseListener(ScanLoginResponseListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View it) {
        presenter.activity.finish();
    }
}
