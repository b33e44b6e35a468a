package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.FloatMenu;

import c.l.a.a_2;

/**
 * On start it makes both the icon and the bonus view visible; the other callbacks do nothing.
 */
public class FloatMenuShowListener implements a_2.a_3 {

    public final FloatMenu menu;

    public FloatMenuShowListener(FloatMenu menu) {
        super();
        this.menu = menu;
    }

    @Override
    public void a(a_2 event) {
        menu.iconView.setVisibility(View.VISIBLE);
        menu.bonusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void b(a_2 event) {

    }

    @Override
    public void c(a_2 event) {

    }

    @Override
    public void d(a_2 event) {

    }
}
