/*
 * Click handler that makes any view act like the back key, by calling the held activity's
 * onBackPressed on each click.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.BaseActivity;

public final class BaseActivityBackClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public BaseActivityBackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
