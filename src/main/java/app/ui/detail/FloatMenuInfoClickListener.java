/*
 * Opens the current activity page of a FloatMenu through UiHelper, using the activity's title.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.data.api.to.ActivitiesInfoTO;
import com.obmelin.data.api.to.ActivitiesTO;
import com.obmelin.ui.widget.FloatMenu;

import app.geetest.UiHelper;

public class FloatMenuInfoClickListener implements View.OnClickListener {
    public final FloatMenu menu;

    public FloatMenuInfoClickListener(FloatMenu floatMenu) {
        this.menu = floatMenu;
    }

    public void onClick(View view) {
        ActivitiesInfoTO infoTO = this.menu.activitiesInfo;
        // Nothing happens when the menu has no info yet or the info has no activity, so a click
        // before the data arrives is ignored.
        if (infoTO != null) {
            ActivitiesTO activitiesTO = infoTO.activite;
            if (activitiesTO != null)
                UiHelper.openUrl(this.menu.context, activitiesTO.title, activitiesTO.url);
        }
    }
}
