package app.floatmenu;

import com.obmelin.floatmenu.FloatView;

import java.util.TimerTask;

/** After the button has gone idle, tucks it to its side unless a touch stopped the restore. */
public class FloatHideTask extends TimerTask {

    private final FloatView view;

    public FloatHideTask(FloatView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!view.restoreStopped) {
            view.handler.sendEmptyMessage(1);
        }
    }
}
