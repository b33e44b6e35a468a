package com.obmelin.util;

import android.content.Context;

import app.ui.ViewedNewsTracker;

/**
 * Which articles the user has already read, as the older lists ask it; the ids are kept by
 * ViewedNewsTracker. A listener hears when the read state changed so lists can grey the rows.
 */
public final class ReadHistoryStore {

    public interface ReadStateListener {
        void onReadStateChanged();
    }

    private static ReadHistoryStore instance;

    private final ViewedNewsTracker tracker;

    private ViewedNewsTracker.ViewedListener readStateWrapper;

    private ReadHistoryStore(Context context) {
        tracker = ViewedNewsTracker.getInstance(context.getApplicationContext());
    }

    public static synchronized ReadHistoryStore getInstance(Context context) {
        if (instance == null) {
            instance = new ReadHistoryStore(context);
        }
        return instance;
    }

    public boolean isRead(long id) {
        return tracker.hasViewed(id);
    }

    public boolean contains(long id) {
        return tracker.hasViewed(id);
    }

    /** Records the id as read; listeners hear of it on the next update(). */
    public boolean markRead(long id) {
        return tracker.markViewed(id);
    }

    /** Tells the listeners about ids marked read since the last update. */
    public void update() {
        tracker.notifyViewed(0L);
    }

    public void setReadStateListener(final ReadStateListener listener) {
        tracker.listeners.remove(readStateWrapper);
        readStateWrapper = new ViewedNewsTracker.ViewedListener() {
            @Override
            public void onViewed(long id) {
                listener.onReadStateChanged();
            }
        };
        tracker.listeners.add(readStateWrapper);
    }
}
