/*
 * When the expand icon's animation ends, the animation is cleared and a static icon for the final
 * state is set: the expanded resource when constructed with expanded true, otherwise the collapsed
 * one. Start and repeat events are ignored.
 */
package app.ui.detail;

import android.view.animation.Animation;

import com.obmelin.ui.widget.ExpandablePanel;

public class ExpandAnimationListener implements Animation.AnimationListener {
    public final ExpandablePanel panel;
    public final boolean expanded;

    public ExpandAnimationListener(ExpandablePanel panel, boolean expanded) {
        this.panel = panel;
        this.expanded = expanded;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.panel.expandIcon.clearAnimation();
        this.panel.expandIcon.setImageResource(this.expanded ? this.panel.expandedIconRes : this.panel.collapsedIconRes);
    }
}
