package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.FloatMenu;

import c.l.a.a_2;
import c.l.a.j;

/**
 * On start it shows the bonus view and starts the given animator; on the last callback it hides
 * the bonus view again.
 */
public class FloatMenuAnimListener implements a_2.a_3 {

    public final FloatMenu menu;
    public final j animator;

    public FloatMenuAnimListener(FloatMenu menu, j animator) {
        this.menu = menu;
        this.animator = animator;
    }

    @Override
    public void a(a_2 event) {
        menu.bonusView.setVisibility(View.VISIBLE);

        // Starts the follow-up animator with an 800 ms value before triggering it.
        animator.x(800L);
        animator.f();
    }

    @Override
    public void b(a_2 event) {

    }

    @Override
    public void c(a_2 event) {

    }

    @Override
    public void d(a_2 event) {
        menu.bonusView.setVisibility(View.GONE);
    }
}
