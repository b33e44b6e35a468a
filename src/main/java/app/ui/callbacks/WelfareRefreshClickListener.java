/*
 * Click handler that reloads the welfare screen by calling loadWelfare with true.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.WelfareActivity;

public final class WelfareRefreshClickListener implements View.OnClickListener {
    public final WelfareActivity activity;

    public WelfareRefreshClickListener(WelfareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.loadWelfare(true);
    }
}
