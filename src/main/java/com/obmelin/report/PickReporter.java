package com.obmelin.report;

import android.content.Context;

import app.ui.EventTracker;

/**
 * Reports a game being picked (state 1) or unpicked (state 0) in the game box as a statistics
 * event.
 */
public final class PickReporter {

    private PickReporter() {
    }

    public static void report(Context context, long gameId, int pickState) {
        EventTracker.logEvent("gamebox", pickState == 1 ? "pick" : "unpick", String.valueOf(gameId),
                String.valueOf(pickState));
    }
}
