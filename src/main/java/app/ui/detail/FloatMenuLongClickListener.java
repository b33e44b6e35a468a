/*
 * A long press reveals the floating menu's close button.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.FloatMenu;

public class FloatMenuLongClickListener implements View.OnLongClickListener {
    public final FloatMenu menu;

    public FloatMenuLongClickListener(FloatMenu floatMenu) {
        this.menu = floatMenu;
    }

    public boolean onLongClick(View view) {
        // Every path returns true, which consumes the long press so no ordinary click follows it.
        if (menu.closeButton.isShown())
            return true;
        menu.closeButton.setVisibility(View.VISIBLE);
        return true;
    }
}
