package app.ui.callbacks;

import com.obmelin.ui.MineTaskActivity;

/**
 * Scrolls the mine-task view to the saved vertical position, then clears it.
 */
public class MineTaskScrollRunnable implements Runnable {

    public final MineTaskActivity activity;

    public MineTaskScrollRunnable(MineTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Resets the saved position after scrolling so a later run does not jump back to the same
        // offset.
        activity.scrollView.scrollTo(0, activity.scrollPosition);
        activity.scrollPosition = 0;
    }
}
