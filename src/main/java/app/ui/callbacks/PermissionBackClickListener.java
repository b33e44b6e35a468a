/*
 * Click handler on the permission explanation screen that behaves like pressing back, by calling
 * the activity's onBackPressed.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.PermissionExplainActivity;

public final class PermissionBackClickListener implements View.OnClickListener {
    public final PermissionExplainActivity activity;

    public PermissionBackClickListener(PermissionExplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
