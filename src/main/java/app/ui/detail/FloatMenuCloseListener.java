/*
 * Closes the floating activity menu: shows a short toast, turns off the activities window through
 * DownloadHelper, and hides both the close button and the menu.
 */
package app.ui.detail;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.ui.widget.FloatMenu;

import app.ui.DownloadHelper;
import app.ui.ToastHelper;

public class FloatMenuCloseListener implements View.OnClickListener {
    public final FloatMenu menu;
    public final Context context;

    public FloatMenuCloseListener(FloatMenu floatMenu, Context context) {
        this.menu = floatMenu;
        this.context = context;
    }

    public void onClick(View view) {
        ToastHelper.getInstance(this.context).showToast(R.string.float_menu_closed, Toast.LENGTH_SHORT);
        DownloadHelper.setActivitiesWindowEnabled(false);
        // Both views use GONE, so they stop taking layout space rather than just turning
        // invisible.
        menu.closeButton.setVisibility(View.GONE);
        menu.setVisibility(View.GONE);
    }
}
