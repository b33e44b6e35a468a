package com.obmelin.data.net;

import com.obmelin.data.content.DataLoader;
import com.obmelin.system.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The app's periodic background job: while the old UI runs it asks the server for its messages
 * (DataLoader.requestServerMessage) at start and then every half hour.
 */
public final class DiguaTimerTask {

    private static final long PERIOD_MS = 30 * 60 * 1000L;

    private static DiguaTimerTask instance;

    private Timer timer;

    private DiguaTimerTask() {
    }

    public static synchronized DiguaTimerTask getInstance() {
        if (instance == null) {
            instance = new DiguaTimerTask();
        }
        return instance;
    }

    /** Starts the periodic job; a second start while it runs does nothing. */
    public synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = new Timer("DiguaTimerTask", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                DataLoader.requestServerMessage(SystemUtil.getApplicationContext(),
                        new ServerMessageRequestHandler(), null);
            }
        }, 0, PERIOD_MS);
    }

    /** Stops the job; start() may run it again. */
    public synchronized void destory() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
