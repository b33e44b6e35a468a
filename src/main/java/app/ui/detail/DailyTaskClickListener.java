/*
 * Starts a WelfareShareTask for the item on a new background thread for each click, so repeated
 * clicks start separate threads.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.WelfareDailyTaskItem;

public final class DailyTaskClickListener implements View.OnClickListener {
    public final WelfareDailyTaskItem item;

    public DailyTaskClickListener(WelfareDailyTaskItem item) {
        this.item = item;
    }

    public final void onClick(View view) {
        new Thread(new WelfareShareTask(item)).start();
    }
}
