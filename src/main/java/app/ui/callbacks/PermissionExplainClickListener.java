/*
 * On click, asks the activity's permission manager to request every permission listed in the
 * activity's static array.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.PermissionExplainActivity;

import java.util.ArrayList;
import java.util.Arrays;

public final class PermissionExplainClickListener implements View.OnClickListener {

    public final PermissionExplainActivity activity;

    public PermissionExplainClickListener(PermissionExplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A fresh mutable list is built from the array on each click.
        activity.permissionManager.requestPermissions(activity, new ArrayList<>(Arrays.asList(PermissionExplainActivity.permissions)));
    }

}
